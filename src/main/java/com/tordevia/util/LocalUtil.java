/*
 * Gathers device and network facts: manufacturer, IP and MAC address, app version, locale,
 * connection type, carrier codes and the Android ID. Every method is a stateless static call on a
 * Context or the platform. getNetworkType relies on checkFastMobileNetwork to turn a radio type
 * into one of the NetworkType codes. Several lookups fall back to an empty string or a second
 * source when the first gives nothing.
 */
package com.tordevia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;
import java.util.Locale;

public class LocalUtil {

    //网络状态
    public static class NetworkType {
        public static final int NET_TYPE_UNKNOWN = 0; //无网
        public static final int NET_TYPE_WIFI = 1;
        public static final int NET_TYPE_2G = 2;
        public static final int NET_TYPE_3G = 3;
        public static final int NET_TYPE_4G = 4;
    }

    public static String getLocalMacAddress(Context ctx) {
        // The address and its format come from GetMacFunction.getMacAddr.
        return GetMacFunction.getMacAddr(ctx);
    }

    /**
     * 获取设备制造商
     *
     * @return 设备制造商
     */
    @SuppressLint("NewApi")
    public static String getDeviceName() {
        // 获得制造商
        String deviceType = android.os.Build.MANUFACTURER;
        // A null manufacturer becomes "" so callers can compare or concatenate the result without
        // a null check.
        if (deviceType == null) {
            deviceType = "";
        }
        return deviceType;
    }

    @SuppressLint("DefaultLocale")
    public static String getLocalIpAddress(Context ctx) {
        WifiManager wifi = (WifiManager) ctx
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        int ipInt = info.getIpAddress();

        // The Wi-Fi address is an int with the first octet in the low byte, so the shifts read it
        // from lowest to highest byte; for example 0x0101A8C0 formats as 192.168.1.1.
        String ipTmp = String.format("%d.%d.%d.%d",
                (ipInt & 0xFF),
                (ipInt >> 8 & 0xFF),
                (ipInt >> 16 & 0xFF),
                (ipInt >> 24 & 0xFF));

        if (TextUtils.isEmpty(ipTmp) || ipTmp.equals("0.0.0.0")) {
            Log.d("efunLog", "getLocalIpAddress()");
            ipTmp = getLocalIpAddress();
        }
        return ipTmp;
    }

    /**
     * Returns the first non-loopback address in interface order, which can be an IPv6 address if
     * one comes first; with none found, or on a SocketException, it returns an empty string.
     */
    public static String getLocalIpAddress() {
        String ip = "";
        try {
            List<NetworkInterface> nilist = java.util.Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nilist) {
                List<InetAddress> ialist = java.util.Collections.list(ni
                        .getInetAddresses());
                for (InetAddress address : ialist) {
                    if (!address.isLoopbackAddress()) {
                        ip = address.getHostAddress();
                        return ip;
                    }
                }

            }

        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return ip;
    }

