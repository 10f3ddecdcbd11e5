/*
 * Loads a video ad through a caller-supplied VideoVendorLoader, using vendor entries from a
 * VideoIdsEntryProvider, and tries the next entry after each failed load while the provider
 * reports a fallback. An entry arrives either asynchronously through requestEntryAndLoad or
 * synchronously through fetchAndLoad. Both paths end in loadVideoAd, which stores the callback,
 * writes the entry into the shared AdParamsBuilder and wraps the callback in a
 * VideoADCallbackImpl. That wrapper sets finished on success, on a final error or on a shown ad,
 * and onTimeout checks finished before reporting a timeout.
 */
package app.ads.video;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.callback.VideoADCallbackImpl;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.util.ADLog;

import app.ads.entry.VideoEntryProvider;
import app.ads.entry.VideoIdsEntryProvider;

public class PreloadVideoAd extends BaseAdLoader {

    /**
     * Built once from the video ids entry held by InitializeManager; its hasFallback answer
     * decides whether a load error triggers a retry or reaches the caller.
     */
    public final VideoEntryProvider entryProvider;
    /**
     * Set by loadVideoAd on each attempt, so onTimeout reports to the most recent caller; while it
     * is null a timeout stays silent.
     */
    public ADVideoCallback callback;
    /**
     * Holds the entry of the latest attempt and is reassigned on every retry; if it is null,
     * loadVideoAd reports CODE_AD_NULL instead of loading.
     */
    public ADVendorEntry vendorEntry;
    /**
     * Set on success, on a final error or when SHOW_SUCCESS is logged; onTimeout reports only
     * while it is false.
     */
    public boolean finished;
    /**
     * Same builder handed to the base class; loadVideoAd writes each attempt's vendor entry into
     * it before the loader receives it.
     */
    public AdParamsBuilder adParams;

    public PreloadVideoAd(AdParamsBuilder adParams) {
        super();
        super.setAdParams(adParams);
        entryProvider = new VideoIdsEntryProvider(InitializeManager.getInstance().getVideoIdsEntry());
        this.adParams = adParams;
    }

    // calling in requestEntry callback
    private void loadWithEntry(VideoVendorLoader vendorLoader, ADVideoCallback callback, ADVendorEntry entry) {
        // Keeps the asynchronously delivered entry in the field, as fetchAndLoad does on the
        // synchronous path.
        vendorEntry = entry;
        loadVideoAd(true, vendorLoader, callback, vendorEntry);
    }

    @Override
    public void onTimeout() {
        // A timeout is reported only if no final outcome has been delivered yet and an attempt has
        // stored a callback.
        if (!finished && callback != null) {
            callback.onError(ErrorCode.CODE_TIMEOUT, ErrorCode.CODE_TIMEOUT_MSG);
        }
    }

    public void requestEntryAndLoad(VideoVendorLoader vendorLoader, boolean failover, ADVideoCallback callback) {
        // The provider hands its chosen entry to the lambda, and loading then runs with requested
        // set to true, so any retry after an error goes back through requestEntry.
        entryProvider.requestEntry(failover, (entry) -> loadWithEntry(vendorLoader, callback, entry));
    }

    public void fetchAndLoad(VideoVendorLoader vendorLoader, boolean failover, ADVideoCallback callback) {
        // Synchronous counterpart of requestEntryAndLoad. The first call passes failover as given,
        // and retries pass true.
        vendorEntry = entryProvider.getEntry(false, failover, null);
        // Passing false for requested makes a later error retry through fetchAndLoad rather than
        // requestEntryAndLoad.
        loadVideoAd(false, vendorLoader, callback, vendorEntry);
    }

    public final void loadVideoAd(
            boolean requested,
            VideoVendorLoader vendorLoader,
            ADVideoCallback callback,
            ADVendorEntry vendorEntry) {
        // Loading needs both an entry and a loader; otherwise the caller gets CODE_AD_NULL and the
        // loader is stopped.
        if (vendorEntry != null && vendorLoader != null) {
            this.callback = callback;
            this.adParams.setADVendorEntry(vendorEntry);
            vendorLoader.load(
                    adParams,
                    vendorEntry.getVendorType(),
                    vendorEntry.getPosId(),
                    new VideoADCallbackImpl(adParams) {

                        @Override
                        public boolean abortAD(AdParamsBuilder param) {
                            // The caller is always asked, and either its answer or the param's own
                            // abort flag stops this loader. For example, with abort false and
                            // isAbort() true the loader stops, yet false is returned unless
                            // aborted is already set.
                            boolean abort = callback.abortAD(param);
                            if (abort || param.isAbort()) {
                                PreloadVideoAd.this.stop();
                            }
                            return aborted || abort;
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // While a fallback exists, an error is never passed to the caller: the
                            // next entry is tried with failover true along the same path that
                            // produced the failing one, and nothing happens once aborted.
                            if (entryProvider.hasFallback()) {
                                if (aborted) {
                                    return;
                                }
                                if (requested) {
                                    requestEntryAndLoad(vendorLoader, true, callback);
                                } else {
                                    fetchAndLoad(vendorLoader, true, callback);
                                }
                                return;
                            }
                            // The error reaches the caller only when no fallback remains, and
                            // finished is set before the callback runs, so a later timeout stays
                            // silent.
                            if (!aborted && callback != null) {
                                finished = true;
                                callback.onError(errorCode, errorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(boolean award) {
                            // super.onSuccess always runs first, even when aborted; the caller
                            // hears of success only if not aborted.
                            super.onSuccess(award);
                            if (!aborted && callback != null) {
                                finished = true;
                                callback.onSuccess(award);
                            }
                        }

                        @Override
                        public void printLog(LogEntry entry) {
                            super.printLog(entry);
                            if (callback != null) {
                                callback.printLog(entry);
                            }
                            // A shown ad marks the attempt finished and clears aborted, so a later
                            // onSuccess or final onError still reaches the caller.
                            if (entry.getLogKey() == LogKey.SHOW_SUCCESS) {
                                finished = true;
                                aborted = false;
                                // the ad is shown, so the timeout timer is no longer needed
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                            }
                        }
                    });
        } else {
            // Reached when either the entry or the loader is null; the caller is told first, then
            // the error is logged and the loader stopped.
            callback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            ADLog.e("load preload video failed, cause ADVendorEntry is null, maybe has not ids configuration");
            stop();
        }
    }
}
