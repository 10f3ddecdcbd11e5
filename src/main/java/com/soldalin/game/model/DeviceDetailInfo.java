package com.soldalin.game.model;

/**
 * Device ids: the Android id and the OAID ids MiitHelper fills; an id the device does not have is
 * null, so the JSON leaves it out.
 */
public class DeviceDetailInfo {
    public String androidId;
    public String oaid;
    public String vaid;
    public String aaid;
}
