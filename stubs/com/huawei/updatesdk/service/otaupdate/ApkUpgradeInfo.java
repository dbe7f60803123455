// Stand-in for Huawei's SDK (HMS): a newer version of the app offered by the update check.
package com.huawei.updatesdk.service.otaupdate;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
