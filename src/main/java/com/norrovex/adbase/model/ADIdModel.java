package com.norrovex.adbase.model;

/**
 * One ad id of the server's stratified config. adType holds the vendor code (ADVendorType.getVendor).
 */
public class ADIdModel {
    public String adType;
    public String adId;
    public String style;
    public int jump;
}
