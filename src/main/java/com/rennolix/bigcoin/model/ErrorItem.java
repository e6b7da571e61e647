/*
 * Callers compare getCodeError with Constant.VALUE_SUCCESS before they use the rest of a reply, as
 * ThreadReloadCoin does.
 */
package com.rennolix.bigcoin.model;

import com.rennolix.bigcoin.global.Constant;

/**
 * Base of every server reply. codeError starts at 200, so a reply that is not an error reads as a
 * success without any setter being called. The field names differ from the "code" and "message"
 * keys that subclasses and Gson-parsed replies declare themselves.
 */
public class ErrorItem {
    /**
     * Only setCodeError changes it, so a failure has to be marked explicitly. messageError stays
     * null until it is set.
     */
    private int codeError = Constant.VALUE_SUCCESS;
    private String messageError;

    public int getCodeError() {
        return codeError;
    }

    public void setCodeError(int codeError) {
        this.codeError = codeError;
    }

    public String getMessageError() {
        return messageError;
    }

    public void setMessageError(String messageError) {
        this.messageError = messageError;
    }
}
