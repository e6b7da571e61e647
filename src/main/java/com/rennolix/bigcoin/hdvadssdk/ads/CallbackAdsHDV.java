/*
 * The three outcomes of one full-screen ad reach the caller through these methods.
 */
package com.rennolix.bigcoin.hdvadssdk.ads;

/**
 * What a caller hears of one full-screen ad.
 */
public interface CallbackAdsHDV {
    /**
     * Closed without a click, or no ad was shown.
     */
    void onNotClick();

    void onAdsOpened();

    void onAdsClicked();
}
