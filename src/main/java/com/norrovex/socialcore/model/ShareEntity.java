package com.norrovex.socialcore.model;

/**
 * What to share, filled by Gson. Any type other than image, web page and music shares title and
 * content only; QQ friend needs type 2, 3 or 4.
 */
public class ShareEntity {

    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_WEB = 3;
    public static final int TYPE_MUSIC = 4;

    private int type;
    private String title, content, webUrl, imgUrlOrPath, musicUrl, videoUrl;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * An http(s) url or a local file path.
     */
    public String getImgUrlOrPath() {
        return imgUrlOrPath;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
