/*
 * Static fields hold the device and app facts that BasicAPI copies into every request body. init
 * fills them from the activity, so a request sent before init carries empty strings and a version
 * code of 0.
 */
package com.valvivio.gsdk;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts sent with every request to the game server; read once, after privacy consent.
 */
public class DeviceInfo {
    public static String deviceId = "";
    public static String model = "";
    public static String osVersion = "";
    public static String packageName = "";
    public static String appVersion = "";
    public static int appVersionCode = 0;

    public static void init(Activity activity) {
        deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        packageName = activity.getPackageName();
        // If the package is not found, appVersion and appVersionCode keep their earlier values and
        // the error is only printed.
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, 0);
            appVersion = info.versionName;
            appVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
