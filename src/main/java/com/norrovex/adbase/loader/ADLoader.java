/*
 * Sends ad load requests to a per-type loader object chosen by the builder's ad type. Before
 * loading, it checks that the callback matches that type and, for view-based types, that a live
 * container view is attached. Each type can load synchronously, fetching its ids entry on the
 * calling thread and passing it to the load, or asynchronously through requestEntryAndLoad. The
 * three preload types keep their loader object in fields of this singleton, so a later render
 * request of the matching type can reuse the stored vendor entry. If nothing was preloaded, a
 * render request falls back to the plain type by rewriting the builder's ad type and dispatching
 * again.
 */
package com.norrovex.adbase.loader;

import android.content.Context;

import app.ads.core.loader.BannerAd;
import app.ads.core.loader.DialogBannerAd;
import app.ads.core.loader.InsertPopAd;
import app.ads.core.loader.InsertScreenAd;
import app.ads.core.loader.OfferWallAd;
import app.ads.core.loader.PreloadDialogBannerAd;
import app.ads.core.loader.PreloadDialogLoadListener;
import app.ads.core.loader.PreloadOfferWallAd;
import app.ads.core.loader.PreloadOfferWallLoadListener;
import app.ads.video.PreloadVideoAd;
import app.ads.core.loader.PreloadVideoLoadListener;
import app.ads.core.loader.SplashAd;
import app.ads.video.VideoAd;
import app.ads.video.VideoVendorLoader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.callback.BaseADCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.MsgUtils;


/**
 * 广告加载。
 */
public class ADLoader {

    /**
     * Single shared instance, volatile so the double-checked locking in getInstance never
     * publishes a half-built object to another thread.
     */
    private static volatile ADLoader instance;

    /**
     * Vendor loader cached on first use by getADVendorLoaderImpl; while InitializeManager returns
     * null it stays null and is asked for again on the next call.
     */
    private VideoVendorLoader loadVendorImpl;

    //预加载的视频广告资源
    private PreloadVideoAd preloadVideoLoader;

    //预加载的对话Banner广告资源
    private PreloadDialogBannerAd preloadDialogLoader;

    //预加载的积分墙广告资源
    private PreloadOfferWallAd preloadOfferWallLoader;

    /**
     * Private so instances come only from getInstance.
     */
    private ADLoader() {
    }

    /**
     * Lazily takes the vendor loader from InitializeManager and keeps it, so later calls skip the
     * lookup; callers must still handle a null result, as the render branches and recycleAD do.
     */
    private VideoVendorLoader getADVendorLoaderImpl() {
        if (loadVendorImpl == null) {
            loadVendorImpl = InitializeManager.getInstance().getADVendorLoaderImpl();
        }
        return loadVendorImpl;
    }

