/*
 * Holds per-package counters and flags as plain mutable state with no logic of its own. The
 * package name starts as an empty string instead of null.
 */
package com.rennolix.bigcoin.model;

public class AppOpenItem {
    private String packageName;
    private boolean isCondition = false;
    /**
     * The counters start at 0. timeMax defaults to 3600 * 10 = 36000 and has a getter but no
     * setter, so every instance keeps that value.
     */
    private int timeCount = 0, timeCondition = 0, timeMax = 3600 * 10;
    /**
     * Both delay fields default to 0 and change only through their setters.
     */
    private int timeDelayServerSet;
    private int timeDelayCount;

    public AppOpenItem() {

        // Starting with an empty name means getPackageName returns non-null until setPackageName
        // is given null.
        this.packageName = "";
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;

    }

    public boolean isCondition() {
        return isCondition;
    }


    public void setCondition(boolean condition) {
        isCondition = condition;
    }

    public int getTimeCount() {
        return timeCount;
    }

    public void setTimeCount(int timeCount) {
        this.timeCount = timeCount;
    }

    public int getTimeCondition() {
        return timeCondition;
    }

    public void setTimeCondition(int timeCondition) {
        this.timeCondition = timeCondition;
    }

    public int getTimeMax() {
        return timeMax;
    }

    public int getTimeDelayServerSet() {

        return timeDelayServerSet;
    }

    public void setTimeDelayServerSet(int timeDelayServerSet) {
        this.timeDelayServerSet = timeDelayServerSet;
    }

    public int getTimeDelayCount() {
        return timeDelayCount;
    }

    public void setTimeDelayCount(int timeDelayCount) {
        this.timeDelayCount = timeDelayCount;
    }
}
