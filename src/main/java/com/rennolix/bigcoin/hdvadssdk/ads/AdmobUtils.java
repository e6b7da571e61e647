/*
 * Wraps one interstitial per instance. newInstance fixes the context, initiate creates the ad and
 * starts loading it, and showAds plays it over an activity and stores the listener the ad
 * callbacks forward to. Calls must follow that order: before initiate, showAds returns false. A
 * static host activity lets instances built from the application context still show their ads.
 */
package com.rennolix.bigcoin.hdvadssdk.ads;

import android.app.Activity;
import android.content.Context;

import com.adstub.PlainAd;

/**
 * The AdMob interstitial, through PlainAd. The next ad is loaded as soon as one is closed.
 */
public class AdmobUtils {

    public interface AdmobUtilsListener {
        void onAdsOpened();

        void onAdsClicked();

        void onAdsClosed();
    }

    /**
     * The activity ads are shown over when this was made with the application context (as
     * AdsBonusClick and AdsViewPopup do): the last activity an ad wrapper was given. AdsBannerView
     * sets it, as it sits in MainActivity's layout.
     */
    private static Activity hostActivity;

    private Context context;
    private PlainAd ad;
    private AdmobUtilsListener listener;

    public static AdmobUtils newInstance(Context context) {
        if (context instanceof Activity) {
            setHostActivity((Activity) context);
        }
        AdmobUtils admobUtils = new AdmobUtils();
        admobUtils.context = context;
        return admobUtils;
    }

    static void setHostActivity(Activity activity) {
        hostActivity = activity;
    }

    public void initiate(String adUnitId) {
        ad = new PlainAd(context, "admob", adUnitId, PlainAd.INTERSTITIAL);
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
                // Reloading right after the ad closes keeps one ready for the next showAds on the
                // same instance.
                listener.onAdsClosed();
                ad.load();
            }
        });
        ad.load();
    }

    /**
     * Must run on the UI thread. False when no ad is ready or there is no activity to show it
     * over.
     */
    public boolean showAds(AdmobUtilsListener listener) {
        // An activity context is used first; otherwise the last registered host activity stands
        // in, and that is null until some activity was registered.
        Activity activity = context instanceof Activity ? (Activity) context : hostActivity;
        if (ad == null || activity == null) {
            return false;
        }
        this.listener = listener;
        return ad.show(activity);
    }

    public boolean isLoaded() {
        return ad != null && ad.isLoaded();
    }

    public boolean isLoadedAdmob() {
        return isLoaded();
    }
}
