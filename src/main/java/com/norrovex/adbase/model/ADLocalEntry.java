/*
 * Immutable holder of seven ADStratifiedEntry values, one per ad type, set once through the
 * constructor and read through the matching getters.
 */
package com.norrovex.adbase.model;

/**
 * The locally configured id entries of every ad type.
 */
public class ADLocalEntry {
    private final ADStratifiedEntry splashEntry, bannerEntry, videoEntry, dialogEntry,
            insertScreenEntry, insertPopEntry, offerWallEntry;

    /**
     * Argument order is splash, banner, video, dialog, insert screen, insert pop, offerwall.
     * Swapping two arguments still compiles, because all share one type, but files ids under the
     * wrong ad type. Nothing is checked, so any entry may be null.
     */
    public ADLocalEntry(ADStratifiedEntry splashEntry, ADStratifiedEntry bannerEntry, ADStratifiedEntry videoEntry,
                        ADStratifiedEntry dialogEntry, ADStratifiedEntry insertScreenEntry,
                        ADStratifiedEntry insertPopEntry, ADStratifiedEntry offerWallEntry) {
        this.splashEntry = splashEntry;
        this.bannerEntry = bannerEntry;
        this.videoEntry = videoEntry;
        this.dialogEntry = dialogEntry;
        this.insertScreenEntry = insertScreenEntry;
        this.insertPopEntry = insertPopEntry;
        this.offerWallEntry = offerWallEntry;
    }

    public ADStratifiedEntry getSplashEntry() {
        return splashEntry;
    }

    public ADStratifiedEntry getBannerEntry() {
        return bannerEntry;
    }

    public ADStratifiedEntry getVideoEntry() {
        return videoEntry;
    }

    public ADStratifiedEntry getDialogEntry() {
        return dialogEntry;
    }

    public ADStratifiedEntry getInsertScreenEntry() {
        return insertScreenEntry;
    }

    public ADStratifiedEntry getInsertPopEntry() {
        return insertPopEntry;
    }

    public ADStratifiedEntry getOfferWallEntry() {
        return offerWallEntry;
    }
}
