package com.norrovex.adbase.callback;

import com.norrovex.adbase.model.ADEntry;

/**
 * Banner, dialog banner and offerwall ads.
 */
public interface ADBannerCallback extends BaseADCallback {

    /**
     * @param width  width of the ad view
     * @param height height of the ad view
     */
    void onSuccess(ADEntry entry, int width, int height);
}