    // 获得本地版本号
    public static String getVersionCode(Context context) {
        String currentVersionCode = "";
        try {
            // The int build number is returned as text; an empty string means the package lookup
            // failed.
            currentVersionCode = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersionCode;
    }

    public static String getVersionName(Context context) {
        String currentVersionName = "";
        try {
            // String.valueOf turns a missing versionName into the text "null", not an empty
            // string.
            currentVersionName = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersionName;
    }

    /**
     * 获取本地语言和地区信息.
     */
    public static String getLocalPhoneLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Joins language and country with a hyphen, e.g. "en-US"; a locale with no country gives a
        // bare trailing hyphen, as in "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * 获取网络类型
     */
    public static int getNetworkType(Context mContext) {
        int netType = NetworkType.NET_TYPE_WIFI;
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // No active network, or one that is not available, reports NET_TYPE_UNKNOWN, the code
        // marked as no network.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            int type = activeNetworkInfo.getType();
            String typeName = activeNetworkInfo.getTypeName();
            // Wi-Fi needs both the type constant and the name "WIFI"; any other non-mobile type,
            // such as Ethernet, ends as UNKNOWN.
            if ((type == ConnectivityManager.TYPE_WIFI) && typeName.equalsIgnoreCase("WIFI")) {
                return NetworkType.NET_TYPE_WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                // Each mobile generation maps straight onto the same code; any other value, or an
                // exception from the telephony lookup, becomes UNKNOWN.
                try {
                    int mobileNetworkType = checkFastMobileNetwork(mContext);
                    switch (mobileNetworkType) {
                        case NetworkType.NET_TYPE_2G:
                            // 2G
                            netType = NetworkType.NET_TYPE_2G;
                            break;
                        case NetworkType.NET_TYPE_3G:
                            // 3G
                            netType = NetworkType.NET_TYPE_3G;
                            break;
                        case NetworkType.NET_TYPE_4G:
                            // 4G
                            netType = NetworkType.NET_TYPE_4G;
                            break;
                        default:
                            netType = NetworkType.NET_TYPE_UNKNOWN;
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    netType = NetworkType.NET_TYPE_UNKNOWN;
                }
            } else {
                netType = NetworkType.NET_TYPE_UNKNOWN;
            }
        } else {
            netType = NetworkType.NET_TYPE_UNKNOWN;
        }

        return netType;
    }

    @SuppressLint("NewApi")
    public static int checkFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NET_TYPE_2G;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NET_TYPE_3G;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NET_TYPE_4G;

            default:
                return NetworkType.NET_TYPE_UNKNOWN;
        }
    }

    /**
     * 获取国家MCC码
     */
    public static String getMobileCountryCode(Context con) {
        String operator = ((TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        // The operator string is the MCC followed by the MNC, so "310260" gives MCC "310" here and
        // MNC "260" in getMobileNetworkCode; a null or shorter string gives "".
        String mcc = operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
        Log.e("LocalUtil", "getMcc" + mcc);
        return mcc;
    }

    public static String getMobileNetworkCode(Context con) {
        String operator = ((TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        // Needs more than three characters, so an operator of exactly three digits yields an MCC
        // but an empty MNC.
        String mnc = operator != null && operator.length() > 3 ? operator.substring(3) : "";
        Log.e("LocalUtil", "MobileNetworkCode" + mnc);
        return mnc;
    }

    /**
     * 获取国家地区信息
     */
    public static String getIsoCountryCode(Context con) {
        TelephonyManager tel = (TelephonyManager) con
                .getSystemService(Context.TELEPHONY_SERVICE);

        String isoCountryCode = tel.getNetworkCountryIso();
        isoCountryCode = isoCountryCode.toUpperCase();

        Log.e("LocalUtil", "isoCountryCode：" + isoCountryCode);

        // When the network's ISO country code is empty, as when the phone is not on a cellular
        // network, the country of the current locale is used instead.
        if (isoCountryCode.equals("") || isoCountryCode == null) {
            Locale locale = con.getResources().getConfiguration().locale;
            isoCountryCode = locale.getCountry();
            Log.e("LocalUtil", "CountryZipCode：" + isoCountryCode);
        }
        return isoCountryCode;
    }

    /**
     * 获取运营商名称
     */
    public static String getCarrierName(Context con) {
        TelephonyManager tel = (TelephonyManager) con
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Returned as the telephony service reports it, with no fallback, so it can be empty.
        String carrierName = tel.getNetworkOperatorName();

        Log.e("LocalUtil", "carrierName：" + carrierName);
        return carrierName;
    }

    /**
     * 获取android Id
     */
    @SuppressLint("NewApi")
    public static String getLocalAndroidId(Context ctx) {
        // Reads ANDROID_ID from secure settings and, if that is null, tries the same key in system
        // settings; the result can still be null.
        String mAndroidId = android.provider.Settings.Secure.getString(
                ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (mAndroidId == null) {
            mAndroidId = android.provider.Settings.System.getString(
                    ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return mAndroidId;
    }
}
