// Stand-in for Huawei's SDK (HMS): game service start-up, answering as a phone with HMS Core
// installed and the user agreed.
package com.huawei.hms.jos;

import a.e.d.a.f;

import com.huawei.hms.common.ApiException;

public class JosAppsClient {
    /** 0: init succeeds; any other value: init fails with that status. Only tests change it. */
    public static int initStatus = 0;

    public f<Void> init(AppParams params) {
        return new f<>(null, initStatus == 0 ? null : new ApiException(initStatus));
    }
}
