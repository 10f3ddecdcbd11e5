/*
 * Connects the caller's generic ad requests to the com.qq.e ad SDK. initSDK has to run first: it
 * stores the Context that the ad constructors receive and the default banner and dialog sizes.
 * loadAD dispatches on ADType to a private loader. Each loader gives its SDK object an anonymous
 * listener that turns SDK events into calls on the caller's callback and into GDTLogEntry log
 * lines. Preloaded dialog views, reward video objects and their cached flags live in fields, so a
 * PRELOAD_* call and a later RENDER_* call share that state. A render falls back to a fresh load
 * when nothing usable is cached.
 */
package com.norrovex.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.ADSPUtils;
import com.norrovex.adbase.util.StarryUtils;

import java.util.List;
import java.util.Map;

/**
 * Every loader reassigns its matching field, so a new load of the same kind replaces the reference
 * that the previous load left behind.
 */
public class GDTLoaderImpl implements IADTypeLoader {
    /**
     * Set only by initSDK and null before it; the splash, express, dialog and reward video ads are
     * all built with this context, while the interstitial uses the activity instead.
     */
    private Context mContext;
    private SplashAD splashAD;

    /**
     * Filled by preloadDialog's onADLoaded and consumed and nulled by renderDialog; null or empty
     * means no dialog is cached.
     */
    private List<NativeExpressADView> adPreloadViews;
    /**
     * Last plain reward video created; its listener sets it back to null in onADShow, so after a
     * show it no longer points at a playable ad.
     */
    private RewardVideoAD rewardVideoAD;
    /**
     * Last interstitial created; its listener reads its own one-element array rather than this
     * field.
     */
    private UnifiedInterstitialAD unifiedInterstitialAD;

    /**
     * Last express reward video created; like rewardVideoAD, it is nulled by its listener once the
     * video shows.
     */
    private ExpressRewardVideoAD expressRewardVideoAD;
    /**
     * True only between onVideoCached of the express video and its show by renderRewardVideo;
     * every express preload resets it to false before loading.
     */
    private boolean isExpressRewardCache;
    /**
     * Same rule as isExpressRewardCache, but for the plain RewardVideoAD branch.
     */
    private boolean isNormalRewardCache;

    /**
     * Default [width, height] for BANNER from InitializeManager; loadAD reads index 0 and 1 only
     * when the caller's own value is zero or negative.
     */
    private int[] mBannerWH;
    /**
     * Default [width, height] used by DIALOG_BANNER, PRELOAD_DIALOG and RENDER_DIALOG under the
     * same rule.
     */
    private int[] mDialogWH;

    /**
     * Overwritten by every reward preload or render, and the reward listeners read this field
     * rather than their parameter, so events from an earlier video reach the most recent callback.
     */
    private ADVideoCallback mAdVideoCallback;

    @Override
    public void initSDK(Context context, ADSDKBuilder sdkBuilder) {
        // Stored before the try block, so the context is kept even when the SDK init below throws.
        this.mContext = context;
        try {
            ADVendorType adVendorType = getADVendorType();
            InitializeManager initializeManager = InitializeManager.getInstance();
            ADSPUtils.getInstance(mContext).getObject("stratified_ad_config", ADStratifiedModel.class);
            // Initializes the SDK with the app id that InitializeManager holds for this vendor
            // type.
            GDTADManager.getInstance().initWith(context, initializeManager.getAppId(adVendorType));
            MultiProcessFlag.setMultiProcess(true);

            //get [width,height]
            mBannerWH = initializeManager.getADTypeWH(adVendorType, ADType.BANNER);
            mDialogWH = initializeManager.getADTypeWH(adVendorType, ADType.DIALOG_BANNER);
            ADLog.v("init gdt sdk succeed current version is = " + SDKStatus.getIntegrationSDKVersion());
        } catch (Exception exception) {
            exception.printStackTrace();
            ADLog.e("GDT SDK init error, this is third part exception.");
        }
    }

