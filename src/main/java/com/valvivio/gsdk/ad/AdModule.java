package com.valvivio.gsdk.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * State shared by the ad backends: the reward ad error codes already reported to the server.
 */
public class AdModule {
    private static final AdModule instance = new AdModule();
    public Map<Integer, Boolean> rewardAdErrorList = new HashMap<>();

    public static AdModule getInstance() {
        return instance;
    }
}
