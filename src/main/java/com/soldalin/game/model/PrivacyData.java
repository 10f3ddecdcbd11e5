package com.soldalin.game.model;

/**
 * Device data sent to Unity once the user agreed to the privacy terms.
 */
public class PrivacyData {
    public String imei;
    public String mac;
    public DeviceDetailInfo deviceDetailInfo;

    public PrivacyData(String imei, String mac) {
        this.imei = imei;
        this.mac = mac;
    }
}
