/*
 * Singleton rewarded-video wrapper keyed by the app id from the ads config. setup must run before
 * loadAds, and onDestroy releases the ad, so loadAds returns false until setup runs again.
 */
package com.rennolix.bigcoin.hdvadssdk.ads;

import com.rennolix.bigcoin.activity.MainActivity;

/**
 * Vungle rewarded video (ad id "3"), through PlainAd.
 */
public class AdVungLeUtils extends VideoAdUtils {
    private static AdVungLeUtils INSTANCE;

    public static AdVungLeUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AdVungLeUtils();
        }
        return INSTANCE;
    }

    public void setup(MainActivity activity) {
        create(activity, "vungle", getKey(activity).getVungle().getAppid(), "3");
    }

    // PlainAd needs nothing on resume and pause.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroy();
    }
}
