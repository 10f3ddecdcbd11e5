package com.norrovex.gamelib.model;

import java.io.Serializable;

/**
 * Settings of a web page screen, as Unity sends them.
 */
public class WebParams implements Serializable {

    public String url;
    public boolean showTitle;
    public boolean isFullScreen;
    public boolean showBack;
}
