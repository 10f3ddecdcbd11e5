package app.ads.entry;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.model.ADStratifiedEntry;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.util.PosIdUtils;

/**
 * Walks the ids of an ADStratifiedEntry in order; each failover moves to the next one.
 */
public class VideoIdsEntryProvider implements VideoEntryProvider {
    private final ADStratifiedEntry idsEntry;
    private int index = -1;

    /**
     * @param idsEntry the ids of the ad type, may be null
     */
    public VideoIdsEntryProvider(ADStratifiedEntry idsEntry) {
        this.idsEntry = idsEntry;
    }

    @Override
    public void requestEntry(boolean failover, EntryCallback callback) {
        ADVendorEntry entry = getEntry(false, failover, null);
        InitializeManager.getInstance().getHandler().post(() -> callback.onEntry(entry));
    }

    @Override
    public ADVendorEntry getEntry(boolean reserved, boolean failover, Object extra) {
        if (index < 0 || failover) {
            index++;
        }
        return index < size() ? PosIdUtils.fetchEntry(idsEntry.getIds().get(index)) : null;
    }

    @Override
    public boolean hasFallback() {
        return index + 1 < size();
    }

    private int size() {
        return idsEntry == null ? 0 : idsEntry.getIds().size();
    }
}
