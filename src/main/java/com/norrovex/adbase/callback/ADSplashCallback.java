package com.norrovex.adbase.callback;

/**
 * Splash ads; onSuccess when the splash is over.
 */
public interface ADSplashCallback extends BaseADCallback {

    void onSuccess();
}
