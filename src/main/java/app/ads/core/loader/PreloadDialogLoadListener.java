/*
 * Wraps the caller's banner callback for the render step. A success or an error first cancels the
 * preload loader's pending timeout and then forwards the result. Logs pass straight through.
 */
package app.ads.core.loader;

import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;

import app.ads.video.BaseAdLoader;

/**
 * Reports the render of a preloaded banner to the caller; the render ends the preload's timeout.
 */
public class PreloadDialogLoadListener implements ADBannerCallback {
    private final BaseAdLoader preload;
    private final ADBannerCallback callback;

    public PreloadDialogLoadListener(PreloadDialogBannerAd preload, AdParamsBuilder params, ADBannerCallback callback) {
        this.preload = preload;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ADEntry entry, int width, int height) {
        // Stopping first keeps the preload's onTimeout from raising a timeout error after this
        // result has arrived.
        preload.stop();
        callback.onSuccess(entry, width, height);
    }

    @Override
    public void onError(int code, String msg) {
        preload.stop();
        callback.onError(code, msg);
    }

    @Override
    public void printLog(LogEntry logEntry) {
        callback.printLog(logEntry);
    }
}
