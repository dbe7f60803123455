package com.valvivio.gsdk.api;

/**
 * Told the game server's answer on the main thread: code 0 goes to onSuccess, any other code to
 * onFail, and no answer to onFail with a negative code.
 */
public interface IAPICallListener {
    void onSuccess(APIResponse response);

    void onFail(int code, String msg);
}
