/*
 * Gives video-ad callbacks default onSuccess and printLog methods that log through ADLog, each
 * line prefixed with the request's ad type. Subclasses still supply onError and abortAD.
 */
package com.norrovex.adbase.callback;

import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.util.ADLog;

/**
 * Base of the callbacks the video loaders hand to vendors: logs results and events.
 */
public abstract class VideoADCallbackImpl implements ADVideoCallback {
    private final AdParamsBuilder params;

    public VideoADCallbackImpl(AdParamsBuilder params) {
        this.params = params;
    }

    @Override
    public void onSuccess(boolean award) {
        ADLog.d(params.getAdType() + " onSuccess award = " + award);
    }

    @Override
    public void printLog(LogEntry entry) {
        // A null message is left off, so the line then ends at the position id.
        ADLog.d(params.getAdType() + " " + entry.getLogKey().getValue() + " " + entry.getVendorType()
                + " id = " + entry.getPosId() + (entry.getMsg() == null ? "" : ", msg = " + entry.getMsg()));
    }
}
