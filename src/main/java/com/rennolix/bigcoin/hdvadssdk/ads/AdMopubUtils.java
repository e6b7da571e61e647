package com.rennolix.bigcoin.hdvadssdk.ads;

/**
 * MoPub interstitial: only declared by AdsFullScreen, nothing uses it.
 */
public class AdMopubUtils {
}
