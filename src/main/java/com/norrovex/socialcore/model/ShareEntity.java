package com.norrovex.socialcore.model;

/**
 * What to share. Any type other than image, web page and music shares title and content only.
 */
public class ShareEntity {

    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_WEB = 3;
    public static final int TYPE_MUSIC = 4;

    private final int type;
    private String title, content, webUrl, imgUrlOrPath, musicUrl, videoUrl;

    public ShareEntity(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public ShareEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ShareEntity setContent(String content) {
        this.content = content;
        return this;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public ShareEntity setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    /**
     * An http(s) url or a local file path.
     */
    public String getImgUrlOrPath() {
        return imgUrlOrPath;
    }

    public ShareEntity setImgUrlOrPath(String imgUrlOrPath) {
        this.imgUrlOrPath = imgUrlOrPath;
        return this;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public ShareEntity setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public ShareEntity setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }
}
