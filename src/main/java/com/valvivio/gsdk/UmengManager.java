package com.valvivio.gsdk;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Starts Umeng analytics with the app key and channel that the game set on LWSDK.
 */
public class UmengManager {
    public static void init(Context context) {
        UMConfigure.init(context, LWSDK.getUmengAppID(), LWSDK.getUmengChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
