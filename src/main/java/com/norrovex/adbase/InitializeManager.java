/*
 * Holds the ad SDK's global configuration as a lazily created singleton. `init` keeps the builder
 * and sets the log toggle. For each vendor it loads a loader class by reflection, calls `initSDK`
 * on it and registers it by vendor type in a `VideoVendorLoader`, then calls `setStrategy` with
 * the builder's strategy. `setStrategy` fills seven per-slot `ADStratifiedEntry` fields, either
 * from the builder's local vendor list or from a model stored in shared preferences under
 * "stratified_ad_config". `setStratifiedStrategy` writes that stored model, and once `init` has
 * run it rebuilds the entries from it.
 */
package com.norrovex.adbase;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.model.ADStratifiedEntry;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.PledgeEntry;
import com.norrovex.adbase.type.ADStrategy;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.ADSPUtils;
import com.norrovex.adbase.util.MsgUtils;
import com.norrovex.adbase.util.PosIdUtils;

import app.ads.video.VideoVendorLoader;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
* This class is defined as the loading manager for the advertising module based on [builder] from the Application module entry,
*     and contains the working core of the applied vendor module [IVendor]. It provides rich parameters and state information
*     for the functional module based on the advertising [ADType] according to the application entry.
* You can get data and other default information needed for initialization through this manager.
*
* 此类被定义为基于Application入口[builder]的、用于管理广告模块加载的管理器,同时含有所应用的vendor模块[IVendor]的工作核心.
*       它可以按照应用程序入口为基于广告[ADType]的功能模块提供丰富的参数和状态信息.
* 可以通过此管理器获取初始化所需的数据和其它默认信息.
*
* @attention you can {getInstance} here.
*/
public class InitializeManager {
    /**
     * Fixed version string; `getASdkVersion` returns it.
     */
    private static final String AD_SDK_VERSION = "1.1.0";

    /**
     * Volatile, so the double-checked locking in `getInstance` never hands out a reference to a
     * half-built instance.
     */
    private static volatile InitializeManager instance;

    /**
     * Null until `init`, so getters that dereference it directly, such as `getApkChannel` or
     * `isMainProcess`, must only be called after `init`.
     */
    private ADSDKBuilder mADSDKBuilder;

    /**
     * One entry per ad slot; null until `setStrategy` runs, and each `setStrategy` branch that
     * assigns them replaces all seven together.
     */
    private ADStratifiedEntry mSplashIdsEntry,
            mBannerIdsEntry,
            mVideoIdsEntry,
            mInsertScreenIdsEntry,
            mInsertPopIdsEntry,
            mDialogIdsEntry,
            mOfferWallIdsEntry;

    /**
     * Only assigned in the STRATIFIED_PRIORITY branch, and null there when preferences hold no
     * stored model.
     */
    private ADStratifiedModel mAdStratifiedModel;

    /**
     * Recreated on each `init` call, so a second `init` discards the loaders registered by the
     * first.
     */
    private VideoVendorLoader mADVendorLoaderImpl;

    /**
     * Keeps this default until a stored stratified model supplies its own `adTag`.
     */
    private String mAdTag = "app-default";

    /**
     * Core size 1, max 10, and a `SynchronousQueue` that holds no tasks. Each submission goes to
     * an idle thread or starts a new one, so an eleventh concurrent task is rejected by the
     * default abort policy. Extra idle threads end after 60 seconds.
     */
    private final ExecutorService mExecutorService = new ThreadPoolExecutor(1, 10,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<>());

    /**
     * Bound to the main looper, so anything posted through `getHandler` runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 初始化
     * 将builder保存至全局，并将广告数据进行分类
     */
    public void init(ADSDKBuilder sdkBuilder) {
        mADSDKBuilder = sdkBuilder;
        // Set before the vendor loop so that errors logged during vendor setup follow the
        // builder's debug flag.
        ADLog.setLogToggle(sdkBuilder.isDebug());

        mADVendorLoaderImpl = new VideoVendorLoader();

        Context context = sdkBuilder.getContext();
        // 初始化合作方SDK
        for (IVendor vendor : sdkBuilder.getVendors()) {
            try {
                // The class name comes from the vendor type's mapping; if that vendor module is
                // not on the classpath this throws `ClassNotFoundException`, which the catch below
                // turns into a fatal error.
                Class<?> clazz = Class.forName(ADVendorType.getADVendorClassName(vendor.getVendorType()));
                // Needs an accessible no-argument constructor, and the cast fails if the class
                // does not implement `IADTypeLoader`; both failures land in the catch.
                IADTypeLoader loader = (IADTypeLoader) clazz.newInstance();
                loader.initSDK(context, sdkBuilder);
                // A loader is registered only after its `initSDK` returns without throwing.
                mADVendorLoaderImpl.loaders.put(vendor.getVendorType(), loader);
            } catch (Exception e) {
                String error = "请在模块中依赖 " + (vendor != null ? vendor.getVendorType() : "vendor is null") + " SDK 以保证广告 SDK 正常初始化 : " + MsgUtils.getError(e);
                ADLog.e(error);
                // Any failure aborts `init`: later vendors are not set up and `setStrategy` is not
                // reached, so the slot entries stay as they were.
                throw new RuntimeException("please dependency " + vendor.getVendorType() + " sdk module");
            }
        }
        // Runs after every vendor loader is registered, using the strategy configured on the
        // builder.
        setStrategy(sdkBuilder.getStrategy());
    }

