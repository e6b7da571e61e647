/*
 * Read-only model with no setters, so its values come only from whatever fills the fields; absent
 * values stay 0 or null.
 */
package com.rennolix.bigcoin.model;

/**
 * One ad source of info_all (watch_ads, list_popup_ads, list_click_ads); status 1 is active.
 * offset_time is in seconds.
 */
public class AdsInfoItem {
    private String id;
    private int status;
    private String name;
    private String icon;
    private int coin;
    /**
     * Multiply by 1000 before comparing with millisecond times, so 30 becomes 30000.
     */
    private long offset_time;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getCoin() {
        return coin;
    }

    public long getOffset_time() {
        return offset_time;
    }
}
