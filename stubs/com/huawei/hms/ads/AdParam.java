// Stand-in for Huawei's ad SDK (HMS Ads): the parameters of an ad request. An ad id that is
// empty or null is refused with INVALID_REQUEST; any other id loads.
package com.huawei.hms.ads;

public class AdParam {
    public static final int INVALID_REQUEST = 1;

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
