/*
 * Wraps one interstitial for a given activity: newInstance, then initiate to create and load it,
 * then showAds to play it with a listener. Nothing reloads on close, so isShowAds turns true on
 * the first successful show and stays true. The caller reads it to know this instance is spent.
 */
package com.rennolix.bigcoin.hdvadssdk.ads;

import com.adstub.PlainAd;
import com.rennolix.bigcoin.activity.BaseActivity;

/**
 * The Audience Network interstitial, through PlainAd. An ad is shown once; the callers
 * then destroy this and make a new one (see isShowAds).
 */
public class FacebookAdsUtils {

    public interface FacebookAdsUtilsListener {
        void onAdsOpened();

        void onAdsClicked();

        void onAdsClosed();
    }

    private BaseActivity activity;
    private PlainAd ad;
    private FacebookAdsUtilsListener listener;
    /**
     * Set only after ad.show reports success and never reset.
     */
    private boolean isShowAds;

    public static FacebookAdsUtils newInstance(BaseActivity activity) {
        FacebookAdsUtils facebookAdsUtils = new FacebookAdsUtils();
        facebookAdsUtils.activity = activity;
        return facebookAdsUtils;
    }

    public void initiate(String placementId) {
        ad = new PlainAd(activity, "facebook", placementId, PlainAd.INTERSTITIAL);
        ad.setListener(new PlainAd.Listener() {
            @Override
            public void onOpened() {
                listener.onAdsOpened();
            }

            @Override
            public void onClicked() {
                listener.onAdsClicked();
            }

            @Override
            public void onClosed() {
                listener.onAdsClosed();
            }
        });
        ad.load();
    }

    /**
     * Must run on the UI thread. False when no ad is ready.
     */
    public boolean showAds(FacebookAdsUtilsListener listener) {
        if (ad == null) {
            return false;
        }
        this.listener = listener;
        // A failed show leaves isShowAds false, so the same instance can try again once the ad has
        // loaded.
        boolean shown = ad.show(activity);
        if (shown) {
            isShowAds = true;
        }
        return shown;
    }

    public boolean isLoaded() {
        return ad != null && ad.isLoaded();
    }

    /**
     * True once an ad has been shown: this one is used up and a new one must be made.
     */
    public boolean isShowAds() {
        return isShowAds;
    }

    /**
     * Does nothing before initiate, since ad is still null then.
     */
    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
    }
}
