package app.ads.core.loader;

import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.BaseADCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADStratifiedEntry;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.util.ADLog;

import app.ads.entry.VideoEntryProvider;
import app.ads.entry.VideoIdsEntryProvider;
import app.ads.video.BaseAdLoader;
import app.ads.video.VideoVendorLoader;

/**
 * Loads one ad of a non-video type with VideoAd's scheme: a vendor error while a fallback id is
 * left loads the next id through the path the load began with; otherwise the caller hears it.
 * Results after a timeout are dropped until the ad is shown.
 */
public abstract class CoreAdLoader<C extends BaseADCallback> extends BaseAdLoader {

    public final VideoEntryProvider entryProvider;
    public AdParamsBuilder adParamsBuilder;
    private C callback;
    private boolean finished;

    protected CoreAdLoader(AdParamsBuilder adParamsBuilder, ADStratifiedEntry idsEntry) {
        super.setAdParams(adParamsBuilder);
        this.adParamsBuilder = adParamsBuilder;
        entryProvider = new VideoIdsEntryProvider(idsEntry);
    }

    public void requestEntryAndLoad(VideoVendorLoader vendorLoader, boolean failover, C callback) {
        entryProvider.requestEntry(failover, entry -> loadWithEntry(true, vendorLoader, callback, entry));
    }

    /**
     * @param requested whether the entry came from requestEntry, so retries request theirs too
     */
    public void loadWithEntry(boolean requested, VideoVendorLoader vendorLoader, C callback, ADVendorEntry entry) {
        this.callback = callback;
        if (entry == null || vendorLoader == null) {
            callback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            ADLog.e("load " + adParamsBuilder.getAdType() + " failed, cause ADVendorEntry is null, maybe has not ids configuration");
            stop();
            return;
        }
        adParamsBuilder.setADVendorEntry(entry);
        vendorLoader.load(adParamsBuilder, entry.getVendorType(), entry.getPosId(), new Relay(requested, vendorLoader, callback));
    }

    @Override
    public void onTimeout() {
        if (!finished && callback != null) {
            callback.onError(ErrorCode.CODE_TIMEOUT, ErrorCode.CODE_TIMEOUT_MSG);
        }
    }

    /**
     * Marks a result delivered; false when it comes after a timeout.
     */
    private boolean finish() {
        if (aborted) {
            return false;
        }
        finished = true;
        stop();
        return true;
    }

    /**
     * The callback handed to the vendor. It implements every core callback type, so the vendor's
     * cast for the ad type holds, and passes results on to the caller's callback.
     */
    private class Relay implements ADBannerCallback, ADInsertCallback, ADSplashCallback {
        private final boolean requested;
        private final VideoVendorLoader vendorLoader;
        private final C callback;

        Relay(boolean requested, VideoVendorLoader vendorLoader, C callback) {
            this.requested = requested;
            this.vendorLoader = vendorLoader;
            this.callback = callback;
        }

        @Override
        public void onError(int code, String msg) {
            if (finished) {
                return;
            }
            if (!entryProvider.hasFallback()) {
                if (finish()) {
                    callback.onError(code, msg);
                }
            } else if (!aborted) {
                if (requested) {
                    requestEntryAndLoad(vendorLoader, true, callback);
                } else {
                    loadWithEntry(false, vendorLoader, callback, entryProvider.getEntry(false, true, null));
                }
            }
        }

        @Override
        public void onSuccess() {
            if (finish()) {
                if (callback instanceof ADSplashCallback) {
                    ((ADSplashCallback) callback).onSuccess();
                } else {
                    ((ADInsertCallback) callback).onSuccess();
                }
            }
        }

        @Override
        public void onSuccess(ADEntry entry, int width, int height) {
            if (finish()) {
                ((ADBannerCallback) callback).onSuccess(entry, width, height);
            }
        }

        @Override
        public void printLog(LogEntry entry) {
            callback.printLog(entry);
            if (entry.getLogKey() == LogKey.SHOW_SUCCESS) {
                // a shown ad reports again, even after a timeout
                aborted = false;
                finish();
            }
        }
    }
}
