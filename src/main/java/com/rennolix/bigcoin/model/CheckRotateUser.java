/*
 * Turn-check reply read by the wheel screen: when status is true, score is passed on for
 * crediting; otherwise message is shown. score is kept as a String the whole way.
 */
package com.rennolix.bigcoin.model;

public class CheckRotateUser extends ErrorItem {
    private boolean status;
    private String message;
    private String score;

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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
