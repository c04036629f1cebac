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
        // The "phone" and "wifi" service names return the TelephonyManager and WifiManager that
        // these casts expect.
        telephonyManager = (TelephonyManager)context.getSystemService("phone");
        wifiManager = (WifiManager)context.getSystemService("wifi");
        wifiManager.getConnectionInfo();
        wifiManager.getDhcpInfo();
    }

    public final String getDeviceId()
    {
        // The platform can return null here, so callers must handle a missing ID.
        return telephonyManager.getDeviceId();
    }
}