    public static ADLoader getInstance() {
        // First unlocked check keeps the common case, an existing instance, free of
        // synchronization.
        if (instance == null) {
            synchronized (ADLoader.class) {
                // Second check under the lock stops two threads that both passed the first check
                // from each creating an instance.
                if (instance == null) {
                    instance = new ADLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 获取广告整个大流程的标签
     *
     * @return 广告标签
     */
    public String getADTag() {
        // Reads the tag straight from InitializeManager each time; nothing is cached here.
        return InitializeManager.getInstance().getADTag();
    }

    /**
     * 同步加载广告的方式
     * 加载不同的广告类型时，传入对应类型的AdParamsBuilder和合理的回调Callbak
     *
     * @param adParamsBuilder 参数类
     * @param callback        合理的回调Callbak，否则抛错
     *                        {@link ADBannerCallback}
     *                        {@link ADInsertCallback}
     */
    @Deprecated
    public <Callback extends BaseADCallback> void loadAD(AdParamsBuilder adParamsBuilder,
                                                         Callback callback) {
        // Deprecated entry point that always takes the synchronous path; the render fallbacks also
        // re-enter through it when isAsync is false.
        loadAD(false, adParamsBuilder, callback);
    }

    /**
     * 广告加载调度入口，按广告类型的序号分派
     *
     * @param isAsync         是否启用异步加载广告
     * @param adParamsBuilder {@link AdParamsBuilder}
     * @param callback        回调监听
     */
    private <Callback extends BaseADCallback> void loadAD(boolean isAsync,
                                                          AdParamsBuilder adParamsBuilder,
                                                          Callback callback) {
        // A null builder is rejected before the switch, which would otherwise throw a
        // NullPointerException on getAdType.
        if (adParamsBuilder == null) {
            throw new IllegalArgumentException("adParamsBuilder must not be null");
        }
        // Types without a case reach default and return silently, with no callback invoked; a null
        // ad type makes the enum switch throw a NullPointerException.
        switch (adParamsBuilder.getAdType()) {
            case BANNER:
                // instanceof is false for null, so a null callback also throws here rather than
                // failing later inside the loader.
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("banner ad callback must instanceof ADBannerCallback");
                }
                // Both the reference holder and the view it points to must be non-null; a
                // container that was set but has since gone fails the same way as one never set.
                if (adParamsBuilder.getContainerRef() == null
                        || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("banner ad need AdParamsBuilder.setContainer(view)");
                }
                // A fresh BannerAd is built for each request and not kept, so plain banner loads
                // share no state between calls.
                final BannerAd bannerAd = new BannerAd(adParamsBuilder);
                if (isAsync) {
                    bannerAd.requestEntryAndLoad(getADVendorLoaderImpl(), false,
                            (ADBannerCallback) callback);
                } else {
                    // The synchronous path fetches the ids entry on the calling thread and hands
                    // it straight to the load.
                    bannerAd.loadWithEntry(false, getADVendorLoaderImpl(),
                            (ADBannerCallback) callback,
                            bannerAd.entryProvider.getEntry(false, false, null));
                }
                break;
            // Unlike INSERT_POP, the full-screen insert needs no container, so only the callback
            // type is checked.
            case INSERT_SCREEN:
                if (!(callback instanceof ADInsertCallback)) {
                    throw new IllegalArgumentException("insert screen ad callback must instanceof ADInsertCallback");
                }
                final InsertScreenAd insertScreenAd = new InsertScreenAd(adParamsBuilder);
                if (isAsync) {
                    insertScreenAd.requestEntryAndLoad(getADVendorLoaderImpl(), false,
                            (ADInsertCallback) callback);
                } else {
                    insertScreenAd.loadWithEntry(false, getADVendorLoaderImpl(),
                            (ADInsertCallback) callback,
                            insertScreenAd.entryProvider.getEntry(false, false, null));
                }
                break;
            case INSERT_POP:
                if (!(callback instanceof ADInsertCallback)) {
                    throw new IllegalArgumentException("insert pop ad callback must instanceof ADInsertCallback");
                }
                if (adParamsBuilder.getContainerRef() == null
                        || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("insert pop ad need AdParamsBuilder.setContainer(view)");
                }
                final InsertPopAd insertPopAd = new InsertPopAd(adParamsBuilder);
                if (isAsync) {
                    insertPopAd.requestEntryAndLoad(getADVendorLoaderImpl(), false,
                            (ADInsertCallback) callback);
                } else {
                    insertPopAd.loadWithEntry(false, getADVendorLoaderImpl(),
                            (ADInsertCallback) callback,
                            insertPopAd.entryProvider.getEntry(false, false, null));
                }
                break;
            case REWARD_VIDEO:
                if (!(callback instanceof ADVideoCallback)) {
                    throw new IllegalArgumentException("video ad callback must instanceof ADVideoCallback");
                }
                // Video loads call loadVideoAd rather than loadWithEntry, but the entry is still
                // fetched synchronously on the calling thread.
                final VideoAd videoAd = new VideoAd(adParamsBuilder);
                if (isAsync) {
                    videoAd.requestEntryAndLoad(getADVendorLoaderImpl(), false,
                            (ADVideoCallback) callback);
                } else {
                    videoAd.loadVideoAd(false, getADVendorLoaderImpl(),
                            (ADVideoCallback) callback,
                            videoAd.entryProvider.getEntry(false, false, null));
                }
                break;
            case PRELOAD_REWARD_VIDEO:
                if (!(callback instanceof ADVideoCallback)) {
                    throw new IllegalArgumentException("video ad callback must instanceof ADVideoCallback");
                }
                // Replaces any earlier preloaded video; RENDER_REWARD_VIDEO later reads this
                // field, so only the most recent preload can be rendered.
                preloadVideoLoader = new PreloadVideoAd(adParamsBuilder);
                if (isAsync) {
                    preloadVideoLoader.requestEntryAndLoad(getADVendorLoaderImpl(), false,
                            (ADVideoCallback) callback);
                } else {
                    // The assignment inside the argument both stores the fetched entry on the
                    // preload object and passes it to the load, so a later render can reuse it.
                    preloadVideoLoader.loadVideoAd(false, getADVendorLoaderImpl(),
                            (ADVideoCallback) callback,
                            preloadVideoLoader.vendorEntry = preloadVideoLoader.entryProvider.getEntry(false, false, null));
                }
                break;
            case RENDER_REWARD_VIDEO:
                if (!(callback instanceof ADVideoCallback)) {
                    throw new IllegalArgumentException("video ad callback must instanceof ADVideoCallback");
                }
                // The field is read once into a local so both the null check and the later use see
                // the same object.
                final PreloadVideoAd preloadVideoAd = preloadVideoLoader;
                if (preloadVideoAd != null) {
                    // The render request's builder replaces the one given at preload time, and the
                    // stored vendor entry is then copied onto it before the vendor load.
                    preloadVideoAd.adParams = adParamsBuilder;
                    VideoVendorLoader vendorLoader = getADVendorLoaderImpl();
                    ADVideoCallback videoCallback = (ADVideoCallback) callback;
                    ADVendorEntry vendorEntry = preloadVideoAd.vendorEntry;
                    // Both the stored entry and a vendor loader are required; if either is missing
                    // the caller gets CODE_AD_NULL through onError instead of an exception.
                    if (vendorEntry != null && vendorLoader != null) {
                        preloadVideoAd.adParams.setADVendorEntry(vendorEntry);
                        // Loads directly with the stored entry's vendor type and position id, with
                        // no new entry fetch; this branch ignores isAsync. The preload field is
                        // not cleared here, so a second render reuses the same preload object and
                        // entry.
                        vendorLoader.load(preloadVideoAd.adParams,
                                preloadVideoAd.vendorEntry.getVendorType(),
                                preloadVideoAd.vendorEntry.getPosId(),
                                new PreloadVideoLoadListener(preloadVideoAd, preloadVideoAd.adParams, videoCallback));
                    } else {
                        videoCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
                        ADLog.e("load render video failed, cause ADVendorEntry is null, maybe has not ids configuration");
                    }
                } else {
                    // With nothing preloaded, the caller's builder is changed to REWARD_VIDEO and
                    // dispatched again; for example a RENDER_REWARD_VIDEO request before any
                    // PRELOAD_REWARD_VIDEO ends in the REWARD_VIDEO case and builds a new VideoAd,
                    // while the caller's builder keeps the rewritten type.
                    adParamsBuilder.setAdType(ADType.REWARD_VIDEO);
                    if (isAsync) {
                        loadADAsync(adParamsBuilder, callback);
                    } else {
                        loadAD(adParamsBuilder, callback);
                    }
                }
                break;
            case PRELOAD_DIALOG:
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("preload dialog banner ad callback must instanceof ADBannerCallback");
                }
                // The dialog preload needs no container, unlike its render step, and replaces any
                // previously stored dialog preload.
                preloadDialogLoader = new PreloadDialogBannerAd(adParamsBuilder);
                if (isAsync) {
                    preloadDialogLoader.requestEntryAndLoad(getADVendorLoaderImpl(), false,
                            (ADBannerCallback) callback);
                } else {
                    VideoVendorLoader vendorLoader = getADVendorLoaderImpl();
                    // The entry is stored on the preload object before loadPreloadEntry is called,
                    // since that call takes no entry argument, and a later RENDER_DIALOG reads
                    // this same field.
                    preloadDialogLoader.preloadEntry = preloadDialogLoader.entryProvider.getEntry(false, false, null);
                    preloadDialogLoader.loadPreloadEntry(false, vendorLoader,
                            (ADBannerCallback) callback);
                }
                break;
            case RENDER_DIALOG:
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("render dialog banner ad callback must instanceof ADBannerCallback");
                }
                // The container is checked before the preload lookup, so a render with no view
                // throws even when a preload exists; the DIALOG_BANNER fallback checks it again.
                if (adParamsBuilder.getContainerRef() == null
                        || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("render dialog banner ad need AdParamsBuilder.setContainer(view)");
                }
                final PreloadDialogBannerAd preloadDialogAd = preloadDialogLoader;
                if (preloadDialogAd != null) {
                    // As with video, the render builder replaces the preload builder and receives
                    // the preloaded entry before the vendor load.
                    preloadDialogAd.adParamsBuilder = adParamsBuilder;
                    VideoVendorLoader vendorLoader = getADVendorLoaderImpl();
                    ADBannerCallback bannerCallback = (ADBannerCallback) callback;
                    ADVendorEntry preloadEntry = preloadDialogAd.preloadEntry;
                    // A missing preloaded entry or vendor loader is reported through onError with
                    // CODE_AD_NULL and logged, with no fallback to a fresh load.
                    if (preloadEntry != null && vendorLoader != null) {
                        preloadDialogAd.adParamsBuilder.setADVendorEntry(preloadEntry);
                        vendorLoader.load(preloadDialogAd.adParamsBuilder,
                                preloadDialogAd.preloadEntry.getVendorType(),
                                preloadDialogAd.preloadEntry.getPosId(),
                                new PreloadDialogLoadListener(preloadDialogAd, preloadDialogAd.adParamsBuilder, bannerCallback));
                    } else {
                        bannerCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
                        ADLog.e("load dialog failed, cause ADVendorEntry is null, maybe has not ids configuration");
                    }
                } else {
                    // With no dialog preload stored, the request is retyped as DIALOG_BANNER and
                    // re-dispatched in the same sync or async mode.
                    adParamsBuilder.setAdType(ADType.DIALOG_BANNER);
                    if (isAsync) {
                        loadADAsync(adParamsBuilder, callback);
                    } else {
                        loadAD(adParamsBuilder, callback);
                    }
                }
                break;
            case DIALOG_BANNER:
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("dialog banner ad callback must instanceof ADBannerCallback");
                }
                if (adParamsBuilder.getContainerRef() == null
                        || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("dialog banner ad need AdParamsBuilder.setContainer(view)");
                }
                // Plain dialog banners get a new DialogBannerAd per request, with no link to
                // preloadDialogLoader.
                final DialogBannerAd dialogBannerAd = new DialogBannerAd(adParamsBuilder);
                if (isAsync) {
                    dialogBannerAd.requestEntryAndLoad(getADVendorLoaderImpl(), false,
                            (ADBannerCallback) callback);
                } else {
                    dialogBannerAd.loadWithEntry(false, getADVendorLoaderImpl(),
                            (ADBannerCallback) callback,
                            dialogBannerAd.entryProvider.getEntry(false, false, null));
                }
                break;
            case SPLASH:
                if (!(callback instanceof ADSplashCallback)) {
                    throw new IllegalArgumentException("splash ad callback must instanceof ADSplashCallback");
                }
                if (adParamsBuilder.getContainerRef() == null
                        || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("splash ad need AdParamsBuilder.setContainer(view)");
                }
                // Splash needs both an ADSplashCallback and a live container before a new SplashAd
                // is built.
                final SplashAd splashAd = new SplashAd(adParamsBuilder);
                if (isAsync) {
                    splashAd.requestEntryAndLoad(getADVendorLoaderImpl(), false,
                            (ADSplashCallback) callback);
                } else {
                    splashAd.loadWithEntry(false, getADVendorLoaderImpl(),
                            (ADSplashCallback) callback,
                            splashAd.entryProvider.getEntry(false, false, null));
                }
                break;
            case PRELOAD_OFFERWALL_BANNER:
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("offerwall ad callback must instanceof ADBannerCallback");
                }
                // Offer-wall preload mirrors the dialog preload: no container check, and the
                // newest preload replaces the stored one.
                preloadOfferWallLoader = new PreloadOfferWallAd(adParamsBuilder);
                if (isAsync) {
                    preloadOfferWallLoader.requestEntryAndLoad(getADVendorLoaderImpl(), false,
                            (ADBannerCallback) callback);
                } else {
                    VideoVendorLoader vendorLoader = getADVendorLoaderImpl();
                    // The entry is stored on the preload object before loadPreloadEntry, which
                    // takes no entry argument, and RENDER_OFFERWALL_BANNER reads it back from this
                    // field.
                    preloadOfferWallLoader.preloadEntry = preloadOfferWallLoader.entryProvider.getEntry(false, false, null);
                    preloadOfferWallLoader.loadPreloadEntry(false, vendorLoader,
                            (ADBannerCallback) callback);
                }
                break;
            case RENDER_OFFERWALL_BANNER:
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("offerwall ad callback must instanceof ADBannerCallback");
                }
                // The container must be live before the stored preload is used or the request
                // falls back.
                if (adParamsBuilder.getContainerRef() == null
                        || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("offerwall ad need AdParamsBuilder.setContainer(view)");
                }
                final PreloadOfferWallAd preloadOfferWallAd = preloadOfferWallLoader;
                if (preloadOfferWallAd != null) {
                    preloadOfferWallAd.adParamsBuilder = adParamsBuilder;
                    VideoVendorLoader vendorLoader = getADVendorLoaderImpl();
                    ADBannerCallback bannerCallback = (ADBannerCallback) callback;
                    ADVendorEntry preloadEntry = preloadOfferWallAd.preloadEntry;
                    // Rendering needs both the preloaded entry and a vendor loader; otherwise the
                    // callback receives CODE_AD_NULL and nothing is loaded.
                    if (preloadEntry != null && vendorLoader != null) {
                        preloadOfferWallAd.adParamsBuilder.setADVendorEntry(preloadEntry);
                        vendorLoader.load(preloadOfferWallAd.adParamsBuilder,
                                preloadOfferWallAd.preloadEntry.getVendorType(),
                                preloadOfferWallAd.preloadEntry.getPosId(),
                                new PreloadOfferWallLoadListener(preloadOfferWallAd, preloadOfferWallAd.adParamsBuilder, bannerCallback));
                    } else {
                        bannerCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
                        ADLog.e("load dialog failed, cause ADVendorEntry is null, maybe has not ids configuration");
                    }
                } else {
                    // With nothing preloaded, the caller's builder is retyped to OFFERWALL_BANNER
                    // and dispatched again, which repeats the container check and builds a new
                    // OfferWallAd.
                    adParamsBuilder.setAdType(ADType.OFFERWALL_BANNER);
                    if (isAsync) {
                        loadADAsync(adParamsBuilder, callback);
                    } else {
                        loadAD(adParamsBuilder, callback);
                    }
                }
                break;
            case OFFERWALL_BANNER:
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("offerwall ad callback must instanceof ADBannerCallback");
                }
                if (adParamsBuilder.getContainerRef() == null
                        || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("offerwall ad need AdParamsBuilder.setContainer(view)");
                }
                // A new OfferWallAd per request, independent of any offer-wall preload.
                final OfferWallAd offerWallAd = new OfferWallAd(adParamsBuilder);
                if (isAsync) {
                    offerWallAd.requestEntryAndLoad(getADVendorLoaderImpl(), false,
                            (ADBannerCallback) callback);
                } else {
                    offerWallAd.loadWithEntry(false, getADVendorLoaderImpl(),
                            (ADBannerCallback) callback,
                            offerWallAd.entryProvider.getEntry(false, false, null));
                }
                break;
            // Unhandled types are ignored without error or callback, so a caller waiting on one
            // gets no result.
            default:
                break;
        }
    }

    /**
     * 异步广告加载API
     * 加载不同的广告类型时，传入对应类型的AdParamsBuilder和合理的回调Callbak
     *
     * @param adParamsBuilder 参数类
     * @param callback        合理的回调Callbak，否则抛错
     *                        {@link ADBannerCallback}
     *                        {@link ADInsertCallback}
     */
    public <Callback extends BaseADCallback> void loadADAsync(AdParamsBuilder adParamsBuilder,
                                                              Callback callback) {
        // Public asynchronous entry; render fallbacks reached from here stay asynchronous by
        // calling back into this method.
        loadAD(true, adParamsBuilder, callback);
    }

    /**
     * 释放广告资源，交由对应厂商的加载器回收
     *
     * @param adEntry 广告信息入口
     */
    public void recycleAD(ADEntry adEntry) {
        // With no vendor loader available, recycling does nothing.
        VideoVendorLoader loadImpl = getADVendorLoaderImpl();
        if (loadImpl == null) {
            return;
        }
        // A null entry is ignored, so callers may recycle an entry that never loaded.
        if (adEntry != null) {
            try {
                // The per-vendor loader is looked up by the entry's vendor type; any exception
                // from the lookup or the recycle is caught and logged, so recycling never passes a
                // failure on to the caller.
                loadImpl.loaders.get(adEntry.getVendorType()).recycleAD(adEntry);
            } catch (Exception e) {
                ADLog.e(adEntry.getVendorType() + " recycleAD() method failed : " + MsgUtils.getError(e));
            }
        }
    }

    /**
     * 广告分层策略
     */
    public void setStratifiedStrategy(Context application,
                                      ADStratifiedModel adStratifiedModel) {
        // Passes the application context and stratified model straight to InitializeManager; this
        // class keeps no copy of either.
        InitializeManager.getInstance().setStratifiedStrategy(application, adStratifiedModel);
    }

}
