/*
 * Lazily created singleton. Its setup takes the app id from the application's ads config and
 * starts loading a rewarded video tagged with its own ad id.
 */
package com.rennolix.bigcoin.hdvadssdk.ads;

import com.rennolix.bigcoin.activity.MainActivity;

/**
 * Pokkt rewarded video (ad id "2"), through PlainAd.
 */
public class AdPokktUtils extends VideoAdUtils {
    private static AdPokktUtils INSTANCE;

    public static AdPokktUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AdPokktUtils();
        }
        return INSTANCE;
    }

    public void setup(MainActivity activity) {
        create(activity, "pokkt", getKey(activity).getPokkt().getAppid(), "2");
    }
}
