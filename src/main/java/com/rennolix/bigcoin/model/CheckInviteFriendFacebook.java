/*
 * Mutable invite-check reply: a status flag, a message and fb_limit_send_person. That integer
 * stays 0 until it is set, so a reply without it reads as a limit of zero.
 */
package com.rennolix.bigcoin.model;

public class CheckInviteFriendFacebook extends ErrorItem {
    private boolean status;
    private String message;
    private int fb_limit_send_person;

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

    public int getFb_limit_send_person() {
        return fb_limit_send_person;
    }

    public void setFb_limit_send_person(int fb_limit_send_person) {
        this.fb_limit_send_person = fb_limit_send_person;
    }
}
