package com.norrovex.adbase.model;

import java.util.List;

/**
 * The composed ids ("vendor~id~style") of one ad type in priority order, with a jump flag each.
 */
public class ADStratifiedEntry {
    private final List<String> ids;
    private final List<Number> jumps;

    public ADStratifiedEntry(List<String> ids, List<Number> jumps) {
        this.ids = ids;
        this.jumps = jumps;
    }

    public List<String> getIds() {
        return ids;
    }

    public List<Number> getJumps() {
        return jumps;
    }
}
