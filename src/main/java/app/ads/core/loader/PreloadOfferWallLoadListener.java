package app.ads.core.loader;

import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.model.AdParamsBuilder;

/**
 * Reports the render of a preloaded offerwall banner to the caller.
 */
public class PreloadOfferWallLoadListener extends PreloadDialogLoadListener {

    public PreloadOfferWallLoadListener(PreloadOfferWallAd preload, AdParamsBuilder params, ADBannerCallback callback) {
        super(preload, params, callback);
    }
}
