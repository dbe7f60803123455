// Stand-in for Huawei's ad SDK (HMS Ads): what a reward ad grants.
package com.huawei.hms.ads.reward;

public class Reward {
}
