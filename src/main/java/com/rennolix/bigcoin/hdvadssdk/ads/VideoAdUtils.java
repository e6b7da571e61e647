/*
 * Shared base for the rewarded-video singletons: create builds and loads the ad, loadAds either
 * checks readiness or shows it, and destroy drops it. The ad's callbacks credit the reward through
 * ThreadUpdateCoinWatchAds and reload after close. getKey dereferences the application's config,
 * so that config must be loaded before any setup.
 */
package com.rennolix.bigcoin.hdvadssdk.ads;

import com.adstub.PlainAd;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;
import com.rennolix.bigcoin.network.thead.ThreadUpdateCoinWatchAds;

/**
 * What the video-ad singletons share: one rewarded video through PlainAd. A video watched
 * to the end reports the network's ad id through ThreadUpdateCoinWatchAds, and the next video is
 * loaded when one is closed.
 */
abstract class VideoAdUtils {
    private PlainAd ad;
    private MainActivity activity;

    static HDVAppAdsConfig.AdsKey getKey(MainActivity activity) {
        return ((BigcoinApplication) activity.getApplication()).getHDVAppAdsConfig().getKey();
    }

    /**
     * idAds is captured by the listener, while activity is read only when the reward fires, so the
     * reward goes to the latest activity stored.
     */
    void create(MainActivity mainActivity, String network, String unitId, final String idAds) {
        activity = mainActivity;
        ad = new PlainAd(mainActivity, network, unitId, PlainAd.REWARDED_VIDEO);
        ad.setListener(new PlainAd.Listener() {
            @Override
            public void onRewarded() {
                new ThreadUpdateCoinWatchAds(activity, idAds).start();
            }

            @Override
            public void onClosed() {
                ad.load();
            }
        });
        ad.load();
    }

    /**
     * With show false: whether a video is ready. With show true: plays it (on the UI thread) and
     * tells whether it started.
     */
    public boolean loadAds(MainActivity mainActivity, boolean show) {
        if (ad == null) {
            return false;
        }
        if (!show) {
            return ad.isLoaded();
        }
        // Storing the activity here makes the reward thread use the activity the video was shown
        // over.
        activity = mainActivity;
        return ad.show(mainActivity);
    }

    void destroy() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
