// Stand-in for Huawei's ad SDK (HMS Ads): the parameters of an ad request. An ad id that is
// empty or null is refused with INVALID_REQUEST; any other id loads.
package com.huawei.hms.ads;

import android.os.Handler;

import java.util.function.IntConsumer;

public class AdParam {
    public static final int INVALID_REQUEST = 1;

    /** Answers the load of an ad id later, on the handler: loaded, or failed when it is empty. */
    public static void answer(Handler handler, String adId, IntConsumer failed, Runnable loaded) {
        handler.post(() -> {
            if (adId == null || adId.isEmpty()) {
                failed.accept(INVALID_REQUEST);
            } else {
                loaded.run();
            }
        });
    }

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
