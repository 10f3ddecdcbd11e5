/*
 * Ties CoreAdLoader to the insert screen ids, which it tries in order and falls back through on
 * vendor errors.
 */
package app.ads.core.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.model.AdParamsBuilder;

/**
 * Loads and shows an insert screen ad.
 */
public class InsertScreenAd extends CoreAdLoader<ADInsertCallback> {

    /**
     * Building the loader also starts the params' timeout, if any, through the base constructor.
     */
    public InsertScreenAd(AdParamsBuilder adParamsBuilder) {
        super(adParamsBuilder, InitializeManager.getInstance().getInsertScreenIdsEntry());
    }
}
