/*
 * Adapts the vendor SDK to IADTypeLoader. initSDK must run first, because it creates mAdNative and
 * reads the configured sizes. loadAD then dispatches on the params' ad type to one private loader
 * per kind. Each loader checks the container or activity it needs and requests the ad through
 * mAdNative. It reports through the caller's callback with SHOW_SUCCESS and CLICK_AD logs and
 * onSuccess, or with a SHOW_FAIL log plus onError. The preload and render pairs share fields:
 * preloadDialog fills mPreloadAd and renderDialog consumes it, and preloadRewardVideo fills
 * mRewardVideoAd and renderRewardVideo consumes it; each render falls back to a fresh load when
 * nothing is held.
 */
package com.norrovex.ad.csj;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.callback.BaseADCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

import static com.norrovex.adbase.model.ErrorCode.CODE_PARAMS_NULL;
import static com.norrovex.adbase.model.LogKey.CLICK_AD;
import static com.norrovex.adbase.model.LogKey.SHOW_FAIL;
import static com.norrovex.adbase.model.LogKey.SHOW_SUCCESS;

/**
 * CSJ implementation of IADTypeLoader, for the same ad types as KSLoaderImpl. It keeps one
 * preloaded dialog ad and one cached reward video; each is shown at most once.
 */
public class CSJLoaderImpl implements IADTypeLoader {
    /**
     * Created in initSDK; every loader calls through it, so loadAD depends on initSDK having run.
     */
    private TTAdNative mAdNative;
    //下发策略配置宽高
    private int[] mBannerWH, mDialogWH;
    /**
     * Set by preloadDialog when its ad arrives and cleared by renderDialog after showing; a second
     * preload before any render replaces the first ad.
     */
    private TTNativeExpressAd mPreloadAd;
    /** The cached reward video; null while none is cached. */
    private TTRewardVideoAd mRewardVideoAd;

    @Override
    public void initSDK(Context context, ADSDKBuilder sdkBuilder) {
        InitializeManager manager = InitializeManager.getInstance();
        TTAdSdk.init(context, manager.getAppId(ADVendorType.CSJ));
        mAdNative = TTAdSdk.createAdNative(context);
        // Sizes are read once here; a missing configuration becomes [0, 0] through orZero, so
        // later code indexes size[0] and size[1] without null checks.
        mBannerWH = orZero(manager.getADTypeWH(ADVendorType.CSJ, ADType.BANNER));
        mDialogWH = orZero(manager.getADTypeWH(ADVendorType.CSJ, ADType.DIALOG_BANNER));
        ADLog.v("init CSJ sdk succeed current version is = " + TTAdSdk.getSDKVersion());
    }

    @Override
    public <Callback> void loadAD(AdParamsBuilder paramsBuilder, String posId, Callback adCallback) {
        ADType ty = paramsBuilder.getAdType();
        // Resolved up front for every type, but only the reward video and insert paths read it,
        // and both report a params error when it is null.
        Activity activity = paramsBuilder.getActivityRef().get();
        // The callback is cast to the type each ad type expects, so a callback of the wrong type
        // fails here with ClassCastException.
        switch (ty) {
            case SPLASH:
                loadSplash(paramsBuilder.getContainerRef().get(), posId, (ADSplashCallback) adCallback);
                break;
            case BANNER:
            case DIALOG_BANNER:
                // One banner loader serves both types; the type picks the log name and the size,
                // e.g. DIALOG_BANNER logs as "dialog" and uses mDialogWH.
                loadBanner(posId, ty == ADType.BANNER ? "banner" : "dialog", paramsBuilder.getContainerRef().get(),
                        ty == ADType.BANNER ? mBannerWH : mDialogWH, (ADBannerCallback) adCallback);
                break;
            case PRELOAD_DIALOG:
                preloadDialog(posId, mDialogWH, (ADBannerCallback) adCallback);
                break;
            case RENDER_DIALOG:
                renderDialog(posId, paramsBuilder.getContainerRef().get(), mDialogWH, (ADBannerCallback) adCallback);
                break;
            case REWARD_VIDEO:
            case PRELOAD_REWARD_VIDEO:
                // REWARD_VIDEO loads and shows once cached, while PRELOAD_REWARD_VIDEO only caches
                // and leaves the show to RENDER_REWARD_VIDEO.
                preloadRewardVideo(ty == ADType.REWARD_VIDEO, activity, paramsBuilder, posId, (ADVideoCallback) adCallback);
                break;
            case RENDER_REWARD_VIDEO:
                renderRewardVideo(activity, paramsBuilder, posId, (ADVideoCallback) adCallback);
                break;
            case INSERT_SCREEN:
            case INSERT_POP:
                loadInsertScreen(posId, ty == ADType.INSERT_SCREEN ? "insertScreen" : "insertPop", activity, (ADInsertCallback) adCallback);
                break;
            // Other types call nothing on the callback, so a caller with a timeout hears only that
            // timeout.
            default:
                break;
        }
    }

    @Override
    public void recycleAD(ADEntry adEntry) {
    }

    /**
     * The configured [width, height], or 0 (the SDK's default) when none is configured.
     */
    private static int[] orZero(int[] wh) {
        return wh != null ? wh : new int[2];
    }

