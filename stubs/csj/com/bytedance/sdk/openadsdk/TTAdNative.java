package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

/**
 * Stand-in for the CSJ ad SDK's ad loader: every load answers on the main thread with one ad (a
 * plain placeholder); an empty code id answers onError. A splash is dismissed on the main thread
 * after its load is answered.
 */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void loadSplashAd(String codeId, NativeExpressAdListener listener) {
        load(codeId, listener, () -> {
            TTNativeExpressAd ad = new TTNativeExpressAd(context,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onNativeExpressAdLoad(ad);
            post(() -> ad.listener.onAdDismiss());
        });
    }

    /**
     * A width or height of 0 or less fills the width / wraps the height.
     */
    public void loadNativeExpressAd(String codeId, int width, int height, NativeExpressAdListener listener) {
        load(codeId, listener, () -> listener.onNativeExpressAdLoad(new TTNativeExpressAd(context,
                width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT)));
    }

    public void loadFullScreenVideoAd(String codeId, FullScreenVideoAdListener listener) {
        load(codeId, listener, () -> listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd()));
    }

    public void loadRewardVideoAd(String codeId, RewardVideoAdListener listener) {
        load(codeId, listener, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        });
    }

    private void load(String codeId, CommonListener listener, Runnable answer) {
        post(() -> {
            if (TextUtils.isEmpty(codeId)) {
                listener.onError(40001, "code id is empty");
            } else {
                answer.run();
            }
        });
    }

    public interface CommonListener {
        void onError(int code, String msg);
    }

    public interface NativeExpressAdListener extends CommonListener {
        void onNativeExpressAdLoad(TTNativeExpressAd ad);
    }

    public interface FullScreenVideoAdListener extends CommonListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
