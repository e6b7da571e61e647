/*
 * Plain mutable holder that is Serializable so it can go in an Intent extra; indexTab defaults to
 * 0 and the strings to null when their setters are skipped.
 */
package com.rennolix.bigcoin.global;

import java.io.Serializable;

/**
 * What a notification hands to MainActivity (as the "notify" extra): the tab to open, the data
 * (JSON or a screen name) and the text to show.
 */
public class NotifyTransferItem implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int indexTab;
    private String data;
    private String alert;

    public int getIndexTab() {
        return indexTab;
    }

    public void setIndexTab(int indexTab) {
        this.indexTab = indexTab;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }
}
