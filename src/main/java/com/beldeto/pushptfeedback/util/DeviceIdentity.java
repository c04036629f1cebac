/*
 * Wraps the telephony and Wi-Fi system services taken from a Context at construction, and reports
 * the device identifier that the telephony service gives.
 */
package com.beldeto.pushptfeedback.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public final class DeviceIdentity
{
    private TelephonyManager telephonyManager;
    private WifiManager wifiManager;

    public DeviceIdentity(Context context)
    {
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.getConnectionInfo();
        wifiManager.getDhcpInfo();
    }

    public final String getDeviceId()
    {
        // The value is passed through unchanged, so it may be null when the service has none to
        // supply.
        return telephonyManager.getDeviceId();
    }
}
