/*
 * Builds a colon-separated, uppercase hex MAC string from the device's network interfaces. It
 * prefers wlan0, otherwise takes the first interface that has a hardware address, and falls back
 * to the fixed HIDDEN_MAC value when none is found or the listing throws.
 */
package com.tordevia.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class GetMacFunction {
    // Android 6.0 起 WifiInfo 只给出这个固定值
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    // 优先取 wlan0 的硬件地址，没有时取第一个有硬件地址的网卡
    public static String getMacAddr(Context context) {
        String mac = HIDDEN_MAC;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = ni.getHardwareAddress();
                // Interfaces without a hardware address are skipped, so they can never become the
                // fallback value.
                if (address == null || address.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) sb.append(":");
                    // %02X pads each byte to two uppercase hex digits, so the bytes 0x0A and 0xFF
                    // become "0A:FF".
                    sb.append(String.format("%02X", b));
                }
                if (ni.getName().equalsIgnoreCase("wlan0")) {
                    return sb.toString();
                }
                // Only the first usable interface is kept as the fallback; later interfaces
                // replace it only by being wlan0, which returns at once.
                if (mac.equals(HIDDEN_MAC)) {
                    mac = sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }
}
