package app.ads.core.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.model.AdParamsBuilder;

/**
 * Loads a dialog banner ad into the params' container.
 */
public class DialogBannerAd extends CoreAdLoader<ADBannerCallback> {

    public DialogBannerAd(AdParamsBuilder adParamsBuilder) {
        super(adParamsBuilder, InitializeManager.getInstance().getDialogIdsEntry());
    }
}
