/*
 * Lazily created singleton. Its setup uses the video ad unit id from the application's ads config
 * and starts loading a rewarded video under its ad id.
 */
package com.rennolix.bigcoin.hdvadssdk.ads;

import com.rennolix.bigcoin.activity.MainActivity;

/**
 * AdMob rewarded video (ad id "29"), through PlainAd.
 */
public class AdVideoAdmobUtil extends VideoAdUtils {
    private static AdVideoAdmobUtil INSTANCE;

    public static AdVideoAdmobUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AdVideoAdmobUtil();
        }
        return INSTANCE;
    }

    public void setup(MainActivity activity) {
        create(activity, "admob", getKey(activity).getAdmob().getVideo().getAd_unit_id(), "29");
    }
}
