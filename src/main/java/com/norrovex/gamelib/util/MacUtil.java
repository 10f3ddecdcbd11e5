/*
 * Walks the network interfaces and formats the hardware address of the first one named wlan0, in
 * any case, as colon-separated upper-case hex.
 */
package com.norrovex.gamelib.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * MAC address of the Wi-Fi interface.
 */
public class MacUtil {

    /**
     * "AA:BB:..." of wlan0, or "" when the system does not give it.
     */
    public static String getMacFromHardware(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Interfaces with no address are skipped, and so is every interface with another
                // name.
                if (mac == null || mac.length == 0 || !"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // A colon goes before every byte except the first, and %02X prints a negative
                    // byte as its unsigned value (-1 as FF), so six bytes give 17 characters.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
