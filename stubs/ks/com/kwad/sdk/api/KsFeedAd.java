package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Kuaishou ad SDK's feed ad: a "KS" placeholder of the asked size that answers
 * onAdShow on the main thread; a click on it answers onAdClicked.
 */
public class KsFeedAd {
    private final int width;
    private final int height;
    private AdInteractionListener listener;

    KsFeedAd(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        View view = KsLoadManager.placeholder(context, width, height);
        view.setOnClickListener(v -> listener.onAdClicked());
        KsLoadManager.post(() -> listener.onAdShow());
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }
}
