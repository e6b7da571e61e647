/*
 * Wraps an HDVAppAdsConfig ad configuration in a reply that also carries the inherited error code
 * and message.
 */
package com.rennolix.bigcoin.model;

import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;

public class ControlBigCoin extends ErrorItem {
    private HDVAppAdsConfig appConfig;

    public HDVAppAdsConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(HDVAppAdsConfig appConfig) {
        this.appConfig = appConfig;
    }
}
