package com.soldalin.game.model;

/**
 * Share request from Unity. type: 2 image, 3 web page, 4 music, other text only.
 */
public class ShareInfo {

    public int type;
    public String title;
    public String content;
    public String webUrl;
    public String imgUrlOrPath;
    public String musicUrl;
    public String videoUrl;
}
