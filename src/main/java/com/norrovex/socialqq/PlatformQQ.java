/*
 * Shares through the QQ open SDK. Each call creates a Tencent instance for the configured app id,
 * chooses a friend or Qzone share from the action and from whether a video is set, and turns the
 * SDK callbacks into a ResultParams.
 */
package com.norrovex.socialqq;

import android.app.Activity;
import android.text.TextUtils;

import com.norrovex.socialcore.IPlatform;
import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.model.PlatformConfig;
import com.norrovex.socialcore.model.ResultParams;
import com.norrovex.socialcore.model.ShareEntity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ friend (share_qq_friend) and Qzone (any other action) share through the QQ open SDK; a Qzone
 * entity with a video is published.
 */
public class PlatformQQ implements IPlatform {

    @Override
    public void share(Activity activity, PlatformConfig config, String action, ShareEntity shareEntity, ResultListener listener) {
        Tencent tencent = Tencent.createInstance(config.getAppId(), activity.getApplicationContext());
        IUiListener uiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // Reported only when the SDK calls back; SocialComponent then moves the result to
                // the main thread.
                listener.onResult(new ResultParams(ResultParams.SUCCESS, "share success"));
            }

            @Override
            public void onError(UiError error) {
                // The failure message joins the SDK's message and detail as "message: detail".
                listener.onResult(new ResultParams(ResultParams.FAIL, error.errorMessage + ": " + error.errorDetail));
            }
        };
        if ("share_qq_friend".equals(action)) {
            tencent.shareToQQ(activity, ShareHelper.shareToQQ(shareEntity), uiListener);
        } else if (TextUtils.isEmpty(shareEntity.getVideoUrl())) {
            tencent.shareToQzone(activity, ShareHelper.shareToQzone(shareEntity), uiListener);
        } else {
            tencent.publishToQzone(activity, ShareHelper.publishToQzone(shareEntity), uiListener);
        }
    }
}
