/*
 * Holds one message with no setter, so it is filled only by parsing.
 */
package com.rennolix.bigcoin.model;

public class InfoBonusItem {
    private String message;

    public String getMessage() {
        return message;
    }
}
