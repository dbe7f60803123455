// Stand-in for Huawei's ad SDK (HMS Ads): when an ad's video takes the audio focus.
package com.huawei.hms.ads;

public interface AudioFocusType {
    int NOT_GAIN_AUDIO_FOCUS_WHEN_MUTE = 1;
}
