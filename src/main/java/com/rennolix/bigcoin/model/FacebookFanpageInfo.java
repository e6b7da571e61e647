/*
 * Builds a page either from a JSON entry or from an id alone. There are no setters, so fields
 * never change after construction.
 */
package com.rennolix.bigcoin.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fan page to like, from the "list_page" entries of list_page.
 */
public class FacebookFanpageInfo {
    private String id;
    private String name;
    private String icon;
    private int coin;

    /**
     * getString and getInt throw JSONException when a key is missing or coin is not a number. A
     * bad entry then fails as a whole instead of leaving gaps.
     */
    public FacebookFanpageInfo(JSONObject json) throws JSONException {
        id = json.getString("id");
        name = json.getString("name");
        icon = json.getString("icon");
        coin = json.getInt("coin");
    }

    /**
     * Only the id is known, as when the focused page is restored from the settings.
     */
    public FacebookFanpageInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getCoin() {
        return coin;
    }
}
