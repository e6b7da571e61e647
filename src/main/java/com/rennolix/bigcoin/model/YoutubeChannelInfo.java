/*
 * Builds a channel only from a JSON entry and has no setters, so its fields never change
 * afterwards.
 */
package com.rennolix.bigcoin.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel to subscribe to, from the "list_subscribe" entries of list_subscribe.
 */
public class YoutubeChannelInfo {
    private String id;
    private String name;
    private String icon;
    private int coin;

    /**
     * getString and getInt throw JSONException on a missing key or a non-integer coin, so no
     * partly filled channel is made.
     */
    public YoutubeChannelInfo(JSONObject json) throws JSONException {
        id = json.getString("id");
        name = json.getString("name");
        icon = json.getString("icon");
        coin = json.getInt("coin");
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

    /**
     * The id, so that a joined list of channels can be searched for an id.
     */
    @Override
    public String toString() {
        // With this, joining a list of channels with toString yields their ids, e.g. [a, b].
        return id;
    }
}
