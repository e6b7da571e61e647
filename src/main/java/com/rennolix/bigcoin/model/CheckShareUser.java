/*
 * Holds the reply to a share check: a status flag, a message and a share link, on top of the error
 * code and message inherited from ErrorItem.
 */
package com.rennolix.bigcoin.model;

public class CheckShareUser extends ErrorItem {
    private boolean status;
    private String message;
    private String linkShare;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLinkShare() {
        return linkShare;
    }

    public void setLinkShare(String linkShare) {
        this.linkShare = linkShare;
    }
}
