package app.ads.core.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.model.AdParamsBuilder;

/**
 * Loads an offerwall banner ad into the params' container.
 */
public class OfferWallAd extends CoreAdLoader<ADBannerCallback> {

    public OfferWallAd(AdParamsBuilder adParamsBuilder) {
        super(adParamsBuilder, InitializeManager.getInstance().getOfferWallIdsEntry());
    }
}
