/*
 * Lazily created singleton. Its setup reads the zone id from the application's ads config and
 * starts loading a rewarded video under its network string and ad id.
 */
package com.rennolix.bigcoin.hdvadssdk.ads;

import com.rennolix.bigcoin.activity.MainActivity;

/**
 * AdColony rewarded video (ad id "1"), through PlainAd.
 */
public class AdColonyUtils extends VideoAdUtils {
    private static AdColonyUtils INSTANCE;

    public static AdColonyUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AdColonyUtils();
        }
        return INSTANCE;
    }

    public void setup(MainActivity activity) {
        create(activity, "adcolony", getKey(activity).getAdcolony().getZoneid(), "1");
    }
}
