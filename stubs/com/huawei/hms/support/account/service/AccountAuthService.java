// Stand-in for Huawei's SDK (HMS): sign-in, answering as a phone whose user is signed in.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import a.e.d.a.f;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.UUID;

public class AccountAuthService {
    /** 0: silent sign-in succeeds; any other value: it fails with that status. Only tests change it. */
    public static int silentSignInStatus = 0;

    public f<AuthAccount> silentSignIn() {
        if (silentSignInStatus != 0) {
            return new f<>(null, new ApiException(silentSignInStatus));
        }
        return new f<>(new AuthAccount(UUID.randomUUID().toString()), null);
    }

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.signIn");
    }
}
