/*
 * Loads a video ad through a VideoVendorLoader with vendor entries from a VideoIdsEntryProvider,
 * moving to the next entry after each failed load while the provider reports a fallback. Entries
 * come asynchronously via requestEntryAndLoad, or the caller passes one straight to loadVideoAd,
 * in which case retries pull the next entry synchronously. loadVideoAd saves the callback, writes
 * the entry into the shared AdParamsBuilder and wraps the callback in a VideoADCallbackImpl. That
 * wrapper's outcomes set finished, which onTimeout checks before reporting a timeout.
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

public class VideoAd extends BaseAdLoader {

    /**
     * Created once from InitializeManager's video ids entry; hasFallback decides between retrying
     * and reporting an error.
     */
    public final VideoEntryProvider entryProvider;
    /**
     * Replaced on each load attempt; onTimeout reports to whichever callback was stored last and
     * does nothing while it is null.
     */
    public ADVideoCallback callback;
    /**
     * Becomes true after the caller hears success or a final error, or when SHOW_SUCCESS is
     * logged; after that, a timeout is ignored.
     */
    public boolean finished;
    /**
     * Final and shared with the base class; every attempt overwrites its vendor entry before the
     * loader receives it.
     */
    public final AdParamsBuilder adParams;

    public VideoAd(AdParamsBuilder adParams) {
        super();
        super.setAdParams(adParams);
        entryProvider = new VideoIdsEntryProvider(InitializeManager.getInstance().getVideoIdsEntry());
        this.adParams = adParams;
    }

    // calling in requestEntry callback
    private void loadWithEntry(VideoVendorLoader vendorLoader, ADVideoCallback callback, ADVendorEntry entry) {
        // No entry field is kept here; the entry lives only in adParams once loadVideoAd accepts
        // it.
        loadVideoAd(true, vendorLoader, callback, entry);
    }

    @Override
    public void onTimeout() {
        if (!finished && callback != null) {
            callback.onError(ErrorCode.CODE_TIMEOUT, ErrorCode.CODE_TIMEOUT_MSG);
        }
    }

    public void requestEntryAndLoad(VideoVendorLoader vendorLoader, boolean failover, ADVideoCallback callback) {
        // The entry arrives through the lambda with requested set to true, so an error retries
        // through requestEntry again, with failover true.
        entryProvider.requestEntry(failover, (entry) -> loadWithEntry(vendorLoader, callback, entry));
    }

    public final void loadVideoAd(
            boolean requested,
            VideoVendorLoader vendorLoader,
            ADVideoCallback callback,
            ADVendorEntry vendorEntry) {
        // A null entry or loader ends the load with CODE_AD_NULL instead of starting the vendor.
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
                            // The caller's answer and param.isAbort() each stop the loader, but
                            // only the caller's answer or the existing aborted flag is returned.
                            // For example, abort false with isAbort() true calls stop() and
                            // returns false when not aborted.
                            boolean abort = callback.abortAD(param);
                            if (abort || param.isAbort()) {
                                VideoAd.this.stop();
                            }
                            return aborted || abort;
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // With a fallback available, the error is swallowed and the next entry
                            // is tried along the path that produced the failing one; nothing
                            // happens once aborted.
                            if (entryProvider.hasFallback()) {
                                if (aborted) {
                                    return;
                                }
                                if (requested) {
                                    requestEntryAndLoad(vendorLoader, true, callback);
                                } else {
                                    // Retry on the fetched path, taking the next entry
                                    // synchronously with failover set to true.
                                    loadVideoAd(false, vendorLoader, callback, entryProvider.getEntry(false, true, null));
                                }
                                return;
                            }
                            if (!aborted && callback != null) {
                                // Here the caller hears the error before finished is set, so the
                                // flag turns true only after the callback returns.
                                callback.onError(errorCode, errorMsg);
                                finished = true;
                            }
                        }

                        @Override
                        public void onSuccess(boolean award) {
                            // super.onSuccess runs even when aborted; the caller is notified only
                            // if not aborted, and finished follows the callback.
                            super.onSuccess(award);
                            if (!aborted && callback != null) {
                                callback.onSuccess(award);
                                finished = true;
                            }
                        }

                        @Override
                        public void printLog(LogEntry entry) {
                            super.printLog(entry);
                            if (callback != null) {
                                callback.printLog(entry);
                            }
                            // A shown ad counts as finished and clears aborted, so a closing
                            // onSuccess still reaches the caller.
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
            // Reached for a null loader or a null entry, including a synchronous retry whose
            // getEntry returned null.
            callback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            ADLog.e("load video failed, cause ADVendorEntry is null, maybe has not ids configuration");
            stop();
        }
    }
}
