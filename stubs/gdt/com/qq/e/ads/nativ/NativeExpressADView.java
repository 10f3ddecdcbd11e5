package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the GDT ad SDK's express ad view: a plain "GDT" placeholder of the asked size
 * (full width / wrapped height where none is asked). render answers onRenderSuccess then
 * onADExposure on the main thread; a click answers onADClicked.
 */
public class NativeExpressADView extends TextView {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize adSize, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setText("GDT");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(25, 118, 210));
        setLayoutParams(new ViewGroup.LayoutParams(adSize.width > 0 ? adSize.width : ViewGroup.LayoutParams.MATCH_PARENT,
                adSize.height > 0 ? adSize.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> listener.onADClicked(this));
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        });
    }

    public void destroy() {
        // Nothing held.
    }
}
