/*
 * Holds a reply with a status flag, a message and a count, on top of the inherited error code and
 * message.
 */
package com.rennolix.bigcoin.model;

public class CheckViewPopupUser extends ErrorItem {
    private boolean status;
    private String message;
    /**
     * An int, so it reads 0 until it is set or parsed.
     */
    private int number_remain;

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

    public int getNumber_remain() {
        return number_remain;
    }

    public void setNumber_remain(int number_remain) {
        this.number_remain = number_remain;
    }
}
