/*
 * Immutable triple of vendor type, position id and style for one ad id, set in the constructor and
 * only read afterwards.
 */
package com.norrovex.adbase.model;

import com.norrovex.adbase.type.ADVendorType;

/**
 * One parsed ad id: vendor, position id and style.
 */
public class ADVendorEntry {
    private final ADVendorType vendorType;
    private final String posId;
    /**
     * Nothing is checked here, so any field may be null or empty as passed.
     */
    private final String style;

    public ADVendorEntry(ADVendorType vendorType, String posId, String style) {
        this.vendorType = vendorType;
        this.posId = posId;
        this.style = style;
    }

    public ADVendorType getVendorType() {
        return vendorType;
    }

    public String getPosId() {
        return posId;
    }

    public String getStyle() {
        return style;
    }
}
