package com.norrovex.socialcore;

import android.app.Activity;

import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.model.PlatformConfig;
import com.norrovex.socialcore.model.ShareEntity;

/**
 * A share platform, created by SocialComponent through its no-arg constructor.
 */
public interface IPlatform {

    /**
     * Shares the entity for the given action and answers the listener once.
     */
    void share(Activity activity, PlatformConfig config, String action, ShareEntity shareEntity, ResultListener listener);
}
