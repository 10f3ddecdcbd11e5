package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.HashMap;

/**
 * Stand-in for the GDT ad SDK's express reward video: a load answers loaded then cached, a show
 * answers shown, exposed, reward, complete, closed, each on the main thread; an empty position id
 * answers onError. Expiry, duration and eCPM level are unknown (0, 0, "").
 */
public class ExpressRewardVideoAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final ExpressRewardVideoAdListener listener;
    private boolean shown;

    public ExpressRewardVideoAD(Context context, String posId, ExpressRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(4001, "posId is empty"));
                return;
            }
            listener.onAdLoaded();
            listener.onVideoCached();
        });
    }

    public long getExpireTimestamp() {
        return 0;
    }

    public int getVideoDuration() {
        return 0;
    }

    public String getECPMLevel() {
        return "";
    }

    public VideoAdValidity checkValidity() {
        return shown ? VideoAdValidity.SHOWED : VideoAdValidity.VALID;
    }

    public void showAD(Activity activity) {
        shown = true;
        handler.post(() -> {
            listener.onShow();
            listener.onExpose();
            listener.onReward(new HashMap<>());
            listener.onVideoComplete();
            listener.onClose();
        });
    }
}
