/*
 * Holds a reply with a single message, on top of the inherited error code and message.
 */
package com.rennolix.bigcoin.model;

public class SendPhoneNumberModel extends ErrorItem {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
