/*
 * Connects the KsAdSDK loader to the shared IADTypeLoader interface. initSDK starts the SDK and
 * reads per-type sizes and screen orientation from InitializeManager, and loadAD then sends each
 * ADType to a private loader. Each loader checks that posId parses as a long, builds a KsScene,
 * requests the ad from KsAdSDK.getLoadManager(), and reports back through its type-specific
 * callback with printLog entries (SHOW_FAIL, SHOW_SUCCESS, CLICK_AD) and onError or onSuccess.
 * Dialog feed ads and reward videos can be split into a preload call and a later render call, and
 * fields hold the preloaded feed list and the cached reward ad between the two. initSDK should run
 * before loadAD so the size arrays and isVertical hold the delivered configuration.
 */
package com.norrovex.starryadks;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

import java.util.List;

import static android.widget.RelativeLayout.CENTER_HORIZONTAL;
import static com.norrovex.adbase.model.ErrorCode.CODE_AD_NULL;
import static com.norrovex.adbase.model.ErrorCode.CODE_PARAMS_NULL;
import static com.norrovex.adbase.model.LogEntry.newInstance;
import static com.norrovex.adbase.model.LogKey.CLICK_AD;
import static com.norrovex.adbase.model.LogKey.SHOW_FAIL;
import static com.norrovex.adbase.model.LogKey.SHOW_SUCCESS;

/**
 * 快手聚合
 */
public class KSLoaderImpl implements IADTypeLoader {

    //下发策略配置宽高
    private int[] mBannerWH, mDialogWH, mInsertPopWH;
    /**
     * Filled by a successful preloadDialog and read by renderDialog, which takes element 0 and
     * then clears and nulls the list. A preloaded ad is therefore consumed by one render. A newer
     * preload replaces an earlier list that was never rendered.
     */
    private List<KsFeedAd> adPreloadViews;//预加载视图，提高渲染速度
    /**
     * Starts true and is overwritten by initSDK. It selects screenOrientation 1 or 2 for
     * full-screen and reward scenes. It also decides whether a landscape play config is passed
     * when those ads are shown.
     */
    boolean isVertical = true;//是否竖版
    /**
     * Assigned in onRewardVideoAdLoad and shown by renderRewardVideo. It is set to null once
     * playback starts, so a played ad cannot pass the cache check again.
     */
    private KsRewardVideoAd mRewardVideoAd;//激励视频缓存广告
    /**
     * Cleared at the start of every reward request and set once a usable ad arrives, even if the
     * caller then aborts. It is cleared again as soon as renderRewardVideo starts showing the ad.
     * renderRewardVideo shows the cache only while this flag is true and mRewardVideoAd is still
     * enabled.
     */
    private boolean isRewardCache;//标记视频广告是否加载过，加载过的广告不能再次showAd

    /**
     * The vendor tag placed in every log entry and in the ADEntry passed to banner callbacks.
     */
    final ADVendorType getADVendorType() {
        return ADVendorType.KUAI_SHOU;
    }

