/*
 * Frame layout that holds one banner ad and rebuilds it on each loadAds call. loadAds reads the
 * application's ads config, picks the unit id by network, releases any earlier banner and adds the
 * new ad view as the only child. With no config loaded it does nothing, so loadAds must come after
 * the config is set.
 */
package com.rennolix.bigcoin.hdvadssdk.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.adstub.PlainAd;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;

/**
 * The banner at the bottom of MainActivity, through PlainAd. The network is the config's
 * ads_network.banner ("admob" or "facebook"); any other value shows no banner.
 */
public class AdsBannerView extends FrameLayout {
    private PlainAd ad;

    public AdsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The activity holding the banner is the one the full-screen ads are shown over.
        if (context instanceof Activity) {
            AdmobUtils.setHostActivity((Activity) context);
        }
    }

    public void loadAds() {
        HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) getContext().getApplicationContext())
                .getHDVAppAdsConfig();
        if (hdvAppAdsConfig == null) {
            return;
        }
        String network = hdvAppAdsConfig.getAds_network().getBanner();
        String unitId;
        if ("admob".equals(network)) {
            unitId = hdvAppAdsConfig.getKey().getAdmob().getBanner();
        } else if ("facebook".equals(network)) {
            unitId = hdvAppAdsConfig.getKey().getFacebook().getBanner();
        } else {
            return;
        }
        // The old ad is destroyed and all child views removed first, so repeated loadAds calls
        // never stack banners.
        destroy();
        ad = new PlainAd(getContext(), network, unitId, PlainAd.BANNER);
        ad.load();
        addView(ad.getView());
    }

    public void destroy() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
        removeAllViews();
    }

    /**
     * Changes visibility only; GONE hides the banner without freeing the ad.
     */
    public void showBannerAdsInLayout(boolean isShow) {
        setVisibility(isShow ? VISIBLE : GONE);
    }
}
