package com.soldalin.game.model;

/**
 * The native dialog Unity describes: style ("yellow" or "complete"), close, title, content and
 * two buttons.
 */
public class NativeDlgEntry {
    public String style;
    public CloseInfo closeInfo;
    public TitleInfo titleInfo;
    public ContentInfo contentInfo;
    public BtnInfo leftBtnInfo;
    public BtnInfo rightBtnInfo;

    public static class CloseInfo {
        public boolean closeOutside;
        public boolean showCloseIcon;
    }

    public static class TitleInfo {
        public String title;
    }

    /**
     * icon is a URL ("http...") or "search"; the texts may hold HTML.
     */
    public static class ContentInfo {
        public String icon;
        public String iconDesc;
        public String content;
        public String desc;
    }

    /**
     * extraData is what a tap reports when clickClose is set.
     */
    public static class BtnInfo {
        public String text;
        public boolean showVideoIcon;
        public boolean clickClose;
        public String extraData;
    }
}
