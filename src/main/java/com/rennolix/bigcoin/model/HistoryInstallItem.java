/*
 * Describes one install-history row. Every field, cost included, is a String holding the text as
 * received, so it must be parsed before any arithmetic.
 */
package com.rennolix.bigcoin.model;

public class HistoryInstallItem {
    private String app;
    private String time;
    private String cost;
    private String icon;

    public String getApp() {
        return app;
    }

    public String getTime() {
        return time;
    }

    public String getCost() {
        return cost;
    }

    public String getIcon() {
        return icon;
    }
}
