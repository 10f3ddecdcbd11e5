package com.norrovex.adbase.model;

import java.util.List;

/**
 * The server's ad config (Gson model): the ids of each ad type, the ad tag and the ads-off flag.
 */
public class ADStratifiedModel {
    public List<ADIdModel> splashIds;
    public List<ADIdModel> bannerIds;
    public List<ADIdModel> videoIds;
    public List<ADIdModel> insertScreenIds;
    public List<ADIdModel> insertPopIds;
    public List<ADIdModel> dialogIds;
    public List<ADIdModel> offerWallsIds;
    public String adTag;
    /** 1 closes all ads. */
    public int adClose;
    private boolean openSplashDialog;

    public boolean isOpenSplashDialog() {
        return openSplashDialog;
    }
}
