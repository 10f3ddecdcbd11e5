package com.norrovex.adbase.callback;

import com.norrovex.adbase.model.LogEntry;

/**
 * What every ad callback reports: a failure and the ad's events.
 */
public interface BaseADCallback {

    void onError(int code, String msg);

    void printLog(LogEntry logEntry);
}
