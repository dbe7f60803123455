// Stand-in for Huawei's SDK (HMS): told when anti-addiction asks the game to quit.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
