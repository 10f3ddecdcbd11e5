package app.ads.entry;

import com.norrovex.adbase.model.ADVendorEntry;

/**
 * Hands out the ad ids of one ad type in priority order.
 */
public interface VideoEntryProvider {

    /**
     * Delivers getEntry(false, failover, null) on the main thread.
     */
    void requestEntry(boolean failover, EntryCallback callback);

    /**
     * @param reserved unused (callers pass false)
     * @param failover move on to the next id
     * @param extra    unused (callers pass null)
     * @return the current entry, or null when none is left
     */
    ADVendorEntry getEntry(boolean reserved, boolean failover, Object extra);

    /**
     * @return whether an id is left after the current one
     */
    boolean hasFallback();

    interface EntryCallback {
        void onEntry(ADVendorEntry entry);
    }
}
