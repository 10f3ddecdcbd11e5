package com.norrovex.gamelib.ui.base;

/**
 * Window settings a screen picks in initStatusBar; BaseActivity applies them.
 */
public class StatusBarValue {

    public enum LayoutMode {
        /** No title and no status bar. */
        FULLSCREEN
    }

    LayoutMode layoutMode;

    public void setLayoutMode(LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }
}
