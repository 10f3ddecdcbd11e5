/*
 * Carries one ad vendor's settings: an app id, a vendor type, per-channel id arrays for five ad
 * types, and banner and dialog sizes. Its nested Builder writes straight into a single instance
 * that build() returns, so calling setters after build() changes the built object. Several getters
 * return fixed values rather than stored ones. Insert-pop and offerwall ids are null and their
 * sizes 0, the video style is an empty string, and the pledge list is empty.
 */
package com.norrovex.adbase.builder;

import com.norrovex.adbase.model.PledgeEntry;
import com.norrovex.adbase.type.ADVendorType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A vendor's app id, its ad ids per channel and its ad sizes. The landscape sizes are the
 * portrait ones; insert pop and offerwall have no ids or sizes here.
 */
public class ADVendorBuilder implements IVendor {
    private String appId;
    private ADVendorType vendorType;
    /**
     * Each map is keyed by channel name, with an array of ad ids as the value. Maps are kept as
     * passed, so later edits to a caller's map show through the getters.
     */
    private HashMap<String, String[]> splashIds, bannerIds, videoIds, dialogIds, insertScreenIds;
    /**
     * Stay 0 until setBannerWH or setDialogWH is called.
     */
    private int bannerWidth, bannerHeight, dialogWidth, dialogHeight;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public ADVendorType getVendorType() {
        return vendorType;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    public HashMap<String, String[]> getChannelSplashIds() {
        return splashIds;
    }

    public HashMap<String, String[]> getChannelBannerIds() {
        return bannerIds;
    }

    public HashMap<String, String[]> getChannelVideoIds() {
        return videoIds;
    }

    public HashMap<String, String[]> getChannelDialogIds() {
        return dialogIds;
    }

    public HashMap<String, String[]> getChannelInsertScreenIds() {
        return insertScreenIds;
    }

    /**
     * Null rather than an empty map, so callers reading insert-pop or offerwall ids must handle
     * null.
     */
    public HashMap<String, String[]> getChannelInsertPopIds() {
        return null;
    }

    public HashMap<String, String[]> getChannelOfferWallIds() {
        return null;
    }

    /**
     * Style part of the composed ids: none is configured locally.
     */
    public String getVideoStyle() {
        return "";
    }

    @Override
    public int getBannerWidth() {
        return bannerWidth;
    }

    @Override
    public int getBannerHeight() {
        return bannerHeight;
    }

    @Override
    public int getBannerLandscapeWidth() {
        return bannerWidth;
    }

    @Override
    public int getBannerLandscapeHeight() {
        return bannerHeight;
    }

    @Override
    public int getDialogWidth() {
        return dialogWidth;
    }

    @Override
    public int getDialogHeight() {
        return dialogHeight;
    }

    @Override
    public int getDialogLandscapeWidth() {
        return dialogWidth;
    }

    @Override
    public int getDialogLandscapeHeight() {
        return dialogHeight;
    }

    @Override
    public int getInsertScreenPopWidth() {
        return 0;
    }

    @Override
    public int getInsertScreenPopHeight() {
        return 0;
    }

    @Override
    public int getOfferWallWidth() {
        return 0;
    }

    @Override
    public int getOfferWallHeight() {
        return 0;
    }

    @Override
    public List<PledgeEntry> getPledgeEntries() {
        // Collections.emptyList is immutable, so adding to the returned list throws
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    public static class Builder {
        private final ADVendorBuilder v = new ADVendorBuilder();

        public Builder setAppId(String appId) {
            v.appId = appId;
            return this;
        }

        public Builder setAdVendorType(ADVendorType vendorType) {
            v.vendorType = vendorType;
            return this;
        }

        public Builder setChannelSplashIds(HashMap<String, String[]> ids) {
            v.splashIds = ids;
            return this;
        }

        public Builder setChannelBannerIds(HashMap<String, String[]> ids) {
            v.bannerIds = ids;
            return this;
        }

        public Builder setChannelVideoIds(HashMap<String, String[]> ids) {
            v.videoIds = ids;
            return this;
        }

        public Builder setChannelDialogIds(HashMap<String, String[]> ids) {
            v.dialogIds = ids;
            return this;
        }

        public Builder setChannelInsertScreenIds(HashMap<String, String[]> ids) {
            v.insertScreenIds = ids;
            return this;
        }

        /**
         * Sets both sizes at once; e.g. setBannerWH(600, 150) makes getBannerWidth and
         * getBannerLandscapeWidth return 600, and both heights return 150.
         */
        public Builder setBannerWH(int width, int height) {
            v.bannerWidth = width;
            v.bannerHeight = height;
            return this;
        }

        public Builder setDialogWH(int width, int height) {
            v.dialogWidth = width;
            v.dialogHeight = height;
            return this;
        }

        public ADVendorBuilder build() {
            // Returns the builder's own instance, not a copy, so repeated build() calls return the
            // same object.
            return v;
        }
    }
}
