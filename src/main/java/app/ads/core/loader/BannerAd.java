/*
 * Ties CoreAdLoader to the banner ids, which it tries in order and falls back through on vendor
 * errors.
 */
package app.ads.core.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.model.AdParamsBuilder;

/**
 * Loads a banner ad into the params' container.
 */
public class BannerAd extends CoreAdLoader<ADBannerCallback> {

    /**
     * Building the loader also starts the params' timeout, if one is set, through CoreAdLoader's
     * constructor.
     */
    public BannerAd(AdParamsBuilder adParamsBuilder) {
        super(adParamsBuilder, InitializeManager.getInstance().getBannerIdsEntry());
    }
}
