package com.norrovex.adbase.callback;

/**
 * Insert screen and insert pop ads.
 */
public interface ADInsertCallback extends BaseADCallback {

    void onSuccess();
}
