package app.ads.core.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.model.AdParamsBuilder;

import app.ads.video.VideoVendorLoader;

/**
 * Loads a splash ad into the params' container.
 */
public class SplashAd extends CoreAdLoader<ADSplashCallback> {

    public SplashAd(AdParamsBuilder adParamsBuilder) {
        super(adParamsBuilder, InitializeManager.getInstance().getSplashIdsEntry());
    }

    /**
     * The name ADLoader calls for requestEntryAndLoad.
     */
    public void fetchEntryAndLoad(VideoVendorLoader vendorLoader, boolean failover, ADSplashCallback callback) {
        requestEntryAndLoad(vendorLoader, failover, callback);
    }
}
