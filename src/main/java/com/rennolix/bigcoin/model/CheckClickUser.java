/*
 * Mutable click-check reply: a boolean status and a message, on top of what ErrorItem adds.
 */
package com.rennolix.bigcoin.model;

public class CheckClickUser extends ErrorItem {
    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