    private static LogEntry log(LogKey logKey, String posId) {
        return LogEntry.newInstance(logKey, ADVendorType.CSJ.getVendor()).setPosId(posId);
    }

    /**
     * Unlike showFail, this sends no SHOW_FAIL log, so a missing parameter shows up only as an
     * error and an ADLog line.
     */
    private static void paramsNull(BaseADCallback callback, String adName, String param) {
        callback.onError(CODE_PARAMS_NULL, param + " is null");
        ADLog.e("show " + adName + " params error ！！！ " + param + " must be not null");
    }

    private static void showFail(BaseADCallback callback, String adName, String posId, int code, String msg) {
        // The SHOW_FAIL log is sent before onError, so a listener sees the failure logged before
        // it reacts to the error.
        callback.printLog(log(SHOW_FAIL, posId).setCode(code).setMsg(msg));
        callback.onError(code, msg);
        ADLog.e("show " + adName + " failed CSJ id = " + posId + ", error code = " + code + ", error msg = " + msg);
    }

    /**
     * The container is hidden only when it held an ad view.
     */
    private static void autoRecycleAD(ViewGroup viewGroup) {
        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
            viewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The splash replaces whatever the container held; its dismissal (skip or end) is success.
     */
    private void loadSplash(ViewGroup container, String posId, ADSplashCallback callback) {
        ADLog.d("show splash CSJ id = " + posId);
        // The check comes before any SDK call, so a missing container sends no request.
        if (container == null) {
            paramsNull(callback, "splash", "container");
            return;
        }
        mAdNative.loadSplashAd(posId, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                showFail(callback, "splash", posId, code, msg);
            }

            @Override
            public void onNativeExpressAdLoad(TTNativeExpressAd ad) {
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        callback.printLog(log(CLICK_AD, posId));
                    }

                    @Override
                    public void onAdDismiss() {
                        // Success arrives only on dismissal, well after the SHOW_SUCCESS log; in
                        // CoreAdLoader that log already stops the timeout and clears aborted, so
                        // this onSuccess still reaches the caller.
                        callback.onSuccess();
                        ADLog.d("show splash succeed CSJ id = " + posId);
                    }
                });
                // Clearing first leaves the splash view as the container's only child.
                container.removeAllViews();
                container.addView(ad.getExpressAdView());
                // SHOW_SUCCESS is logged as soon as the view is attached, not when it is
                // dismissed.
                callback.printLog(log(SHOW_SUCCESS, posId));
            }
        });
    }

    /**
     * On failure the container is emptied and hidden, so no stale ad stays visible.
     */
    private void loadBanner(String posId, String adName, ViewGroup container, int[] size, ADBannerCallback callback) {
        // The logged size is the configured one, e.g. width 0 and height 0 when nothing is
        // configured.
        ADLog.d("show " + adName + " CSJ id = " + posId + " width = " + size[0] + ", height = " + size[1]);
        if (container == null) {
            paramsNull(callback, adName, "container");
            return;
        }
        mAdNative.loadNativeExpressAd(posId, size[0], size[1], new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                showFail(callback, adName, posId, code, msg);
                // After the failure is reported, an ad left from an earlier load in the same
                // container is removed and the container hidden.
                autoRecycleAD(container);
            }

            @Override
            public void onNativeExpressAdLoad(TTNativeExpressAd ad) {
                showExpressAD(ad, posId, adName, container, callback);
            }
        });
    }

    /**
     * The ad becomes the container's only child; a dismissed ad empties and hides the container.
     * The size is reported after the next layout pass.
     */
    private void showExpressAD(TTNativeExpressAd ad, String posId, String adName, ViewGroup container, ADBannerCallback callback) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked() {
                callback.printLog(log(CLICK_AD, posId));
            }

            @Override
            public void onAdDismiss() {
                // Dismissal only clears the container; the callback is told nothing.
                autoRecycleAD(container);
            }
        });
        View view = ad.getExpressAdView();
        container.removeAllViews();
        container.addView(view);
        callback.printLog(log(SHOW_SUCCESS, posId));
        // view.post defers the report until after layout, so getWidth and getHeight give laid-out
        // sizes instead of 0 right after addView.
        view.post(() -> {
            callback.onSuccess(new ADEntry(ADVendorType.CSJ, ad), view.getWidth(), view.getHeight());
            ADLog.d("show " + adName + " succeed CSJ id = " + posId + ", width = " + view.getWidth() + ", height = " + view.getHeight());
        });
    }

    /**
     * Only fetches the ad; nothing is shown until a RENDER_DIALOG picks it up.
     */
    private void preloadDialog(String posId, int[] size, ADBannerCallback callback) {
        ADLog.d("show preload CSJ id = " + posId + " width = " + size[0] + ", height = " + size[1]);
        // No container is checked here because nothing is attached; the size passed in is the
        // dialog size also used when rendering.
        mAdNative.loadNativeExpressAd(posId, size[0], size[1], new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                showFail(callback, "preload", posId, code, msg);
            }

            @Override
            public void onNativeExpressAdLoad(TTNativeExpressAd ad) {
                // A loaded ad is only stored, not logged or reported to the callback, so a caller
                // waiting on this callback hears only errors or its own timeout.
                mPreloadAd = ad;
                ADLog.d("show preload succeed CSJ id = " + posId);
            }
        });
    }

    /**
     * Shows the preloaded dialog ad once, or loads a new one when none is preloaded.
     */
    private void renderDialog(String posId, ViewGroup container, int[] size, ADBannerCallback callback) {
        ADLog.d("show render dialog CSJ id = " + posId);
        // A missing container also takes the loadBanner path, which reports the params error and
        // leaves mPreloadAd in place for a later render.
        if (mPreloadAd == null || container == null) {
            loadBanner(posId, "dialog", container, size, callback);
            return;
        }
        showExpressAD(mPreloadAd, posId, "render dialog", container, callback);
        // Clearing it means the next render loads a fresh ad unless preloadDialog has run again.
        mPreloadAd = null;
    }

    /**
     * Success is reported when the ad shows.
     */
    private void loadInsertScreen(String posId, String adName, Activity activity, ADInsertCallback callback) {
        ADLog.d("show " + adName + " CSJ id = " + posId);
        if (activity == null) {
            paramsNull(callback, adName, "activity");
            return;
        }
        mAdNative.loadFullScreenVideoAd(posId, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                showFail(callback, adName, posId, code, msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The listener is attached before showFullScreenVideoAd is called.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        callback.printLog(log(SHOW_SUCCESS, posId));
                        // The log comes before onSuccess; with CoreAdLoader, that log already
                        // finishes the load, so onSuccess reaches the caller even after a timeout.
                        callback.onSuccess();
                    }

                    @Override
                    public void onAdClose() {
                        // Closing is only logged; the callback gets nothing more.
                        ADLog.d("show " + adName + " onAdClose() CSJ id = " + posId);
                    }
                });
                // The ad is shown as soon as the load callback delivers it.
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    /**
     * With render true the video shows as soon as it is cached; with false it is only cached for
     * a later RENDER_REWARD_VIDEO. A cached video stays cached when the caller aborts.
     */
    private void preloadRewardVideo(boolean render, Activity activity, AdParamsBuilder paramsBuilder,
                                    String posId, ADVideoCallback callback) {
        String adName = render ? "video" : "preload video";
        ADLog.d("show " + adName + " CSJ id = " + posId);
        if (activity == null) {
            paramsNull(callback, adName, "activity");
            return;
        }
        // The old cached video is dropped before the request, so a render arriving while this load
        // runs finds null and starts its own load.
        mRewardVideoAd = null;
        mAdNative.loadRewardVideoAd(posId, new TTAdNative.RewardVideoAdListener() {
            // Holds the ad from onRewardVideoAdLoad until onRewardVideoCached publishes it.
            private TTRewardVideoAd loaded;

            @Override
            public void onError(int code, String msg) {
                showFail(callback, adName, posId, code, msg);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                loaded = ad;
            }

            @Override
            public void onRewardVideoCached() {
                // The video is published before the abort check, so an aborted video stays
                // available to a later render.
                mRewardVideoAd = loaded;
                // cachedAbort is set true only for the abortAD call and reset only when the caller
                // does not abort; an abort returns with it still true.
                paramsBuilder.setCachedAbort(true);
                if (callback.abortAD(paramsBuilder)) {
                    ADLog.w("show " + adName + " CSJ onRewardVideoCached() abort = true");
                    return;
                }
                paramsBuilder.setCachedAbort(false);
                // With render true, renderRewardVideo shows the mRewardVideoAd just set and then
                // clears it.
                if (render) {
                    renderRewardVideo(activity, paramsBuilder, posId, callback);
                }
            }
        });
    }

    /**
     * Shows the cached video once, or loads a new one that shows once cached. The reward is
     * reported when the video closes.
     */
    private void renderRewardVideo(Activity activity, AdParamsBuilder paramsBuilder, String posId, ADVideoCallback callback) {
        // An empty cache starts a load with render true that shows once cached, e.g. a
        // RENDER_REWARD_VIDEO after a failed preload loads and shows in one call.
        if (mRewardVideoAd == null) {
            ADLog.d("show render video CSJ ad not cache, reload new ad.");
            preloadRewardVideo(true, activity, paramsBuilder, posId, callback);
            return;
        }
        mRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            // The flag belongs to this one showing; a close without onRewardVerify reports false.
            private boolean rewardVerified;

            @Override
            public void onAdShow() {
                callback.printLog(log(SHOW_SUCCESS, posId));
            }

            @Override
            public void onRewardVerify() {
                rewardVerified = true;
            }

            @Override
            public void onAdClose() {
                // onSuccess comes only at close and carries whether the reward was verified.
                callback.onSuccess(rewardVerified);
                ADLog.d("show render video succeed is can reward = " + rewardVerified + ", CSJ id = " + posId);
            }
        });
        mRewardVideoAd.showRewardVideoAd(activity);
        // Cleared right after the show call, so the next render needs a newly cached video or
        // starts its own load.
        mRewardVideoAd = null;
    }
}
