/*
 * Registers the game's ad networks with the ad SDK. It builds one placement-id map per ad format
 * for each of three vendors, all keyed by the current channel. Each vendor's app id, maps and ad
 * sizes go into a vendor config, and the three configs are handed, in a fixed order, to the SDK
 * builder along with channel, process, orientation and strategy settings. The Kuaishou dialog size
 * is the only value chosen at runtime, from the screen width.
 */
package com.soldalin.game.ad;

import android.app.Application;

import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.ADVendorBuilder;
import com.norrovex.adbase.builder.HelperBuilder;
import com.norrovex.adbase.builder.IADSDKInitial;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.type.ADStrategy;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.StarryUtils;
import com.soldalin.game.App;

import java.util.HashMap;

public class ADSDKInitialize implements IADSDKInitial {

    @Override
    public void init(Application app, ADSDKBuilder.Builder builder) {

        // Every map below is keyed by this value, the same one later passed to setApkChannel, so
        // each map holds a single entry under the channel the SDK is configured with.
        String market = App.CHANNEL;
        HashMap<String, String[]> csjSplashPosIds = new HashMap<>(); //开屏广告位 id HashMap
        HashMap<String, String[]> csjBannerPosIds = new HashMap<>(); //Banner 广告位 id
        HashMap<String, String[]> csjRewardPosIds = new HashMap<>(); //激励视频广告位 id
        HashMap<String, String[]> csjInterstitialPosIds = new HashMap<>(); //弹窗广告位 id
        HashMap<String, String[]> csjDrawInterstitialPosIds = new HashMap<>(); //插屏广告位 id
        // Each format gets an array holding one placement id; the array form allows several ids
        // per channel, but only one is given here.
        csjSplashPosIds.put(market, new String[]{"887498926"});
        csjBannerPosIds.put(market,new String[]{ "946278865"});
        csjRewardPosIds.put(market,new String[]{"946278863"});
        csjInterstitialPosIds.put(market,new String[]{"946278868"});
        csjDrawInterstitialPosIds.put(market,new String[]{"946324706"});


        HashMap<String, String[]> gdtSplashPosIds = new HashMap<>(); //开屏广告位 id HashMap
        HashMap<String, String[]> gdtBannerPosIds = new HashMap<>(); //Banner 广告位 id
        HashMap<String, String[]> gdtRewardPosIds = new HashMap<>(); //激励视频广告位 id
        HashMap<String, String[]> gdtInterstitialPosIds = new HashMap<>(); //弹窗广告位 id
        HashMap<String, String[]> gdtDrawInterstitialPosIds = new HashMap<>(); //插屏广告位 id
        gdtSplashPosIds.put(market, new String[]{"4082618065312922"});
        gdtInterstitialPosIds.put(market,new String[]{"7032516085322096"});
        gdtBannerPosIds.put(market,new String[]{"4022813103018683"});
        gdtRewardPosIds.put(market,new String[]{"3002510095912926"});
        gdtDrawInterstitialPosIds.put(market,new String[]{"1002316065220133"});

        HashMap<String, String[]> ksSplashPosIds= new HashMap<>();
        HashMap<String, String[]> ksBannerPosIds= new HashMap<>();
        HashMap<String, String[]> ksRewardPosIds= new HashMap<>();
        HashMap<String, String[]> ksInterstitialPosIds= new HashMap<>();
        HashMap<String, String[]> ksDrawInterstitialPosIds= new HashMap<>();
        ksSplashPosIds.put(market,new String[]{"5362000086"});
        ksBannerPosIds.put(market,new String[]{"5362000090"});
        ksRewardPosIds.put(market,new String[]{"5362000088"});
        ksInterstitialPosIds.put(market,new String[]{"5362000089"});
        ksDrawInterstitialPosIds.put(market,new String[]{"5362000087"});




        // Screen width is read once and compared with 1080 below to pick the Kuaishou dialog size.
        int width = StarryUtils.getScreenWidth(app.getApplicationContext());


        // Banner and dialog sizes are fixed numbers for this vendor; its dialog height differs
        // from the GDT config (180 versus 145).
        final ADVendorBuilder csjBuilder = ADVendorBuilder.builder()
                .setAppId("YOUR_CSJ_APP_ID")
                .setAdVendorType(ADVendorType.CSJ)
                .setChannelSplashIds(csjSplashPosIds)
                .setChannelBannerIds(csjBannerPosIds)
                .setChannelVideoIds(csjRewardPosIds)
                .setChannelDialogIds(csjInterstitialPosIds)
                .setChannelInsertScreenIds(csjDrawInterstitialPosIds)
                .setBannerWH(375,85)
                .setDialogWH(260,180)
                .build();

        final ADVendorBuilder gdtBuilder = ADVendorBuilder.builder()
                .setAppId("YOUR_GDT_APP_ID")
                .setAdVendorType(ADVendorType.GDT)
                .setChannelSplashIds(gdtSplashPosIds)
                .setChannelBannerIds(gdtBannerPosIds)
                .setChannelVideoIds(gdtRewardPosIds)
                .setChannelDialogIds(gdtInterstitialPosIds)
                .setChannelInsertScreenIds(gdtDrawInterstitialPosIds)
                .setBannerWH(375,85)
                .setDialogWH(260,145)
                .build();

        // Kept as an unbuilt Builder so setDialogWH can be chosen after the chain; its banner
        // width follows the screen width, with a fixed height of 80.
        final ADVendorBuilder.Builder kuaiShouBuilder = ADVendorBuilder.builder()
                .setAppId("YOUR_KUAISHOU_APP_ID")
                .setAdVendorType(ADVendorType.KUAI_SHOU)
                .setChannelSplashIds(ksSplashPosIds)
                .setChannelBannerIds(ksBannerPosIds)
                .setChannelVideoIds(ksRewardPosIds)
                .setChannelDialogIds(ksInterstitialPosIds)
                .setChannelInsertScreenIds(ksDrawInterstitialPosIds)
                .setBannerWH( StarryUtils.getScreenWidth(app),80);
        // A width of 720 gives the 563 by 438 dialog, while a width of 1080 or more gives 700 by
        // 600.
        if(width<1080){
            kuaiShouBuilder.setDialogWH(563,438);
        }else{
            kuaiShouBuilder.setDialogWH(700,600);
        }
        final ADVendorBuilder kuaiShouBuilderConfig = kuaiShouBuilder.build();

        // The array sets the vendor order as Kuaishou, then GDT, then CSJ, and the SDK receives it
        // together with the stratified priority strategy; the helper is switched off, and the SDK
        // is told it runs in the main process, in portrait, with debug on.
        builder.with(app).setHelperBuilder(HelperBuilder.create().enableHelper(false))
                .setApkChannel(market)
                .isDebug(true)
                .isMainProcess(true)
                .setADVendorsOrder(new IVendor[]{kuaiShouBuilderConfig,gdtBuilder ,csjBuilder })
                .isScreenVertical(true) //竖屏
                .setADStrategy(ADStrategy.STRATIFIED_PRIORITY)
                .build();
    }
}
