/*
 * Wraps the caller's video callback for the render step. A success or an error cancels the
 * preload's pending timeout before it is forwarded. Logs and abort checks go straight to the
 * caller.
 */
package app.ads.core.loader;

import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;

import app.ads.video.PreloadVideoAd;

/**
 * Reports the render of a preloaded video to the caller; the render ends the preload's timeout.
 */
public class PreloadVideoLoadListener implements ADVideoCallback {
    private final PreloadVideoAd preload;
    private final ADVideoCallback callback;

    public PreloadVideoLoadListener(PreloadVideoAd preload, AdParamsBuilder params, ADVideoCallback callback) {
        this.preload = preload;
        this.callback = callback;
    }

    @Override
    public void onSuccess(boolean award) {
        // Cancelling first keeps the preload's timeout from firing once the render has a result;
        // award passes through unchanged.
        preload.stop();
        callback.onSuccess(award);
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

    @Override
    public boolean abortAD(AdParamsBuilder adParamsBuilder) {
        // Whether a loaded video is dropped is left entirely to the caller's answer.
        return callback.abortAD(adParamsBuilder);
    }
}