    @Override
    public <Callback> void loadAD(AdParamsBuilder adParamsBuilder, String vendorId, Callback callback) {
        // The ad type alone picks the loader; vendorId is passed through unchanged as the SDK
        // placement id.
        ADType adType = adParamsBuilder.getAdType();
        // The activity may be null; loadInsertScreen reports CODE_PARAMS_NULL for that case, while
        // the reward paths hand it straight to the SDK.
        Activity activity = adParamsBuilder.getActivityRef().get();
        // The callback is cast to the type the ad type expects, so passing the wrong callback kind
        // throws ClassCastException here.
        switch (adType) {
            case SPLASH:
                loadSplash(adParamsBuilder, vendorId, (ADSplashCallback) callback);
                break;

            case BANNER:
            case DIALOG_BANNER:
                int width;
                int height;
                // Example: BANNER with caller width 0, caller height 120 and mBannerWH {600, 90}
                // gives width 600 and height 120; with mBannerWH null, the width would be 0.
                int[] defaultWH = adType == ADType.BANNER ? mBannerWH : mDialogWH;
                if (adParamsBuilder.getWidth() <= 0) {
                    // A null or empty default array yields 0 rather than an exception.
                    width = (defaultWH != null && defaultWH.length != 0) ? defaultWH[0] : 0;
                } else {
                    width = adParamsBuilder.getWidth();
                }
                if (adParamsBuilder.getHeight() <= 0) {
                    height = (defaultWH != null && defaultWH.length != 0) ? defaultWH[1] : 0;
                } else {
                    height = adParamsBuilder.getHeight();
                }
                loadBanner(vendorId, adType, adParamsBuilder.getContainerRef().get(), width, height, (ADBannerCallback) callback);
                break;

            // Both dialog cases always size from mDialogWH, whichever ad type the request carries.
            case PRELOAD_DIALOG:
                if (adParamsBuilder.getWidth() <= 0) {
                    width = (mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[0] : 0;
                } else {
                    width = adParamsBuilder.getWidth();
                }
                if (adParamsBuilder.getHeight() <= 0) {
                    height = (mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[1] : 0;
                } else {
                    height = adParamsBuilder.getHeight();
                }
                preloadDialog(vendorId, width, height, (ADBannerCallback) callback);
                break;

            case RENDER_DIALOG:
                if (adParamsBuilder.getWidth() <= 0) {
                    width = (mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[0] : 0;
                } else {
                    width = adParamsBuilder.getWidth();
                }
                if (adParamsBuilder.getHeight() <= 0) {
                    height = (mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[1] : 0;
                } else {
                    height = adParamsBuilder.getHeight();
                }
                renderDialog(vendorId, adParamsBuilder.getContainerRef().get(), width, height, (ADBannerCallback) callback);
                break;

            case REWARD_VIDEO:
                // REWARD_VIDEO shows the video as soon as it is cached; PRELOAD_REWARD_VIDEO only
                // caches it for a later RENDER_REWARD_VIDEO.
                preloadRewardVideo(true, adParamsBuilder, activity, vendorId, (ADVideoCallback) callback);
                break;

            case PRELOAD_REWARD_VIDEO:
                preloadRewardVideo(false, adParamsBuilder, activity, vendorId, (ADVideoCallback) callback);
                break;

            case RENDER_REWARD_VIDEO:
                renderRewardVideo(adParamsBuilder, activity, vendorId, (ADVideoCallback) callback);
                break;

            case INSERT_SCREEN:
                // The boolean picks full-screen interstitial (true) or popup (false), for both the
                // load call and the show call.
                loadInsertScreen(vendorId, true, activity, (ADInsertCallback) callback);
                break;

            case INSERT_POP:
                loadInsertScreen(vendorId, false, activity, (ADInsertCallback) callback);
                break;

            // Unlisted ad types are ignored, and their callback is never invoked.
            default:
                break;
        }
    }

    @Override
    public void recycleAD(ADEntry adEntry) {
        // A null entry is a no-op.
        if (adEntry == null) {
            return;
        }

        Object adView = adEntry.getAdView();
        // Only express views are destroyed here; other view objects in an entry are left alone.
        if (adView instanceof NativeExpressADView) {
            ((NativeExpressADView) adView).destroy();
            ADLog.d("recycle " + "gdt banner ad");
        }
    }

    private ADVendorType getADVendorType() {
        return ADVendorType.GDT;
    }

    /**
     * Builds a SplashAD and asks the SDK to fetch and show it straight into the caller's
     * container; results reach the callback only through the listener.
     */
    private void loadSplash(final AdParamsBuilder adParamsBuilder, String id, final ADSplashCallback callback) {
        final String adName = "splash";
        ViewGroup containerView = adParamsBuilder.getContainerRef().get();
        // Read before the listener is built, so the listener sees the model as it was at load
        // time.
        ADStratifiedModel stratifiedModel = InitializeManager.getInstance().getADStratifiedModel();

        ADLog.d("show " + adName + " GDT id = " + id);
        // Checked before any SDK object is created, so a null container never starts a fetch.
        if (containerView == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show " + adName + " params error ！！！ container must be not null");
            return;
        }
        // Replaces any earlier splash reference in the field; the earlier SDK object is not
        // touched.
        splashAD = new SplashAD(mContext, id, new SplashADListener() {
            @Override
            public void onADClicked() {
                if (callback != null) {
                    callback.printLog(GDTLogEntry.click(id));
                }
                ADLog.d("show " + adName + " onADClicked() GDT id = " + id);
            }

            @Override
            public void onADDismissed() {
                // Success is reported when the splash is dismissed, not when it appears, so the
                // caller resumes only after the splash has gone.
                if (callback != null) {
                    callback.onSuccess();
                }
                ADLog.d("show " + adName + " succeed GDT id = " + id);
            }

            @Override
            public void onADExposure() {
                ADLog.d("show " + adName + " onADExposure() GDT id = " + id);
                // Exposure is the point at which the show-success log entry is recorded.
                callback.printLog(GDTLogEntry.showSuccess(id));
            }

            @Override
            public void onADLoaded(long expireTime) {
                ADLog.d("show " + adName + " onADLoaded() GDT id = " + id);
                if (stratifiedModel != null) {
                    stratifiedModel.isOpenSplashDialog();
                }
            }

            @Override
            public void onADPresent() {
                ADLog.d("show " + adName + " onADPresent() GDT id = " + id);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                ADLog.v("show " + adName + " onADTick() GDT id = " + id + ", countTime = " + millisUntilFinished + "ms");
            }

            @Override
            public void onNoAD(AdError adError) {
                // The SDK's own error code and message go to the callback unchanged.
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showError(id, adError.getErrorCode(), adError.getErrorMsg()));
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                ADLog.e("show " + adName + " failed GDT id = " +
                        id + ", error code = " + adError.getErrorCode() + ", error msg = " + adError.getErrorMsg());
            }
        }, 0);
        // Earlier children are removed so the splash becomes the container's only child.
        if (containerView.getChildCount() > 0) {
            containerView.removeAllViews();
        }
        splashAD.fetchAndShowIn(containerView);
    }

    /**
     * Creates a UnifiedInterstitialAD, loads it in the requested mode and shows it from the
     * listener as soon as it arrives.
     */
    private void loadInsertScreen(final String id, final boolean fullScreen, final Activity activity, final ADInsertCallback callback) {
        final String adName = "insertScreen";
        ADLog.d("show " + adName + " is fullscreen = " + fullScreen + ", GDT id = " + id);
        // Checked first because the interstitial is built around the activity.
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show " + adName + " params error ！！！ activity must be not null");
            return;
        }
        // The listener shows its own ad, held in insertAD, so a second insert load started before
        // onADReceive does not make it show the newer ad.
        final UnifiedInterstitialAD[] insertAD = new UnifiedInterstitialAD[1];
        unifiedInterstitialAD = insertAD[0] = new UnifiedInterstitialAD(activity, id, new UnifiedInterstitialADListener() {

            // Set by onNoAD and cleared on close; it is only printed in the log lines and never
            // changes control flow.
            public boolean isLoadFailed = false;

            @Override
            public void onADReceive() {
                // The show call matches the load call made below: loadFullScreenAD pairs with
                // showFullScreenAD, and loadAD pairs with showAsPopupWindow.
                if (fullScreen) {
                    insertAD[0].showFullScreenAD(activity);
                } else {
                    insertAD[0].showAsPopupWindow(activity);
                }
                // Success is reported right after the show is requested, not on exposure or close.
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showSuccess(id));
                    callback.onSuccess();
                }
                ADLog.d("show " + adName + " onADReceive() GDT id = " + id);
            }

            @Override
            public void onADClicked() {
                if (callback != null) {
                    callback.printLog(GDTLogEntry.click(id));
                }
                ADLog.d("show " + adName + " onADClicked() GDT id = " + id);
            }

            @Override
            public void onADClosed() {
                ADLog.d("show " + adName + " onADClosed() is loaded failed = " + isLoadFailed + ", GDT id = " + id);
                isLoadFailed = false;
            }

            @Override
            public void onADExposure() {
                ADLog.d("show " + adName + " onADExposure() is loaded failed = " + isLoadFailed + ", GDT id = " + id);
            }

            @Override
            public void onADLeftApplication() {
                ADLog.d("show " + adName + " onADLeftApplication() GDT id = " + id);
            }

            @Override
            public void onADOpened() {
                ADLog.d("show " + adName + " onADOpened() is loaded failed = " + isLoadFailed + ", GDT id = " + id);
            }

            @Override
            public void onNoAD(AdError adError) {
                ADLog.e("show " + adName + " error GDT id = " + id +
                        ", error code = " + adError.getErrorCode() + ", error msg = " + adError.getErrorMsg());
                // Failure is reported once here; a later close resets the flag without calling the
                // callback again.
                isLoadFailed = true;
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showError(id, adError.getErrorCode(), adError.getErrorMsg()));
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }

            @Override
            public void onVideoCached() {
                ADLog.d("show " + adName + " onVideoCached() GDT id = " + id);
            }
        });

