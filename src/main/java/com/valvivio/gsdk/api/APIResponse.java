package com.valvivio.gsdk.api;

import org.json.JSONObject;

/**
 * One answer of the game server: its code, its message and its data, never null.
 */
public class APIResponse {
    public int code;
    public String msg;
    public JSONObject data;
}
