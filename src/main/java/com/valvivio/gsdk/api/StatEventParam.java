package com.valvivio.gsdk.api;

import org.json.JSONObject;

/**
 * One stats event: what happened, when (seconds since the epoch) and its extra fields.
 */
public class StatEventParam {
    public String action;
    public long timestamp;
    public JSONObject ext;
}
