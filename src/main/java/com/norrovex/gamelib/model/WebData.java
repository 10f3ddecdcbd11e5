/*
 * Builds a WebParams by chaining: newInstance sets the URL, and each setter fills one public field
 * and returns the same object.
 */
package com.norrovex.gamelib.model;

/**
 * Fluent builder of the settings handed to the web page screen.
 */
public class WebData extends WebParams {

    /**
     * Flags that are never set stay false.
     */
    public static WebData newInstance(String url) {
        WebData data = new WebData();
        data.url = url;
        return data;
    }

    public WebData setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public WebData setFullScreen(boolean fullScreen) {
        this.isFullScreen = fullScreen;
        return this;
    }

    public WebData showBack(boolean showBack) {
        this.showBack = showBack;
        return this;
    }
}
