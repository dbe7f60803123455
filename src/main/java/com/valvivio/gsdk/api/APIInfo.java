package com.valvivio.gsdk.api;

import android.app.Activity;
import android.content.Context;

import com.valvivio.gsdk.InitParam;

/**
 * The game server's addresses and channel from the InitParam, and the login session: the token
 * that login hands out, kept in the app's preferences across restarts.
 */
public class APIInfo {
    private static InitParam param = new InitParam();
    private static String token;

    public static void init(InitParam initParam, Activity activity) {
        param = initParam;
        token = activity.getSharedPreferences("data_cache", Context.MODE_PRIVATE).getString("token", null);
    }

    public static void saveLoginSession(Activity activity) {
        activity.getSharedPreferences("data_cache", Context.MODE_PRIVATE).edit().putString("token", token).apply();
    }

    static void setToken(String loginToken) {
        token = loginToken;
    }

    public static String getToken() {
        return token;
    }

    public static String getHost() {
        return param.host;
    }

    public static String getDebugHost() {
        return param.debugHost;
    }

    public static String getResourceHost() {
        return param.resourceHost;
    }

    public static boolean isDebug() {
        return param.debug;
    }

    public static String getChn() {
        return param.chn;
    }
}
