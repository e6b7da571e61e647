/*
 * Pairs a removed package name with the millisecond time it was recorded. AppRemoveReceiver fills
 * both fields, using System.currentTimeMillis, before adding the item to the stored list.
 */
package com.rennolix.bigcoin.model;

public class AppRemoveReceiverItem {
    private String packageName;
    private long timeUninstall;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getTimeUninstall() {
        return timeUninstall;
    }

    public void setTimeUninstall(long timeUninstall) {
        this.timeUninstall = timeUninstall;
    }
}
