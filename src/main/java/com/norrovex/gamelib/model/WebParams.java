package com.norrovex.gamelib.model;

/**
 * Settings of a web page screen, as Unity sends them.
 */
public class WebParams {

    public String url;
    public boolean showTitle;
    public boolean isFullScreen;
    public boolean showBack;
}