    private InitializeManager() {
    }

    public static InitializeManager getInstance() {
        // The unsynchronized check skips locking once the instance exists; the inner check stops
        // two racing threads from each creating one.
        if (instance == null) {
            synchronized (InitializeManager.class) {
                if (instance == null) {
                    instance = new InitializeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取策略广告 adModel
     *
     * @return 策略广告数据表
     */
    public ADStratifiedModel getADStratifiedModel() {
        return mAdStratifiedModel;
    }

    /**
     * 从广告策略中获取 TAG
     *
     * @return adTag
     */
    public String getADTag() {
        return mAdTag;
    }

    /**
     * 返回vendor平台广告位的宽高；未初始化或未匹配时返回 null
     *
     * @param vendorType adSdk提供商
     * @param adType     广告类型
     * @return {宽 , 高}
     */
    public int[] getADTypeWH(ADVendorType vendorType, ADType adType) {
        // Returns null before `init`, when there is no vendor list to search.
        if (mADSDKBuilder == null) {
            return null;
        }
        for (IVendor vendor : mADSDKBuilder.getVendors()) {
            if (vendor.getVendorType() == vendorType) {
                // The first vendor of the requested type with a listed ad type decides the result.
                // For any other ad type the switch matches nothing, the loop moves on and the
                // method ends with null.
                switch (adType) {
                    case OFFERWALL_BANNER:
                        return new int[]{vendor.getOfferWallWidth(), vendor.getOfferWallHeight()};
                    case INSERT_POP:
                        return new int[]{vendor.getInsertScreenPopWidth(), vendor.getInsertScreenPopHeight()};
                    case DIALOG_BANNER:
                        // Orientation is read from the builder on each call. For example,
                        // DIALOG_BANNER with `isScreenVertical` false returns the dialog landscape
                        // width and height.
                        return isScreenVertical() ? new int[]{vendor.getDialogWidth(), vendor.getDialogHeight()}
                                : new int[]{vendor.getDialogLandscapeWidth(), vendor.getDialogLandscapeHeight()};
                    case BANNER:
                        return isScreenVertical() ? new int[]{vendor.getBannerWidth(), vendor.getBannerHeight()}
                                : new int[]{vendor.getBannerLandscapeWidth(), vendor.getBannerLandscapeHeight()};
                }
            }
        }
        return null;
    }

    /**
     * 广告加载器实例(包含各vendor类型的广告加载器)
     */
    public VideoVendorLoader getADVendorLoaderImpl() {
        return mADVendorLoaderImpl;
    }

    /**
     * 广告SDK custom版本
     *
     * @return version code
     */
    public String getASdkVersion() {
        return AD_SDK_VERSION;
    }

    /**
     * 获取渠道包渠道详细标识
     *
     * @return 渠道包渠道详细标识
     */
    public String getApkChannel() {
        // Needs `init` to have run, since the builder is dereferenced without a null check.
        return mADSDKBuilder.getApkChannel();
    }

    /**
     * 获取广告平台AppId
     *
     * @param vendorType AD vendor type
     * @return AppId
     */
    public String getAppId(ADVendorType vendorType) {
        if (mADSDKBuilder == null) {
            return null;
        }
        // If several vendors share a type, the first one's AppId is returned and the rest are
        // ignored.
        for (IVendor vendor : mADSDKBuilder.getVendors()) {
            if (vendor.getVendorType() == vendorType) {
                return vendor.getAppId();
            }
        }
        return null;
    }

    /**
     * 当前应用程序
     *
     * @return application
     */
    public Application getApplication() {
        return mADSDKBuilder.getApplication();
    }

    /**
     * 获取banner广告位的ADStratifiedEntry
     */
    public ADStratifiedEntry getBannerIdsEntry() {
        return mBannerIdsEntry;
    }

    /**
     * 获取渠道包渠道
     *
     * @return 渠道
     */
    public String getDefaultChannel() {
        return mADSDKBuilder.getApkDefaultChannel();
    }

    /**
     * 获取dialog广告位的ADStratifiedEntry
     */
    public ADStratifiedEntry getDialogIdsEntry() {
        return mDialogIdsEntry;
    }

    /**
     * 获取线程池
     *
     * @return 线程池执行器
     */
    public ExecutorService getExecutor() {
        return mExecutorService;
    }

    /**
     * 获取主线程Handler
     *
     * @return 主线程Handler
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 获取插屏弹窗广告位的ADStratifiedEntry
     */
    public ADStratifiedEntry getInsertPopIdsEntry() {
        return mInsertPopIdsEntry;
    }

    /**
     * 获取插屏广告位的ADStratifiedEntry
     */
    public ADStratifiedEntry getInsertScreenIdsEntry() {
        return mInsertScreenIdsEntry;
    }

    /**
     * 获取积分墙广告位的ADStratifiedEntry
     */
    public ADStratifiedEntry getOfferWallIdsEntry() {
        return mOfferWallIdsEntry;
    }

    /**
     * 获取合作方 Pledge 列表
     *
     * @param vendorType adSDK提供商
     * @return pledge 列表
     */
    public List<PledgeEntry> getPledgeEntries(ADVendorType vendorType) {
        if (mADSDKBuilder == null) {
            return null;
        }
        for (IVendor vendor : mADSDKBuilder.getVendors()) {
            if (vendor.getVendorType() == vendorType) {
                // Returns the matching vendor's own list as given by `getPledgeEntries`, or null
                // when no vendor has that type.
                return vendor.getPledgeEntries();
            }
        }
        return null;
    }

    /**
     * 获取ADSDKBuilder全局配置
     *
     * @return ADSDKBuilder
     */
    public ADSDKBuilder getSDKBuilder() {
        return mADSDKBuilder;
    }

    /**
     * 获取开屏广告位的ADStratifiedEntry
     *
     * @return splashEntry
     */
    public ADStratifiedEntry getSplashIdsEntry() {
        return mSplashIdsEntry;
    }

    /**
     * 获取视频广告位的ADStratifiedEntry
     */
    public ADStratifiedEntry getVideoIdsEntry() {
        return mVideoIdsEntry;
    }

    /**
     * 是否主进程
     *
     * @return 是否在主进程
     */
    public boolean isMainProcess() {
        return mADSDKBuilder.isMainProcess();
    }

    /**
     * 是否竖屏
     *
     * @return 是否竖屏
     */
    public boolean isScreenVertical() {
        return mADSDKBuilder.isScreenVertical();
    }

    /**
     * 设置广告默认广告策略
     *
     * @param strategy 广告策略分类
     */

    public void setStrategy(ADStrategy strategy) {
        // Both branches read the builder, so this is only valid after `init` has stored it.
        ADSDKBuilder sdkBuilder = getSDKBuilder();
        switch (strategy) {
            case LOCAL_SEQUENCE:
                // Each entry comes from a separate generateLocalIdsEntry call over the same vendor
                // list. This branch leaves the model field and mAdTag unchanged.
                mSplashIdsEntry = PosIdUtils.generateLocalIdsEntry(sdkBuilder.getVendors()).getSplashEntry();
                mBannerIdsEntry = PosIdUtils.generateLocalIdsEntry(sdkBuilder.getVendors()).getBannerEntry();
                mVideoIdsEntry = PosIdUtils.generateLocalIdsEntry(sdkBuilder.getVendors()).getVideoEntry();
                mInsertScreenIdsEntry = PosIdUtils.generateLocalIdsEntry(sdkBuilder.getVendors()).getInsertScreenEntry();
                mInsertPopIdsEntry = PosIdUtils.generateLocalIdsEntry(sdkBuilder.getVendors()).getInsertPopEntry();
                mDialogIdsEntry = PosIdUtils.generateLocalIdsEntry(sdkBuilder.getVendors()).getDialogEntry();
                mOfferWallIdsEntry = PosIdUtils.generateLocalIdsEntry(sdkBuilder.getVendors()).getOfferWallEntry();
                ADLog.v("------ localed ad configuration successful, adTag = " + mAdTag + " | adClose = unknown ------");
                break;

            case STRATIFIED_PRIORITY:
                // Reads the object that `setStratifiedStrategy` writes under the same key,
                // possibly saved before `init` ran.
                this.mAdStratifiedModel = ADSPUtils.getInstance(mADSDKBuilder.getContext()).getObject("stratified_ad_config", ADStratifiedModel.class);
                if (this.mAdStratifiedModel == null) {
                    // With nothing stored, this falls back to the local entries. The recursion
                    // stops because the LOCAL_SEQUENCE branch never calls setStrategy. The model
                    // field stays null and mAdTag keeps its previous value.
                    setStrategy(ADStrategy.LOCAL_SEQUENCE);
                    ADLog.v("------ stratified ad configuration failure, local data is null, ignore. ------");
                } else {
                    // In a process other than the main one, each of the seven ID lists is passed
                    // to `filterMultiProcessInvalidIds` before entries are built from it.
                    if (!isMainProcess()) {
                        PosIdUtils.filterMultiProcessInvalidIds(this.mAdStratifiedModel.splashIds);
                        PosIdUtils.filterMultiProcessInvalidIds(this.mAdStratifiedModel.bannerIds);
                        PosIdUtils.filterMultiProcessInvalidIds(this.mAdStratifiedModel.videoIds);
                        PosIdUtils.filterMultiProcessInvalidIds(this.mAdStratifiedModel.insertScreenIds);
                        PosIdUtils.filterMultiProcessInvalidIds(this.mAdStratifiedModel.insertPopIds);
                        PosIdUtils.filterMultiProcessInvalidIds(this.mAdStratifiedModel.dialogIds);
                        PosIdUtils.filterMultiProcessInvalidIds(this.mAdStratifiedModel.offerWallsIds);
                    }
                    // Each slot entry is built from the matching list of the stored model rather
                    // than from the builder's vendors.
                    mSplashIdsEntry = PosIdUtils.generateIdsEntry(this.mAdStratifiedModel.splashIds);
                    mBannerIdsEntry = PosIdUtils.generateIdsEntry(this.mAdStratifiedModel.bannerIds);
                    mVideoIdsEntry = PosIdUtils.generateIdsEntry(this.mAdStratifiedModel.videoIds);
                    mInsertScreenIdsEntry = PosIdUtils.generateIdsEntry(this.mAdStratifiedModel.insertScreenIds);
                    mInsertPopIdsEntry = PosIdUtils.generateIdsEntry(this.mAdStratifiedModel.insertPopIds);
                    mDialogIdsEntry = PosIdUtils.generateIdsEntry(this.mAdStratifiedModel.dialogIds);
                    mOfferWallIdsEntry = PosIdUtils.generateIdsEntry(this.mAdStratifiedModel.offerWallsIds);
                    // From here `getADTag` returns the model's tag instead of the default or
                    // earlier value.
                    this.mAdTag = this.mAdStratifiedModel.adTag;
                    ADLog.v("------ stratified ad configuration successful, adTag = " + this.mAdTag + " | adClose = " + this.mAdStratifiedModel.adClose + " ------");
                    // Logs the whole stored model as JSON for inspection.
                    ADLog.v("------ stratified ad content = " + new Gson().toJson(this.mAdStratifiedModel));
                }
                break;
        }
    }

    /**
     * 初始化分层广告数据，如果此时多渠道广告优先级为本地优先则忽略；如果没有初始化manager，数据将保存至SP中<br/>
     *
     * @param context       context
     * @param adStratifiedModel 广告策略数据表
     */
    public void setStratifiedStrategy(Context context, ADStratifiedModel adStratifiedModel) {
        // The context is checked first because it is needed for preferences on every path that
        // stores the model.
        Objects.requireNonNull(context, "context must not be null");
        // Before `init`, the model is only saved. When `init` later runs with STRATIFIED_PRIORITY,
        // `setStrategy` loads it from preferences.
        if (mADSDKBuilder == null) {
            ADSPUtils.getInstance(context).putObject("stratified_ad_config", adStratifiedModel);
            return;
        }
        // With a LOCAL_SEQUENCE builder, the model is neither saved nor applied; only an error is
        // logged.
        if (ADStrategy.LOCAL_SEQUENCE != mADSDKBuilder.getStrategy()) {
            ADSPUtils.getInstance(context).putObject("stratified_ad_config", adStratifiedModel);
            // The entries are rebuilt from what was just written to preferences rather than from
            // the argument directly, so they reflect what `ADSPUtils` returns for the key.
            setStrategy(ADStrategy.STRATIFIED_PRIORITY);
        } else {
            ADLog.e("configurator strategy failed, please check your builder strategy configuration is {STRATIFIED_PRIORITY} ?");
        }
    }
}
