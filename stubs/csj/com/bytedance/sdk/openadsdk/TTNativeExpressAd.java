package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the CSJ ad SDK's express ad: a plain "CSJ" placeholder view of the asked layout
 * size. A click on it answers onAdClicked.
 */
public class TTNativeExpressAd {
    private final TextView view;
    ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, int width, int height) {
        view = new TextView(context);
        view.setText("CSJ");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(198, 40, 40));
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.setOnClickListener(v -> listener.onAdClicked());
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getExpressAdView() {
        return view;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked();

        void onAdDismiss();
    }
}
