package com.soldalin.game.model;

/**
 * Device ids: the Android id and the OAID ids MiitHelper fills (empty where the device has none).
 */
public class DeviceDetailInfo {
    public String androidId;
    public String oaid;
    public String vaid;
    public String aaid;
}
