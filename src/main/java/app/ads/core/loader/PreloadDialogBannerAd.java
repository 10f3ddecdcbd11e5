/*
 * Extends CoreAdLoader so that every load attempt records the entry it used in preloadEntry. That
 * includes fallback retries, because both retry paths end in the overridden loadWithEntry. A later
 * render can then load that same entry through loadPreloadEntry.
 */
package app.ads.core.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.model.ADStratifiedEntry;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.model.AdParamsBuilder;

import app.ads.video.VideoVendorLoader;

/**
 * Preloads a dialog banner ad; preloadEntry keeps the entry of the latest attempt for the render
 * step.
 */
public class PreloadDialogBannerAd extends CoreAdLoader<ADBannerCallback> {

    public ADVendorEntry preloadEntry;

    public PreloadDialogBannerAd(AdParamsBuilder adParamsBuilder) {
        this(adParamsBuilder, InitializeManager.getInstance().getDialogIdsEntry());
    }

    /**
     * PreloadOfferWallAd uses this constructor to supply the offerwall ids instead of the dialog
     * ids.
     */
    PreloadDialogBannerAd(AdParamsBuilder adParamsBuilder, ADStratifiedEntry idsEntry) {
        super(adParamsBuilder, idsEntry);
    }

    /**
     * Loads preloadEntry.
     */
    public void loadPreloadEntry(boolean requested, VideoVendorLoader vendorLoader, ADBannerCallback callback) {
        // If no attempt has run yet, preloadEntry is null and the base reports CODE_AD_NULL to the
        // callback.
        loadWithEntry(requested, vendorLoader, callback, preloadEntry);
    }

    @Override
    public void loadWithEntry(boolean requested, VideoVendorLoader vendorLoader, ADBannerCallback callback, ADVendorEntry entry) {
        // This is recorded before the base load, so a null entry is stored too, and each retry
        // overwrites the previous one.
        preloadEntry = entry;
        super.loadWithEntry(requested, vendorLoader, callback, entry);
    }
}
