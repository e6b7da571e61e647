/*
 * Builds a notification either empty or from JSON. The JSON constructor reads id as an int, and
 * title, date and icon as strings, under the Constant.KEY_* names. It leaves seen false, so a
 * parsed notification starts unseen until setSeen marks it.
 */
package com.rennolix.bigcoin.model;

import com.rennolix.bigcoin.global.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notification of info_all. seen is kept on the phone, not sent by the server.
 */
public class NotifyModel {
    private int id;
    private String title;
    private String date;
    private String icon;
    private boolean seen;

    public NotifyModel() {
    }

    /**
     * A missing key or a non-integer id throws JSONException, and no model is made.
     */
    public NotifyModel(JSONObject json) throws JSONException {
        id = json.getInt(Constant.KEY_ID);
        title = json.getString(Constant.KEY_TITLE);
        date = json.getString(Constant.KEY_DATE);
        icon = json.getString(Constant.KEY_ICON);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }
}
