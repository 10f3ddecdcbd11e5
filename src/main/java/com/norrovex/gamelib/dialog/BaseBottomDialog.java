/*
 * Base for dialogs pinned to the bottom edge, full screen width, as tall as their content, on a
 * white background. Subclasses supply only the content view.
 */
package com.norrovex.gamelib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A full-width dialog at the bottom of the screen showing getContentView().
 */
public abstract class BaseBottomDialog extends Dialog {

    protected Context mContext;

    public BaseBottomDialog(Context context) {
        super(context);
        mContext = context;
    }

    public abstract View getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects feature requests once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        // Set after the content is in place, so the window spans the full width instead of the
        // default dialog width.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
