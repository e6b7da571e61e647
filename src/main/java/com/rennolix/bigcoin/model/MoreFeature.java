/*
 * Describes an immutable row whose fields are fixed in the constructor. compare supplies the
 * ordering a sort needs: for values 2 and 5, the row with 2 gives -1.
 */
package com.rennolix.bigcoin.model;

/**
 * A row of the More menu. value tells the rows apart and sets their order.
 */
public class MoreFeature {
    private String title;
    private int icon;
    private int value;

    public MoreFeature(String title, int icon, int value) {
        this.title = title;
        this.icon = icon;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getValue() {
        return value;
    }

    /**
     * Orders by value only: -1 when this value is smaller, 1 when larger, 0 when equal.
     */
    public int compare(MoreFeature moreFeature) {
        // Starts at 0, so equal values fall through both tests and return 0. Using < and > instead
        // of subtraction cannot overflow, even near Integer.MIN_VALUE.
        int flagReturn = 0;
        if (value < moreFeature.getValue())
            flagReturn = -1;
        else if (value > moreFeature.getValue())
            flagReturn = 1;
        return flagReturn;
    }
}
