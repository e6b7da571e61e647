/*
 * Install-bonus reply that adds code, message and a reload flag to what ErrorItem carries; all are
 * read-only.
 */
package com.rennolix.bigcoin.model;

/**
 * code 200 means the bonus was given; status_check_bonus other than 0 asks for a reload of the
 * campaigns and the history.
 */
public class CheckBonusInstallApp extends ErrorItem {
    private int code;
    private String message;
    private int status_check_bonus;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus_check_bonus() {
        return status_check_bonus;
    }
}
