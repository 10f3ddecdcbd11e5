package com.norrovex.adbase.type;

/**
 * Ad vendors: the code used in composed ids ("vendor~id~style") and the class of its loader.
 */
public enum ADVendorType {
    GDT("GDT", "com.norrovex.ad.gdt.GDTLoaderImpl"),
    KUAI_SHOU("KS", "com.norrovex.starryadks.KSLoaderImpl"),
    CSJ("CSJ", "com.norrovex.ad.csj.CSJLoaderImpl");

    private final String vendor;
    private final String className;

    ADVendorType(String vendor, String className) {
        this.vendor = vendor;
        this.className = className;
    }

    public String getVendor() {
        return vendor;
    }

    public static String getADVendorClassName(ADVendorType type) {
        return type.className;
    }

    /**
     * @return the type whose code is vendor, or null for an unknown code
     */
    public static ADVendorType getADVendorType(String vendor) {
        for (ADVendorType type : values()) {
            if (type.vendor.equals(vendor)) {
                return type;
            }
        }
        return null;
    }
}
