/*
 * Ties CoreAdLoader to the insert pop ids, which it tries in order and falls back through on
 * errors.
 */
package app.ads.core.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.model.AdParamsBuilder;

/**
 * Loads and shows an insert pop ad.
 */
public class InsertPopAd extends CoreAdLoader<ADInsertCallback> {

    /**
     * Building the loader also starts the params' timeout, if any, through the base constructor.
     */
    public InsertPopAd(AdParamsBuilder adParamsBuilder) {
        super(adParamsBuilder, InitializeManager.getInstance().getInsertPopIdsEntry());
    }
}