        // Video options are applied to the new ad before either load call.
        unifiedInterstitialAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .setAutoPlayPolicy(1)
                .build());
        // The same fullScreen flag steers onADReceive, keeping load and show in the same mode.
        if (fullScreen) {
            unifiedInterstitialAD.loadFullScreenAD();
        } else {
            unifiedInterstitialAD.loadAD();
        }
    }

    /**
     * Loads one express view of the given size, renders it, and only on render success puts it in
     * the container and reports success. Every failure path clears and hides the container.
     */
    private void loadBanner(String id, ADType adType, final ViewGroup container, final int width, final int height, final ADBannerCallback callback) {
        // The name only shapes log lines and error messages; BANNER and DIALOG_BANNER otherwise
        // load the same way.
        final String adName = adType == ADType.BANNER ? "banner" : "dialog";
        ADLog.d("show " + adName + " GDT id = " + id + " width = " + width + ", height = " + height);
        // Checked before the SDK request, so every listener below can rely on a non-null
        // container.
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show " + adName + " params error ！！！ container must be not null");
            return;
        }
        NativeExpressAD.NativeExpressADListener nativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // An empty delivery counts as an error: the callback gets CODE_AD_NULL and the
                // container is emptied and hidden.
                if (list == null || list.isEmpty()) {
                    if (callback != null) {
                        callback.printLog(GDTLogEntry.showError(id, ErrorCode.CODE_AD_NULL, "fetched " + adName + " is null"));
                        callback.onError(ErrorCode.CODE_AD_NULL, "fetched " + adName + " is null");
                    }
                    autoRecycleAD(container);
                    ADLog.e("show " + adName + " error GDT id = " + id +
                            ", error code = " + ErrorCode.CODE_AD_NULL + ", error msg = " + "fetched " + adName + " is null");
                } else {
                    // Only the first view is used. render() does not report here; the outcome
                    // arrives in onRenderSuccess or onRenderFail.
                    NativeExpressADView expressADView = list.get(0);
                    if (expressADView != null) {
                        expressADView.render();
                    }
                    ADLog.d("show " + adName + " onADLoaded() GDT id = " + id);
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                if (adView == null) {
                    if (callback != null) {
                        callback.printLog(GDTLogEntry.showError(id, ErrorCode.CODE_AD_NULL, "fetched " + adName + " is null"));
                        callback.onError(ErrorCode.CODE_AD_NULL, "fetched " + adName + " view or container is null");
                    }
                    autoRecycleAD(container);
                    ADLog.e("show " + adName + " is null GDT id = " + id);
                } else {
                    // Height 0 means neither the caller nor mBannerWH gave one, so the view gets a
                    // full-width banner size; otherwise it is added with default layout
                    // parameters.
                    addADToContainer(container, adView, height == 0 ? getBannerLayoutParams() : null);
                    if (callback != null) {
                        callback.printLog(GDTLogEntry.showSuccess(id));
                        // The ADEntry wraps the view so the caller can later pass it to recycleAD.
                        // View width and height read 0 until the view has been laid out.
                        callback.onSuccess(new ADEntry(getADVendorType(), adView), adView.getWidth(), adView.getHeight());
                    }
                    ADLog.d("show " + adName + " succeed GDT id = " + id + ", width = " + adView.getWidth() + ", height = " + adView.getHeight());
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                // A failed render clears and hides the container, destroys the view and reports
                // the error.
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showError(id, ErrorCode.CODE_AD_NULL, "render " + adName + " failed"));
                    callback.onError(ErrorCode.CODE_AD_NULL, "render " + adName + " failed");
                }
                autoRecycleAD(container, adView);
                ADLog.d("show " + adName + " onRenderFail() GDT id = " + id);
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                // Logging only; exposure does not change state or call the callback.
                ADLog.d("show " + adName + " onADExposure() GDT id = " + id + ", width = " + adView.getWidth() + ", height = " + adView.getHeight());
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                if (callback != null) {
                    callback.printLog(GDTLogEntry.click(id));
                }
                ADLog.d("show " + adName + " onADClicked() GDT id = " + id);
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                // A user close clears and hides the container and destroys the view, matching the
                // render-failure cleanup.
                autoRecycleAD(container, adView);
                ADLog.d("show " + adName + " onADClosed() GDT id = " + id);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                ADLog.d("show " + adName + " onADLeftApplication() GDT id = " + id);
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                ADLog.d("show " + adName + " onADOpenOverlay() GDT id = " + id);
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                ADLog.d("show " + adName + " onADCloseOverlay() GDT id = " + id);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showError(id, adError.getErrorCode(), adError.getErrorMsg()));
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                // No view exists on this path, so only the container is cleared and hidden.
                autoRecycleAD(container);
                ADLog.e("show " + adName + " error GDT id = " + id +
                        ", error code = " + adError.getErrorCode() + ", error msg = " + adError.getErrorMsg());
            }
        };


        // The SDK request uses the resolved size, which can be 0 in either dimension when no value
        // was available.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(mContext, new ADSize(width, height), id, nativeExpressADListener);
        //The video autoplay configuration
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        // Internal browser
        nativeExpressAD.setBrowserType(BrowserType.Inner);
        // Download dialog and second dialog configuration
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        // Fetch a single ad
        nativeExpressAD.loadAD(1);
    }

    /**
     * Preloads a dialog ad
     */
    private void preloadDialog(final String id, final int width, final int height, final ADBannerCallback callback) {
        // Fetches express views without a container and caches them for renderDialog; nothing is
        // rendered or shown here, so success is only logged.
        String adName = "preload";
        ADLog.d("show " + adName + " GDT id = " + id + " width = " + width + ", height = " + height);
        NativeExpressAD.NativeExpressADListener nativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // On an empty delivery, any list cached by an earlier preload stays in place.
                if (list == null || list.isEmpty()) {
                    if (callback != null) {
                        callback.printLog(GDTLogEntry.showError(id, ErrorCode.CODE_AD_NULL, "fetched preload is null"));
                        callback.onError(ErrorCode.CODE_AD_NULL, "fetched preload is null");
                    }
                    ADLog.e("show " + adName + " error GDT id = " + id +
                            ", error code = " + ErrorCode.CODE_AD_NULL + ", error msg = " + "fetched preload is null");
                } else {
                    // The list is kept as delivered, replacing and destroying an earlier one.
                    // renderDialog shows element 0 and then drops the whole list.
                    if (adPreloadViews != null) {
                        // Earlier cached views are destroyed before being replaced, so only one
                        // preload batch is held at a time.
                        for (NativeExpressADView view : adPreloadViews) {
                            view.destroy();
                        }
                    }
                    // The views are stored unrendered; renderDialog calls render() when it shows
                    // one.
                    adPreloadViews = list;
                    ADLog.d("show " + adName + " succeed GDT id = " + id);
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                // Render outcomes are only logged, because renderDialog reports success itself as
                // soon as it adds the view.
                ADLog.d("show " + adName + " onRenderSuccess() GDT id = " + id);
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                ADLog.d("show " + adName + " onRenderFail() GDT id = " + id);
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                ADLog.d("show " + adName + " onADExposure() GDT id = " + id + ", width = " + adView.getWidth() + ", height = " + adView.getHeight());
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                if (callback != null) {
                    callback.printLog(GDTLogEntry.click(id));
                }
                ADLog.d("show " + adName + " onADClicked() GDT id = " + id);
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                // No container is known to this listener, so a close is only logged.
                ADLog.d("show " + adName + " onADClosed() GDT id = " + id);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                ADLog.d("show " + adName + " onADLeftApplication() GDT id = " + id);
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                ADLog.d("show " + adName + " onADOpenOverlay() GDT id = " + id);
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                ADLog.d("show " + adName + " onADCloseOverlay() GDT id = " + id);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showError(id, adError.getErrorCode(), adError.getErrorMsg()));
                    // An SDK error leaves the existing cache untouched.
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                ADLog.e("show " + adName + " error GDT id = " +
                        id + ", error code = " + adError.getErrorCode() + ", error msg = " + adError.getErrorMsg());
            }
        };
        NativeExpressAD nativeExpressAD = new NativeExpressAD(mContext, new ADSize(width, height), id, nativeExpressADListener);
        //The video autoplay configuration
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        // Internal browser
        nativeExpressAD.setBrowserType(BrowserType.Inner);
        // Download dialog and second dialog configuration
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        // Fetch a single ad
        nativeExpressAD.loadAD(1);
    }


    /**
     * Preload video
     *
     * @param isAutoShow       show the video as soon as it is cached
     * @param activity         activity
     * @param adParamsBuilder  param
     * @param vendorCodeId     vendorId
     * @param adVideoCallback  callback
     */
    private void preloadRewardVideo(final boolean isAutoShow, final AdParamsBuilder adParamsBuilder,
                                    final Activity activity, final String vendorCodeId, final ADVideoCallback adVideoCallback) {
        // Loads a reward video in one of two SDK variants chosen by the style string, and marks it
        // cached once the video file arrives. If isAutoShow is set, it shows the video right away.
        final String adName = "video";
        // Stored before either branch so that every listener below, and any later render, reports
        // to this callback.
        this.mAdVideoCallback = adVideoCallback;
        String style = adParamsBuilder.getAdVendorEntry().getStyle();
        ADLog.d("show preload " + adName + " GDT id = " + vendorCodeId + " , style = " + style);
        // Only style "1" selects the express variant; any other value, including null, uses the
        // plain RewardVideoAD.
        if ("1".equals(style)) { //style 1
            // Cleared before the new load so renderRewardVideo cannot show this ad until
            // onVideoCached sets the flag again.
            isExpressRewardCache = false;
            expressRewardVideoAD = new ExpressRewardVideoAD(mContext, vendorCodeId, new ExpressRewardVideoAdListener() {

                // Set by onVideoComplete or onReward and handed to the callback on close; it stays
                // false if the user closes the video before either event.
                public boolean canReward = false;

                @Override
                public void onAdLoaded() {
                    ADLog.d("show " + adName + " onAdLoaded() GDT" +
                            " id = " + vendorCodeId + ", VideoDuration = " + expressRewardVideoAD.getVideoDuration() +
                            ", ECPMLevel = " + expressRewardVideoAD.getECPMLevel() +
                            ", expireTimestamp = " + expressRewardVideoAD.getExpireTimestamp());
                }

                @Override
                public void onVideoCached() {
                    // The flag is raised before the abort check, so an aborted video still counts
                    // as cached for a later render.
                    isExpressRewardCache = true;
                    ADLog.d("show " + adName + " onVideoCached() GDT"
                            + " id = " + vendorCodeId);
                    // The builder's cachedAbort is set to true while abortAD decides, and stays
                    // true if it aborts; it returns to false only when the flow continues.
                    adParamsBuilder.setCachedAbort(true);
                    boolean adAbort = mAdVideoCallback.abortAD(adParamsBuilder);
                    if (adAbort) {
                        ADLog.w("show preload " + adName + " onRewardVideoCached() abort = " + adAbort);
                        return;
                    }
                    adParamsBuilder.setCachedAbort(false);
                    // Only REWARD_VIDEO requests auto-show; a preload just leaves the video
                    // cached.
                    if (isAutoShow) {
                        expressRewardVideoAD.showAD(activity);
                    }
                }

                @Override
                public void onError(AdError adError) {
                    if (mAdVideoCallback != null) {
                        mAdVideoCallback.printLog(GDTLogEntry.showError(vendorCodeId, adError.getErrorCode(), adError.getErrorMsg()));
                        mAdVideoCallback.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                    ADLog.e("show " + adName + " error GDT id = " + vendorCodeId +
                            ", error code = " + adError.getErrorCode() + ", error msg = " + adError.getErrorMsg());
                }

                @Override
                public void onVideoComplete() {
                    canReward = true;
                    ADLog.d("show " + adName + " onVideoComplete() GDT, id = " + vendorCodeId);
                }

                @Override
                public void onClick() {
                    if (mAdVideoCallback != null) {
                        mAdVideoCallback.printLog(GDTLogEntry.click(vendorCodeId));
                    }
                    ADLog.d("show " + adName + " onADClick() GDT id = " + vendorCodeId);
                }

                @Override
                public void onExpose() {
                    ADLog.d("show " + adName + " onExpose() GDT id = " + vendorCodeId);
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    canReward = true;
                    ADLog.d("show " + adName + " onReward() GDT id = " + vendorCodeId);
                }

                @Override
                public void onShow() {
                    if (mAdVideoCallback != null) {
                        mAdVideoCallback.printLog(GDTLogEntry.showSuccess(vendorCodeId));
                    }
                    ADLog.d("show " + adName + " onADShow() GDT id = " + vendorCodeId);
                    // Cleared once the video shows, so renderRewardVideo's null check stops the
                    // same express ad being shown twice.
                    expressRewardVideoAD = null;
                }

                @Override
                public void onClose() {
                    ADLog.d("show " + adName + " onReward() GDT id = " + vendorCodeId);
                    if (mAdVideoCallback != null) {
                        // Closing is the only place success is reported, carrying whether a reward
                        // was earned.
                        mAdVideoCallback.onSuccess(canReward);
                    }
                    ADLog.d("show " + adName + " succeed is can reward = " + canReward + ", GDT, id = " + vendorCodeId);
                }
            });
            expressRewardVideoAD.loadAD();
        } else {
            isNormalRewardCache = false;
            // Same flow as the express branch but without the abort check; here an auto-show first
            // asks the SDK whether the ad has already been shown.
            rewardVideoAD = new RewardVideoAD(mContext, vendorCodeId, new RewardVideoADListener() {

                public boolean canReward = false;

                @Override
                public void onADLoad() {
                    ADLog.d("show " + adName + " onADLoad() GDT id = " + vendorCodeId);
                }

                @Override
                public void onVideoCached() {
                    isNormalRewardCache = true;
                    ADLog.d("show " + adName + " onVideoCached() GDT id = " + vendorCodeId);
                    if (isAutoShow) {
                        // An already-shown ad is reported as CODE_AD_NULL instead of being shown
                        // again.
                        if (rewardVideoAD.hasShown()) {
                            if (mAdVideoCallback != null) {
                                mAdVideoCallback.onError(ErrorCode.CODE_AD_NULL, "video has shown");
                            }
                            ADLog.e("show " + adName + " error, because of this video already has shown GDT id = " + vendorCodeId);
                        } else {
                            rewardVideoAD.showAD();
                            ADLog.d("show " + adName + " onADLoad() GDT id = " + vendorCodeId);
                        }
                    }
                }

                @Override
                public void onADShow() {
                    if (mAdVideoCallback != null) {
                        mAdVideoCallback.printLog(GDTLogEntry.showSuccess(vendorCodeId));
                    }
                    ADLog.d("show " + adName + " onADShow() GDT id = " + vendorCodeId);
                    // Cleared on show for the same reason as the express branch.
                    rewardVideoAD = null;
                }

                @Override
                public void onADExpose() {
                    ADLog.d("show " + adName + " onADExpose() GDT id = " + vendorCodeId);
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    canReward = true;
                    ADLog.d("show " + adName + " onReward() GDT id = " + vendorCodeId);
                }

                @Override
                public void onADClick() {
                    if (mAdVideoCallback != null) {
                        mAdVideoCallback.printLog(GDTLogEntry.click(vendorCodeId));
                    }
                    ADLog.d("show " + adName + " onADClick() GDT id = " + vendorCodeId);
                }

                @Override
                public void onVideoComplete() {
                    canReward = true;
                    ADLog.d("show " + adName + " onVideoComplete() GDT, id = " + vendorCodeId);
                }

                @Override
                public void onADClose() {
                    if (mAdVideoCallback != null) {
                        // Reports the reward flag on close, as the express branch does.
                        mAdVideoCallback.onSuccess(canReward);
                    }
                    ADLog.d("show " + adName + " succeed is can reward = " + canReward + ", GDT, id = " + vendorCodeId);
                }

                @Override
                public void onError(AdError adError) {
                    if (mAdVideoCallback != null) {
                        mAdVideoCallback.printLog(GDTLogEntry.showError(vendorCodeId, adError.getErrorCode(), adError.getErrorMsg()));
                        mAdVideoCallback.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                    ADLog.e("show " + adName + " error GDT id = " + vendorCodeId +
                            ", error code = " + adError.getErrorCode() + ", error msg = " + adError.getErrorMsg());
                }
            });
            rewardVideoAD.loadAD();
        }
    }

    /**
     * Shows the preloaded dialog ad, or loads a new one when none is cached
     */
    private void renderDialog(String id, final ViewGroup container, int width, int height, final ADBannerCallback callback) {
        // Shows the first cached preloaded view if there is one; otherwise it falls back to a
        // normal DIALOG_BANNER load in the same container.
        String adName = "render dialog";
        ADLog.d("show " + adName + " GDT id = " + id);
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show " + adName + " params error ！！！ container must be not null");
            return;
        }

        // The fallback goes through loadBanner, so the caller sees the same success and error
        // callbacks as for a direct dialog request.
        if (adPreloadViews == null || adPreloadViews.isEmpty()) {
            loadBanner(id, ADType.DIALOG_BANNER, container, width, height, callback);
            ADLog.e("show " + adName + " preload is null, reload new ad");
            return;
        }

        NativeExpressADView nativeExpressADView = adPreloadViews.get(0);
        // render() is called and the view added at once. Success is reported without waiting for
        // onRenderSuccess, so the reported size can be 0 before layout.
        nativeExpressADView.render();
        addADToContainer(container, nativeExpressADView, null);
        if (callback != null) {
            callback.printLog(GDTLogEntry.showSuccess(id));
            callback.onSuccess(new ADEntry(getADVendorType(), nativeExpressADView), nativeExpressADView.getWidth(), nativeExpressADView.getHeight());
        }
        // The cache is emptied after one show, so the next render either loads fresh or uses the
        // next preload.
        if (adPreloadViews != null) {
            adPreloadViews.clear();
            adPreloadViews = null;
        }
        ADLog.d("show " + adName + " succeed GDT id = " + id + ", width = " + nativeExpressADView.getWidth() + ", height = " + nativeExpressADView.getHeight());
    }

    /**
     * Shows the cached reward video, or loads a new one when none is cached
     *
     * @param activity         activity
     * @param adParamsBuilder  param
     * @param vendorCodeId     vendorId
     * @param adVideoCallback  callback
     */
    private void renderRewardVideo(AdParamsBuilder adParamsBuilder, final Activity activity, String vendorCodeId, final ADVideoCallback adVideoCallback) {
        // Shows the cached video of the matching style when it is still valid; otherwise it loads
        // a new one with auto-show.
        final String adName = "video";
        this.mAdVideoCallback = adVideoCallback;
        String style = adParamsBuilder.getAdVendorEntry().getStyle();
        ADLog.d("show " + adName + " GDT id = " + vendorCodeId + " , style = " + style);
        if ("1".equals(style)) {
            // Both tests are needed: the flag proves the video finished caching, and the field is
            // null once a show has started.
            if (isExpressRewardCache && expressRewardVideoAD != null) {
                // An expired or otherwise invalid cached video is not shown and falls through to
                // the reload below.
                if (expressRewardVideoAD.checkValidity() == VideoAdValidity.VALID) {
                    expressRewardVideoAD.showAD(activity);
                    // Cleared after showing so a second render cannot show the same cached video.
                    isExpressRewardCache = false;
                    return;
                }
            }
        } else {
            if (isNormalRewardCache && rewardVideoAD != null) {
                if (rewardVideoAD.checkValidity() == VideoAdValidity.VALID) {
                    rewardVideoAD.showAD(activity);
                    isNormalRewardCache = false;
                    return;
                }
            }
        }
        ADLog.d("show render " + adName + " GDT ad not cache, reload new ad.");
        // Reload with auto-show, so the caller still gets a video, played once it caches. The
        // callback passed is the one just stored in mAdVideoCallback.
        preloadRewardVideo(true, adParamsBuilder, activity, vendorCodeId, mAdVideoCallback);
    }

    /**
     * Empties and hides the container only when it has children, then destroys the view if it is
     * an express view; a null or other view is skipped.
     */
    private void autoRecycleAD(ViewGroup viewGroup, Object adView) {
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
            viewGroup.setVisibility(View.GONE);
        }
        if (adView == null) {
            return;
        }
        if (adView instanceof NativeExpressADView) {
            ((NativeExpressADView) adView).destroy();
        }
    }

    /**
     * For failure paths that have no view to destroy.
     */
    private void autoRecycleAD(ViewGroup viewGroup) {
        autoRecycleAD(viewGroup, null);
    }

    /**
     * Replaces whatever the container holds with the ad view; null layout parameters mean
     * addView's defaults are used.
     */
    private void addADToContainer(ViewGroup container, View adView, ViewGroup.LayoutParams layoutParams) {
        if (container != null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            if (layoutParams == null) {
                container.addView(adView);
            } else {
                container.addView(adView, layoutParams);
            }
        }
    }

    /**
     * Example: screen width 1080 gives 1080 / 6.4 = 168.75, rounded to a banner height of 169, at
     * full screen width.
     */
    private ViewGroup.LayoutParams getBannerLayoutParams() {
        int screenWidth = StarryUtils.getScreenWidth(mContext);
        float bannerAdHeightRatio = 6.4f;
        int bannerHeight = Math.round(screenWidth / bannerAdHeightRatio);
        return new ViewGroup.LayoutParams(screenWidth, bannerHeight);
    }
}
