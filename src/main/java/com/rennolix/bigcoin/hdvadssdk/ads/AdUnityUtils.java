/*
 * Lazily created singleton. Its setup passes the game id from the application's ads config to the
 * shared base, which starts loading a rewarded video.
 */
package com.rennolix.bigcoin.hdvadssdk.ads;

import com.rennolix.bigcoin.activity.MainActivity;

/**
 * Unity Ads rewarded video (ad id "30"), through PlainAd.
 */
public class AdUnityUtils extends VideoAdUtils {
    private static AdUnityUtils INSTANCE;

    public static AdUnityUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AdUnityUtils();
        }
        return INSTANCE;
    }

    public void setup(MainActivity activity) {
        create(activity, "unity", getKey(activity).getUnityads().getGame_id(), "30");
    }
}
