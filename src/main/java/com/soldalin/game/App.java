/*
 * Sets the app up only in its main process. It plants a crash-reporting logger, adds a request
 * interceptor to the shared network client and resolves the distribution channel. Once the user
 * has agreed to the privacy terms, it starts the ad SDK, reports the channel to the statistics
 * service and starts the device-identifier lookup. Static fields hold process-wide state: the
 * instance, whether third-party setup has run, OAID support and the latest device details;
 * appIdsUpdater fills the last two asynchronously. initChannel must run before initPrivacyThirdLib
 * because the latter reports CHANNEL.
 */
package com.soldalin.game;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.bun.miitmdid.core.JLibrary;
import com.leon.channel.helper.ChannelReaderUtil;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.gamelib.app.BaseApp;
import com.norrovex.gamelib.newwork.RetrofitDao;
import com.norrovex.gamelib.util.SPUtils;
import com.norrovex.gamelib.util.SystemUtils;
import com.norrovex.gamelib.util.timber.CrashReportingTree;
import com.norrovex.gamelib.util.timber.Timber;
import com.soldalin.game.ad.ADSDKInitialize;
import com.soldalin.game.model.DeviceDetailInfo;
import com.soldalin.game.net.PublishParamsInterceptor;
import com.soldalin.game.util.DevicesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class App extends BaseApp {
    public static  App   instance;
    public static String CID = "";
    /**
     * Makes initPrivacyThirdLib start the SDKs at most once per process; it is set only after a
     * run with stored consent.
     */
    private static boolean isInitSDK = false;
    private static boolean isSupportOAID = true;

    /**
     *
     * 设备唯一信息
     */
    private static DeviceDetailInfo deviceDetailInfo;


    @Override
    public void onCreate() {
        super.onCreate();
        // Any other process returns right after super.onCreate, and so does a null name when
        // cmdline cannot be read; instance then stays unset in that process.
        if(!"com.soldalin.hhds".equals(getProcessName()))
        {
            return;
        }
        instance = this;


        Timber.plant(new CrashReportingTree());

        RetrofitDao.getInstance().addInterceptor(new PublishParamsInterceptor());
        //获取渠道
        initChannel();
        //初始化第三方功能
        initPrivacyThirdLib(instance);
    }


    public static String getProcessName() {
        try {
            // cmdline ends in a NUL byte, which trim removes along with whitespace, so the result
            // can be compared with a package-style name. Any failure, including readLine returning
            // null on an empty file, yields null.
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String processName = bufferedReader.readLine().trim();
            bufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initChannel() {
        //本地传递过来的渠道
        String channelParams = ChannelReaderUtil.getChannel(getApplicationContext());
        //打统计包传递过来的渠道，有统计打包使用本渠道
        String metaChannel = SystemUtils.getChannel(App.this, "UMENG_CHANNEL", "default");
        Log.d("CHANNEL", "metaChannel: " + metaChannel + ", channelParams: " + channelParams);
        // The metadata channel wins whenever it differs from its default. Otherwise the value from
        // ChannelReaderUtil is kept, and if that is null or empty CHANNEL falls back to xldebug.
        // Example: metadata default and a null reader value give xldebug.
        if (!"default".equals(metaChannel)) {
            channelParams = metaChannel;
        }
        //这里注意如果发包不加渠道，默认为xldebug
        CHANNEL = TextUtils.isEmpty(channelParams) ? "xldebug" : channelParams;
    }





    public void initPrivacyThirdLib(Application application) {
        if (isInitSDK) {
            return;
        }
        //用户同意隐私协议后才初始化
        isUserAgreePrivacy = SPUtils.getInstance().getBoolean("agree_privacy", false);
        if(isUserAgreePrivacy)
        {
            //初始化广告SDK
            new ADSDKInitialize().init(this, new ADSDKBuilder.Builder());
            //设置渠道名称
            StatService.setAppChannel(application, CHANNEL, true);
            //初始化OAID方法
            try {
                // JLibrary is initialised before MiitHelper queries identifiers. A failure in
                // either is only printed, and isInitSDK is still set afterwards.
                JLibrary.InitEntry(application);
                new MiitHelper(appIdsUpdater).getDeviceIds(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            isInitSDK = true;
        }
    }





    /**
     * Callbacks for MiitHelper that overwrite the static OAID flag and the cached device details
     * each time the helper reports them.
     */
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void setSupportOAID(boolean support) {
           isSupportOAID = support;
        }

        @Override
        public void OnIdsAvalid(DeviceDetailInfo deviceDetailInfo) {
           App.deviceDetailInfo = deviceDetailInfo;
        }
    };


    public static DeviceDetailInfo getDeviceDetailInfo() {
        // Never returns null: if no details have arrived yet, an empty DeviceDetailInfo is created
        // and cached. Every call then refreshes androidId on the cached object, so all callers
        // share one instance until OnIdsAvalid replaces it.
        DeviceDetailInfo deviceDetailInfo = App.deviceDetailInfo;
        if (deviceDetailInfo == null) {
            deviceDetailInfo = new DeviceDetailInfo();
        }
        App.deviceDetailInfo = deviceDetailInfo;
        App.deviceDetailInfo.androidId = DevicesUtil.getAndroidId(App.getInstance());
        return App.deviceDetailInfo;
    }



    public static boolean isSupportOAID(){
        return isSupportOAID;
    }

}
