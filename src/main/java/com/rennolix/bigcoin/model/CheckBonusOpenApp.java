/*
 * Read-only open-app bonus reply: a code and a message on top of ErrorItem.
 */
package com.rennolix.bigcoin.model;

public class CheckBonusOpenApp extends ErrorItem {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
