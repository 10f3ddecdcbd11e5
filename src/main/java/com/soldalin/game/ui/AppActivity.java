package com.soldalin.game.ui;

import android.os.Bundle;

/**
 * The launcher screen: the Unity player with the ad layer over it.
 */
public class AppActivity extends ADActivity {

    /**
     * The running screen, used by AppNative and the ad layer. Set before the ad layer is created,
     * because the splash reads it.
     */
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
    }
}
