/*
 * Event-campaign reply carrying only a message beyond ErrorItem.
 */
package com.rennolix.bigcoin.model;

public class CheckEventCampaign extends ErrorItem {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
