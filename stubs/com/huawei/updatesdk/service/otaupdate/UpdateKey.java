// Stand-in for Huawei's SDK (HMS): the extras of an app update check's answer.
package com.huawei.updatesdk.service.otaupdate;

public class UpdateKey {
    public static final String STATUS = "status";
    public static final String INFO = "updatesdk_update_info";
    public static final int NO_UPGRADE_INFO = 3;
}
