// Stand-in for the Unity player activity (the engine is not rebuilt): a FrameLayout root whose
// first child is a plain placeholder for the player view, then the subclass hook.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class UnityActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        TextView player = new TextView(this);
        player.setText("Unity");
        player.setTextColor(Color.WHITE);
        player.setGravity(Gravity.CENTER);
        player.setBackgroundColor(Color.rgb(34, 40, 49));
        root.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        onCreateActivity(root);
    }

    /**
     * Called once the root holds the player view at index 0.
     */
    protected abstract void onCreateActivity(ViewGroup root);
}
