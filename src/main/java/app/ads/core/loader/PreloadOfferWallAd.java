package app.ads.core.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.model.AdParamsBuilder;

/**
 * Preloads an offerwall banner ad, as PreloadDialogBannerAd does with the offerwall ids.
 */
public class PreloadOfferWallAd extends PreloadDialogBannerAd {

    public PreloadOfferWallAd(AdParamsBuilder adParamsBuilder) {
        super(adParamsBuilder, InitializeManager.getInstance().getOfferWallIdsEntry());
    }
}
