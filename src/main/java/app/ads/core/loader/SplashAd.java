/*
 * Ties CoreAdLoader to the splash ids, which it tries in order and falls back through on errors.
 */
package app.ads.core.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.model.AdParamsBuilder;

/**
 * Loads a splash ad into the params' container.
 */
public class SplashAd extends CoreAdLoader<ADSplashCallback> {

    /**
     * Building the loader also starts the params' timeout, if any, through the base constructor.
     */
    public SplashAd(AdParamsBuilder adParamsBuilder) {
        super(adParamsBuilder, InitializeManager.getInstance().getSplashIdsEntry());
    }
}
