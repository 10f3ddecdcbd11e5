package com.norrovex.adbase.callback;

import com.norrovex.adbase.model.AdParamsBuilder;

/**
 * Reward videos.
 */
public interface ADVideoCallback extends BaseADCallback {

    /**
     * @param award whether the reward was earned
     */
    void onSuccess(boolean award);

    /**
     * Asked once the video is cached: true keeps it cached for a later render instead of showing it.
     */
    boolean abortAD(AdParamsBuilder adParamsBuilder);
}