    /**
     * Accepts posId only when Long.parseLong succeeds: "123456" passes, while "12a", an empty
     * string or null fail. Every loader calls this before its own Long.parseLong, so the scene
     * builders never hit a parse exception.
     */
    private boolean idEnable(String id) {
        try {
            Long.parseLong(id);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs on the banner and dialog failure paths. It removes an earlier ad and hides the
     * container. A null container, or one with no children, is left as it is, visibility included.
     */
    private void autoRecycleAD(ViewGroup viewGroup) {
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
            viewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 开屏广告
     *
     * @param adContainer    广告容器
     * @param posId          广告位ID
     * @param splashCallback 广告回调
     */
    private void loadSplash(ViewGroup adContainer, final String posId, ADSplashCallback splashCallback) {
        final String adName = "splash";
        ADLog.d("show " + adName + " KS id = " + posId);

        // posId is validated before the container, so a call with both problems reports only the
        // posId error.
        if (!idEnable(posId)) {
            splashCallback.onError(CODE_PARAMS_NULL, "posId mast be long");
            ADLog.e("show " + adName + " posId error ！！！ posId mast be long ");
            return;
        }

        if (adContainer == null) {
            splashCallback.onError(CODE_PARAMS_NULL, "container is null");
            ADLog.e("show " + adName + " params error ！！！ container must be not null");
            return;
        }

        // Each splash request builds a fresh scene from the numeric posId.
        // needShowMiniWindow(true) is the only option set, and no size is passed.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId)).needShowMiniWindow(true).build();
        // The load is asynchronous: one of the listener methods below reports the result later,
        // and this method returns at once.
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (splashCallback != null) {
                    splashCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                            setPosId(posId).setCode(code).setMsg(msg));
                    splashCallback.onError(code, msg);
                }
                ADLog.e("show " + adName + " failed KS id = " + posId +
                        ", error code = " + code + ", error msg = " + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
                ADLog.d("show " + adName + " onRequestResult KS id = " + posId + ",adNumber = " + adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
                // The splash view is created with the container's context. Its interaction
                // listener sets when the caller hears back: show start only logs SHOW_SUCCESS, a
                // show error calls onError, and both the normal end and a skip call onSuccess.
                // onSuccess therefore means the splash has finished, not that it has appeared.
                View view = splashScreenAd.getView(adContainer.getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (splashCallback != null) {
                            splashCallback.printLog(newInstance(CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                        }
                        ADLog.d("show " + adName + " onADClicked() KS id = " + posId);
                    }

                    @Override
                    public void onAdShowError(int code, String msg) {
                        if (splashCallback != null) {
                            splashCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                                    setPosId(posId).setCode(code).setMsg(msg));
                            splashCallback.onError(code, msg);
                        }
                        ADLog.e("show " + adName + " onAdShowError KS id = " + posId +
                                ", error code = " + code + ", error msg = " + msg);
                    }

                    @Override
                    public void onAdShowStart() {
                        splashCallback.printLog(newInstance(SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                        ADLog.d("show " + adName + " onAdShowStart() KS id = " + posId);
                    }

                    @Override
                    public void onAdShowEnd() {
                        if (splashCallback != null) {
                            splashCallback.onSuccess();
                        }
                        ADLog.d("show " + adName + " onAdShowEnd() KS id = " + posId);
                    }

                    @Override
                    public void onSkippedAd() {
                        if (splashCallback != null) {
                            splashCallback.onSuccess();
                        }
                        ADLog.d("show " + adName + " onSkippedAd() KS id = " + posId);
                    }
                });
                // Earlier children are removed so the container holds only this splash view.
                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }
                adContainer.addView(view);
            }
        });
    }

    /**
     * 信息流banner/dialog
     *
     * @param ty     ADType.BANNER 或 ADType.DIALOG_BANNER
     * @param width  在布局中限定的宽高区域
     * @param height 在布局中限定的宽高区域
     */
    private void loadBanner(final String posId, ADType ty, ViewGroup container, int width, int height, final ADBannerCallback bannerCallback) {
        // Only ADType.BANNER counts as a normal banner. Any other type passed here is named
        // "dialog" and, in setFeedAdView, gets the centered dialog layout.
        boolean isNormalBanner = ty == ADType.BANNER;
        String adName = isNormalBanner ? "banner" : "dialog";
        ADLog.d("show " + adName + " KS id = " + posId + " width = " + width + ", height = " + height);

        // The checks run in the same order as loadSplash: an invalid posId is reported first, then
        // a missing container.
        if (!idEnable(posId)) {
            bannerCallback.onError(CODE_PARAMS_NULL, "posId mast be long");
            ADLog.e("show " + adName + " posId error ！！！ posId mast be long ");
            return;
        }

        if (container == null) {
            bannerCallback.onError(CODE_PARAMS_NULL, "container is null");
            ADLog.e("show " + adName + " params error ！！！ container must be not null");
            return;
        }

        // width and height are the values loadAD resolved and may be 0 when neither the caller nor
        // the delivered config gave a size. adNum(1) asks for a single ad, and only element 0 of
        // the result is used.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId))
                .width(width).height(height)//信息流广告期望的宽高
                .adNum(1)
                .build();

        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (bannerCallback != null) {
                    bannerCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                            setPosId(posId).setCode(code).setMsg(msg));
                    bannerCallback.onError(code, msg);
                    // After a load error the container is emptied and hidden, so an older banner
                    // does not stay on screen next to a failure report.
                    autoRecycleAD(container);
                }
                ADLog.d("show " + adName + " onError KS id = " + posId +
                        ", error code = " + code + ", error msg = " + msg);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> adList) {
                ADLog.d("show " + adName + " onFeedAdLoad() KS id = " + posId);
                // The same code and message are used for an empty list and for a null first
                // element, so the caller cannot tell these two cases apart.
                int errorCode = CODE_AD_NULL;
                String errorMsg = "fetched banner error, sdk callback error";
                if (adList == null || adList.isEmpty()) {
                    if (bannerCallback != null) {
                        bannerCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                                setPosId(posId).setCode(errorCode).setMsg(errorMsg));
                        bannerCallback.onError(errorCode, errorMsg);
                        autoRecycleAD(container);
                    }
                    ADLog.d("show " + adName + " adList KS id = " + posId +
                            ", error code = " + errorCode + ", error msg = " + errorMsg);
                    return;
                }
                // Only the first ad is rendered, which matches the adNum(1) request.
                KsFeedAd ksFeedAd = adList.get(0);
                if (ksFeedAd == null) {
                    if (bannerCallback != null) {
                        bannerCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                                setPosId(posId).setCode(errorCode).setMsg(errorMsg));
                        bannerCallback.onError(errorCode, errorMsg);
                        autoRecycleAD(container);
                    }
                    ADLog.d("show " + adName + " ksFeedAd KS id = " + posId +
                            ", error code = " + errorCode + ", error msg = " + errorMsg);
                    return;
                }
                // Both normal loads and renderDialog finish through setFeedAdView, so layout and
                // success reporting are identical for fresh and preloaded ads.
                setFeedAdView(ksFeedAd, bannerCallback, posId, ty, adName, container, width, height);
            }
        });
    }

    /**
     * 插屏广告
     *
     * @param isInsertScreen true 全屏视频, false 插屏pop
     */
    private void loadInsertScreen(String posId, boolean isInsertScreen, Activity activity, ADInsertCallback insertCallback) {
        // logMsg is set only in the two failure branches. The success branch returns before
        // ADLog.e, so an error is logged only for invalid input.
        String logMsg;
        if (!idEnable(posId)) {
            insertCallback.onError(CODE_PARAMS_NULL, "posId mast be long");
            logMsg = "show loadInsertScreen posId error ！！！ posId mast be long ";
        } else if (activity == null) {
            insertCallback.onError(CODE_PARAMS_NULL, "activity is null");
            logMsg = "show loadInsertScreen params error ！！！ activity must be not null";
        } else {
            // INSERT_SCREEN arrives with true and loads a full-screen video. INSERT_POP arrives
            // with false and loads an interstitial.
            if (isInsertScreen) {
                loadInsertFullScreen(posId, activity, insertCallback);
            } else {
                loadInsertPopScreen(posId, activity, insertCallback);
            }
            return;
        }
        ADLog.e(logMsg);
    }

    private void loadInsertPopScreen(final String posId, Activity activity, ADInsertCallback insertCallback) {
        // The interstitial scene carries only the posId, with no size or orientation.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId)).build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onRequestResult(int adNumber) {
                ADLog.d("show loadInsertScreen onRequestResult KS id = " + posId + ",adNumber = " + adNumber);
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> adList) {
                int errorCode = CODE_AD_NULL;
                String errorMsg = "fetched loadInsertScreen error, sdk callback error";
                // An empty list and a null first ad get the same SHOW_FAIL entry and onError call.
                // Nothing is logged with ADLog on these paths.
                if (adList == null || adList.isEmpty()) {
                    if (insertCallback != null) {
                        insertCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                                setPosId(posId).setCode(errorCode).setMsg(errorMsg));
                        insertCallback.onError(errorCode, errorMsg);
                    }
                    return;
                }
                KsInterstitialAd interstitialAd = adList.get(0);
                if (interstitialAd == null) {
                    if (insertCallback != null) {
                        insertCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                                setPosId(posId).setCode(errorCode).setMsg(errorMsg));
                        insertCallback.onError(errorCode, errorMsg);
                    }
                    return;
                }
                //设置监听listener
                interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (insertCallback != null) {
                            insertCallback.printLog(newInstance(CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                        }
                        ADLog.d("show loadInsertScreen onAdClicked() KS id = " + posId);
                    }

                    @Override
                    public void onAdShow() {
                        // For the interstitial, the show event is the success point: it logs
                        // SHOW_SUCCESS and calls onSuccess. Close, dismiss, skip and video events
                        // below are only written to ADLog and never reach the callback.
                        ADLog.d("show loadInsertScreen succeed KS id = " + posId);
                        if (insertCallback != null) {
                            insertCallback.printLog(newInstance(SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                            insertCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        ADLog.d("show loadInsertScreen onAdClose() KS id = " + posId);
                    }

                    @Override
                    public void onPageDismiss() {
                        ADLog.d("show loadInsertScreen onPageDismiss() KS id = " + posId);
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        ADLog.d("show loadInsertScreen onVideoPlayError() KS id = " + posId + ",code: " + code + ",extra: " + extra);
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        ADLog.d("show loadInsertScreen onVideoPlayEnd() KS id = " + posId);
                    }

                    @Override
                    public void onVideoPlayStart() {
                        ADLog.d("show loadInsertScreen onVideoPlayStart() KS id = " + posId);
                    }

                    @Override
                    public void onSkippedAd() {
                        ADLog.d("show loadInsertScreen onSkippedAd() KS id = " + posId);
                    }
                });
                // The listener is attached before showInterstitialAd so that the first show event
                // already reaches the callback. Sound is enabled for this ad.
                interstitialAd.showInterstitialAd(activity, new KsVideoPlayConfig.Builder().videoSoundEnable(true).build());
            }

            @Override
            public void onError(int code, String msg) {
                if (insertCallback != null) {
                    insertCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                            setPosId(posId).setCode(code).setMsg(msg));
                    insertCallback.onError(code, msg);
                }
                ADLog.d("show loadInsertScreen onError KS id = " + posId +
                        ", error code = " + code + ", error msg = " + msg);
            }
        });
    }

    private void loadInsertFullScreen(final String posId, Activity activity, final ADInsertCallback insertCallback) {
        // The orientation comes from isVertical, so the requested video matches the screen setting
        // delivered at init.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId))
                // 1：竖屏 2：横屏
                .screenOrientation(isVertical ? 1 : 2)
                .build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (insertCallback != null) {
                    insertCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                            setPosId(posId).setCode(code).setMsg(msg));
                    insertCallback.onError(code, msg);
                }
                ADLog.d("show loadInsertScreen onError KS id = " + posId +
                        ", error code = " + code + ", error msg = " + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
                ADLog.d("show loadInsertScreen onRequestResult KS id = " + posId + ",adNumber = " + adNumber);
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                int errorCode = CODE_AD_NULL;
                String errorMsg = "fetched loadInsertScreen error, sdk callback error";
                if (adList == null || adList.isEmpty()) {
                    if (insertCallback != null) {
                        insertCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                                setPosId(posId).setCode(errorCode).setMsg(errorMsg));
                        insertCallback.onError(errorCode, errorMsg);
                    }
                    return;
                }
                KsFullScreenVideoAd fullScreenVideoAd = adList.get(0);
                // An ad is rejected when it is null or when isAdEnable() returns false. The
                // rejection uses the same error code as an empty list.
                if (fullScreenVideoAd == null || !fullScreenVideoAd.isAdEnable()) {
                    if (insertCallback != null) {
                        insertCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                                setPosId(posId).setCode(errorCode).setMsg(errorMsg));
                        insertCallback.onError(errorCode, errorMsg);
                    }
                    return;
                }
                /**
                 * 设置播放时的交互事件
                 */
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        //广告被点击时被调用。
                        if (insertCallback != null) {
                            // A click is logged as CLICK_AD only and does not end the flow.
                            // Success was already reported when playback started.
                            insertCallback.printLog(newInstance(CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                        }
                        ADLog.d("show video onAdClicked() KS id = " + posId);
                    }

                    @Override
                    public void onPageDismiss() {
                        //广告落地页消失时被调用
                        ADLog.d("show loadInsertScreen onPageDismiss() KS id = " + posId);
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        //视频播放出错被调用
                        ADLog.d("show loadInsertScreen onVideoPlayError() KS id = " + posId + ",code: " + code + ",extra: " + extra);
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        //全屏视频播放结束被调用
                        ADLog.d("show loadInsertScreen onVideoPlayEnd() KS id = " + posId);
                    }

                    @Override
                    public void onVideoPlayStart() {
                        //全屏视频开始播放时被调用,成功
                        ADLog.d("show loadInsertScreen succeed KS id = " + posId);
                        // For the full-screen video, success is reported when playback starts, not
                        // when the video ends or is skipped.
                        if (insertCallback != null) {
                            insertCallback.printLog(newInstance(SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                            insertCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        //从全屏视频退出时被调用
                        ADLog.d("show loadInsertScreen onSkippedAd() KS id = " + posId);
                    }
                });
                // A portrait screen passes a null config and leaves the defaults to the SDK. A
                // landscape screen passes showLandscape(true) so the video matches the scene's
                // orientation 2.
                fullScreenVideoAd.showFullScreenVideoAd(activity, isVertical ? null : new KsVideoPlayConfig.Builder().showLandscape(true).build());
            }
        });
    }

    /**
     * 信息流
     *
     * @param ty banner or dialog
     */
    private void setFeedAdView(final KsFeedAd ksFeedAd, final ADBannerCallback bannerCallback,
                               final String posId, ADType ty, String adName,
                               ViewGroup container, int width, int height) {

        // Feed videos are set muted, with dataFlowAutoStart enabled, before the view is created.
        ksFeedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder().videoSoundEnable(false).dataFlowAutoStart(true).build());
        // Clicks are logged as CLICK_AD. The SDK's show and dislike events go only to ADLog,
        // because SHOW_SUCCESS is logged below once the view has been added to the container.
        ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                //广告点击回调
                if (bannerCallback != null) {
                    bannerCallback.printLog(newInstance(CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                }
                ADLog.d("show " + adName + " onAdClicked() KS id = " + posId);
            }

            @Override
            public void onAdShow() {
                //广告展示回调
                ADLog.d("show " + adName + " onAdShow() KS id = " + posId);
            }

            @Override
            public void onDislikeClicked() {
                ADLog.d("show " + adName + " onDislikeClicked() KS id = " + posId);
            }
        });

        //获取广告视图
        View feedView = ksFeedAd.getFeedView(container.getContext());//SDK渲染创意样式的adView.
        // Earlier children are cleared so the dialog or banner container holds only this ad's
        // view.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        //父view和子view有绑定关系，需要先解绑View，否则无法添加到父view
        if (feedView != null && feedView.getParent() != null) {
            // A view that still has a parent cannot be added to another ViewGroup, because Android
            // throws IllegalStateException. The view is therefore detached first, which matters
            // when a preloaded ad's view was attached somewhere before.
            ViewGroup parent = (ViewGroup) feedView.getParent();
            parent.removeView(feedView);
        }
        // A banner is added with the container's default layout params. A dialog gets
        // RelativeLayout params of exactly width by height, centered horizontally. For example,
        // 600 by 400 gives a 600 by 400 slot in the middle of the row.
        if (ty == ADType.BANNER) {//底部banner
            container.addView(feedView);
        } else {//dialog
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(CENTER_HORIZONTAL);
            container.addView(feedView, params);
        }
        if (null != bannerCallback) {
            bannerCallback.printLog(newInstance(SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
            // post defers the size read until after the view has been laid out. Reading getWidth
            // or getHeight straight after addView would usually return 0. The callback receives
            // the rendered size together with an ADEntry that wraps the ad. The SHOW_SUCCESS log
            // entry is written before this runs.
            feedView.post(() -> {
                int wid = feedView.getWidth();
                int hei = feedView.getHeight();
                bannerCallback.onSuccess(new ADEntry(getADVendorType(), ksFeedAd), wid, hei);
                ADLog.d("show " + adName + " success KS id = " + posId + " width = " + wid + ", height = " + hei);
            });
        }
    }

    /**
     * Preloading needs no container and checks only posId. The result is not shown; it is kept in
     * adPreloadViews until RENDER_DIALOG asks for it.
     */
    private void preloadDialog(final String posId, int width, int height, ADBannerCallback bannerCallback) {
        ADLog.d("show preload KS id = " + posId + " width = " + width + ", height = " + height);
        if (!idEnable(posId)) {
            bannerCallback.onError(CODE_PARAMS_NULL, "posId mast be long");
            ADLog.e("show preload KS posId error ！！！ posId mast be long ");
            return;
        }

        KsScene scene = new KsScene.Builder(Long.parseLong(posId))
                .width(width).height(height)//信息流广告期望的宽高
                .adNum(1)
                .build();
        // The request uses the same width, height and adNum(1) scene as loadBanner, so a preloaded
        // ad matches one loaded on demand for the same size.
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (bannerCallback != null) {
                    bannerCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                            setPosId(posId).setCode(code).setMsg(msg));
                    bannerCallback.onError(code, msg);
                }

                ADLog.d("show preload onError KS id = " + posId +
                        ", error code = " + code + ", error msg = " + msg);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> adList) {
                int errorCode = CODE_AD_NULL;
                String errorMsg = "fetched banner error, sdk callback error";
                if (adList == null || adList.isEmpty()) {
                    if (bannerCallback != null) {
                        bannerCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                                setPosId(posId).setCode(errorCode).setMsg(errorMsg));
                        bannerCallback.onError(errorCode, errorMsg);
                    }
                    return;
                }
                KsFeedAd ksFeedAd = adList.get(0);
                if (ksFeedAd == null) {
                    if (bannerCallback != null) {
                        bannerCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                                setPosId(posId).setCode(errorCode).setMsg(errorMsg));
                        bannerCallback.onError(errorCode, errorMsg);
                    }
                    return;
                }
                // The whole list is stored, replacing any earlier preload that was never rendered.
                // No success callback is made here; the caller hears of success only when
                // renderDialog shows the ad.
                adPreloadViews = adList;
                ADLog.d("show preload succeed KS id = " + posId);
            }
        });
    }

    /**
     * The container is checked before the cache, so a null container fails without consuming a
     * preloaded ad.
     */
    private void renderDialog(String posId, ViewGroup container, int width, int height, ADBannerCallback callback) {
        ADLog.d("show render dialog KS id = " + posId);
        if (container == null) {
            callback.onError(CODE_PARAMS_NULL, "container is null");
            ADLog.e("show render dialog error ！！！ container must be not null");
            return;
        }
        // When nothing has been preloaded, the fallback is a normal DIALOG_BANNER load into the
        // same container, so the caller still gets a dialog, only later. This covers a render
        // without a preload, a failed preload, or a preload still in flight.
        if (adPreloadViews == null || adPreloadViews.isEmpty() ) {
            loadBanner(posId, ADType.DIALOG_BANNER, container, width, height, callback);
            ADLog.e("show render dialog preload is null, reload new ad");
            return;
        }
        KsFeedAd ksFeedAd = adPreloadViews.get(0);
        if (ksFeedAd == null) {
            loadBanner(posId, ADType.DIALOG_BANNER, container, width, height, callback);
            ADLog.e("show render dialog preload is null, reload new ad");
            return;
        }
        //取出预加载的广告视图
        setFeedAdView(ksFeedAd, callback, posId, ADType.DIALOG_BANNER, "render dialog", container, width, height);
        // The preload is consumed once the view has been handed to setFeedAdView. The next
        // RENDER_DIALOG falls back to a fresh load unless another preload has completed.
        adPreloadViews.clear();
        adPreloadViews = null;
    }

    /**
     * render is false for PRELOAD_REWARD_VIDEO, which only fills the cache. It is true for
     * REWARD_VIDEO and for renderRewardVideo's reload, which show the ad as soon as it arrives.
     */
    private void preloadRewardVideo(boolean render, Activity act, AdParamsBuilder paramsBuilder,
                                    String posId, ADVideoCallback videoCallback) {
        String adName = render ? "video" : "preload video";
        ADLog.d("show " + adName + " KS id = " + posId);

        if (!idEnable(posId)) {
            videoCallback.onError(CODE_PARAMS_NULL, "posId mast be long");
            ADLog.e("show " + adName + " posId error ！！！ posId mast be long ");
            return;
        }
        if (act == null) {
            videoCallback.onError(CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show " + adName + " params error ！！！ activity must be not null");
            return;
        }

        // The flag is cleared before the new request. While the request is pending,
        // renderRewardVideo cannot show an older mRewardVideoAd and starts its own load instead.
        isRewardCache = false;
        KsScene scene = new KsScene.Builder(Long.parseLong(posId))
                // 1：竖屏 2：横屏
                .screenOrientation(isVertical ? 1 : 2)
                .build();

        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (videoCallback != null) {
                    videoCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                            setPosId(posId).setCode(code).setMsg(msg));
                    videoCallback.onError(code, msg);
                }
                ADLog.d("show " + adName + " onError KS id = " + posId +
                        ", error code = " + code + ", error msg = " + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
                ADLog.d("show " + adName + " onRequestResult KS id = " + posId + ",adNumber = " + adNumber);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                int errorCode = CODE_AD_NULL;
                String errorMsg = "fetched video error, sdk callback error";
                if (adList == null || adList.isEmpty()) {
                    if (videoCallback != null) {
                        videoCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                                setPosId(posId).setCode(errorCode).setMsg(errorMsg));
                        videoCallback.onError(errorCode, errorMsg);
                    }
                    ADLog.d("show " + adName + " onError KS id = " + posId +
                            ", error code = " + errorCode + ", error msg = " + errorMsg);
                    return;
                }

                // The ad is stored in the field before it is checked. A null or disabled ad is
                // still stored, but isRewardCache stays false, so renderRewardVideo will not show
                // it.
                mRewardVideoAd = adList.get(0);
                if (mRewardVideoAd == null || !mRewardVideoAd.isAdEnable()) {
                    if (videoCallback != null) {
                        videoCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                                setPosId(posId).setCode(errorCode).setMsg(errorMsg));
                        videoCallback.onError(errorCode, errorMsg);
                    }
                    ADLog.d("show " + adName + " onError KS id = " + posId +
                            ", error code = " + errorCode + ", error msg = " + errorMsg);
                    return;
                }

                // The cache is marked usable before the abort check. An ad the caller vetoes now
                // stays available for a later RENDER_REWARD_VIDEO.
                isRewardCache = true;
                // setCachedAbort(true) is in force while abortAD decides, and it is reset to false
                // only when the flow continues. After an abort, the paramsBuilder keeps the true
                // value.
                paramsBuilder.setCachedAbort(true);
                boolean abort = videoCallback.abortAD(paramsBuilder);
                if (abort) {
                    ADLog.w("show " + adName + " KS onRewardVideoAdLoad() abort = " + abort);
                    return;
                }
                paramsBuilder.setCachedAbort(false);
                // In preload mode the method stops here with the ad cached and no success
                // callback. Success and reward are reported only when the ad is later rendered.
                if (render) {
                    renderRewardVideo(act, paramsBuilder, posId, videoCallback);
                }
                ADLog.d("show " + adName + " KS onRewardVideoAdLoad()" + " id = " + posId);
            }
        });
    }

    private void renderRewardVideo(Activity act, AdParamsBuilder paramsBuilder, String posId, ADVideoCallback videoCallback) {
        // All three conditions must hold: the flag, a non-null ad, and isAdEnable(). Otherwise the
        // else branch starts a new load that shows the ad on arrival.
        if (isRewardCache && mRewardVideoAd != null && mRewardVideoAd.isAdEnable()) {
            ADLog.d("show render video KS id = " + posId);
            // The flag is cleared before showing. A second render call made while this ad plays
            // fails the check and loads a new ad instead of showing this one again.
            isRewardCache = false;
            mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                // rewardVerified belongs to this listener only, so each shown ad starts at false.
                // onRewardVerify or onVideoPlayEnd sets it to true. onPageDismiss passes it to
                // onSuccess, so closing before either event gives onSuccess(false).
                public boolean rewardVerified = false;

                @Override
                public void onAdClicked() {
                    //广告被点击时被调用。
                    if (videoCallback != null) {
                        videoCallback.printLog(newInstance(CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                    }
                    ADLog.d("show render video onAdClicked() KS id = " + posId);
                }

                @Override
                public void onPageDismiss() {
                    //广告落地页被关闭时被调用
                    if (videoCallback != null) {
                        videoCallback.onSuccess(rewardVerified);
                    }
                    ADLog.d("show render video onPageDismiss() KS id = " + posId);
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    //视频播放出错被调用
                    if (videoCallback != null) {
                        // A playback error is reported through onError with the SDK's code and a
                        // fixed message. The extra value goes only to ADLog.
                        videoCallback.printLog(newInstance(SHOW_FAIL, getADVendorType().getVendor()).
                                setPosId(posId).setCode(code).setMsg("fetched video error, sdk callback error"));
                        videoCallback.onError(code, "fetched video error, sdk callback error");
                    }
                    ADLog.d("show render onVideoPlayError() KS id = " + posId +
                            ", error code = " + code + ", error extra = " + extra);
                }

                @Override
                public void onVideoPlayEnd() {
                    //视频播放结束时被调用
                    this.rewardVerified = true;
                    //视频正常播放结束才可进行奖励发放
                    ADLog.d("show render video onVideoPlayEnd() KS id = " + posId);
                }

                @Override
                public void onVideoPlayStart() {
                    //视频开始播放时被调用
                    if (videoCallback != null) {
                        // SHOW_SUCCESS is logged when playback starts. onSuccess waits for page
                        // dismissal so that it can carry the reward result.
                        videoCallback.printLog(newInstance(SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                    }
                    ADLog.d("show render video onVideoPlayStart() KS id = " + posId);
                    // The reference is dropped as soon as playback starts. The listener keeps the
                    // ad alive for the rest of its events, and the cache can no longer return it.
                    mRewardVideoAd = null;
                }

                @Override
                public void onRewardVerify() {
                    //达到播放奖励触发条件时被调用
                    this.rewardVerified = true;
                    ADLog.d("show render video onRewardVerify() KS id = " + posId);
                }
            });

            // As with the full-screen video, portrait passes null and landscape passes
            // showLandscape(true).
            mRewardVideoAd.showRewardVideoAd(act, isVertical ? null : new KsVideoPlayConfig.Builder().showLandscape(true).build());
        } else {
            ADLog.d("show render video KS ad not cache, reload new ad.");
            // Passing true makes the reload show the ad as soon as it loads, unless abortAD vetoes
            // it.
            preloadRewardVideo(true, act, paramsBuilder, posId, videoCallback);
        }
    }

    @Override
    public void initSDK(Context context, ADSDKBuilder adSDKBuilder) {
        final ADVendorType vendorType = getADVendorType();
        InitializeManager manager = InitializeManager.getInstance();
        // The app id is looked up per vendor in InitializeManager. Notifications are turned off,
        // and debug mode follows the ADSDKBuilder.
        KsAdSDK.init(context, new SdkConfig.Builder().appId(manager.getAppId(vendorType))
                .showNotification(false).debug(adSDKBuilder.isDebug()).build());
        ADLog.v("init KS sdk succeed current version is = " + KsAdSDK.getSDKVersion());

        // Each array is read as {width, height}, with index 0 the width and index 1 the height,
        // and is used by loadAD when the caller gives no positive size.
        mBannerWH = manager.getADTypeWH(vendorType, ADType.BANNER);
        mDialogWH = manager.getADTypeWH(vendorType, ADType.DIALOG_BANNER);
        mInsertPopWH = manager.getADTypeWH(vendorType, ADType.INSERT_POP);
        // Overwrites the default orientation, so every later full-screen and reward request uses
        // the delivered screen setting.
        isVertical = manager.isScreenVertical();
    }

    /**
     * @param paramsBuilder builder
     * @param posId         广告id
     * @param adCallback    广告回调
     * @param <Callback>    强转成具体类型
     */
    @Override
    public <Callback> void loadAD(AdParamsBuilder paramsBuilder, String posId, Callback adCallback) {
        // The activity is read once for every type, though only the video and insert loaders use
        // it. Those loaders report a null activity through onError, and the container types use
        // the container reference instead.
        ADType ty = paramsBuilder.getAdType();
        Activity activity = paramsBuilder.getActivityRef().get();
        // Each case casts adCallback to the callback type its loader expects, so the caller must
        // pass a callback that matches the ADType. An ADType with no case here is silently
        // ignored.
        switch (ty) {
            case SPLASH:
                loadSplash(paramsBuilder.getContainerRef().get(), posId, (ADSplashCallback) adCallback);
                break;
            case BANNER:
                int bannerW, bannerH;
                //当宽高>0时用代码里的，否则取动态下发的（SDK初始化的时候）
                if (paramsBuilder.getWidth() <= 0) {
                    bannerW = (mBannerWH == null || mBannerWH.length == 0) ? 0 : mBannerWH[0];
                } else {
                    bannerW = paramsBuilder.getWidth();
                }
                if (paramsBuilder.getHeight() <= 0) {
                    bannerH = (mBannerWH == null || mBannerWH.length == 0) ? 0 : mBannerWH[1];
                } else {
                    bannerH = paramsBuilder.getHeight();
                }
                loadBanner(posId, ty, paramsBuilder.getContainerRef().get(), bannerW, bannerH, (ADBannerCallback) adCallback);
                break;
            case DIALOG_BANNER:
                int dialogW, dialogH;
                //当宽高>0时用代码里的，否则取动态下发的（SDK初始化的时候）
                if (paramsBuilder.getWidth() <= 0) {
                    dialogW = (mDialogWH == null || mDialogWH.length == 0) ? 0 : mDialogWH[0];
                } else {
                    dialogW = paramsBuilder.getWidth();
                }
                if (paramsBuilder.getHeight() <= 0) {
                    dialogH = (mDialogWH == null || mDialogWH.length == 0) ? 0 : mDialogWH[1];
                } else {
                    dialogH = paramsBuilder.getHeight();
                }
                loadBanner(posId, ty, paramsBuilder.getContainerRef().get(), dialogW, dialogH, (ADBannerCallback) adCallback);
                break;
            case PRELOAD_DIALOG:// 信息流预加载，必须与renderDialog配合
                int pw, ph;
                //当宽高>0时用代码里的，否则取动态下发的（SDK初始化的时候）
                if (paramsBuilder.getWidth() <= 0) {
                    pw = (mDialogWH == null || mDialogWH.length == 0) ? 0 : mDialogWH[0];
                } else {
                    pw = paramsBuilder.getWidth();
                }
                if (paramsBuilder.getHeight() <= 0) {
                    ph = (mDialogWH == null || mDialogWH.length == 0) ? 0 : mDialogWH[1];
                } else {
                    ph = paramsBuilder.getHeight();
                }
                preloadDialog(posId, pw, ph, (ADBannerCallback) adCallback);
                break;
            case RENDER_DIALOG: // 信息流渲染
                int rw, rh;
                //当宽高>0时用代码里的，否则取动态下发的（SDK初始化的时候）
                if (paramsBuilder.getWidth() <= 0) {
                    rw = (mDialogWH == null || mDialogWH.length == 0) ? 0 : mDialogWH[0];
                } else {
                    rw = paramsBuilder.getWidth();
                }
                if (paramsBuilder.getHeight() <= 0) {
                    rh = (mDialogWH == null || mDialogWH.length == 0) ? 0 : mDialogWH[1];
                } else {
                    rh = paramsBuilder.getHeight();
                }
                renderDialog(posId, paramsBuilder.getContainerRef().get(), rw, rh, (ADBannerCallback) adCallback);
                break;
            case RENDER_REWARD_VIDEO:
                // Shows the cached reward ad if one is ready, and otherwise loads one and shows it
                // on arrival.
                renderRewardVideo(activity, paramsBuilder, posId, (ADVideoCallback) adCallback);
                break;
            case PRELOAD_REWARD_VIDEO:
                // Loads and caches the ad only. A later RENDER_REWARD_VIDEO shows it.
                preloadRewardVideo(false, activity, paramsBuilder, posId, (ADVideoCallback) adCallback);
                break;
            case REWARD_VIDEO:
                // Loads and shows the ad in one step through the same method, with render set to
                // true.
                preloadRewardVideo(true, activity, paramsBuilder, posId, (ADVideoCallback) adCallback);
                break;
            case INSERT_SCREEN:
                // true selects the full-screen video path, and false in the next case selects the
                // interstitial.
                loadInsertScreen(posId, true, activity, (ADInsertCallback) adCallback);
                break;
            case INSERT_POP:
                loadInsertScreen(posId, false, activity, (ADInsertCallback) adCallback);
                break;
        }
    }

    @Override
    public void recycleAD(ADEntry adEntry) {

    }

}
