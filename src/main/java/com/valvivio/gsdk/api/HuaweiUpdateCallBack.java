/*
 * Handles the result of a Huawei update check. When the intent's INFO extra is an ApkUpgradeInfo,
 * the dialog is shown on the activity that LWSDK reports as the game activity at that moment. A
 * missing or different extra falls to the log branch, and a missing STATUS extra is logged as -1.
 */
package com.valvivio.gsdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.otaupdate.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateKey;
import com.valvivio.gsdk.LWSDK;

import java.io.Serializable;

/**
 * Answer of Huawei's update check: an offered upgrade opens Huawei's update dialog, anything else
 * is only logged.
 */
public class HuaweiUpdateCallBack implements CheckUpdateCallBack {
    @Override
    public void onUpdateInfo(Intent intent) {
        Serializable info = intent.getSerializableExtra(UpdateKey.INFO);
        if (info instanceof ApkUpgradeInfo) {
            Activity activity = LWSDK.getGameActivity();
            JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, (ApkUpgradeInfo) info, false);
        } else {
            Log.i("LWSDK", "update status:" + intent.getIntExtra(UpdateKey.STATUS, -1));
        }
    }
}
