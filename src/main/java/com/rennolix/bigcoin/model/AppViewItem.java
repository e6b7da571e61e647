/*
 * Describes an app entry, possibly with nested entries, and converts it to and from JSON with
 * Gson. toString serializes the whole object and fromString parses it back. cacheApp stores that
 * JSON under key_view_app in shared preferences, and clearAppCache writes null to the same key.
 * check validates a raw JSONObject before it becomes an item.
 */
package com.rennolix.bigcoin.model;

import android.content.Context;

import com.google.gson.Gson;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppViewItem {
    private String title, coin, icon, check_view_apps, campaign_id, url_store;
    /**
     * Nested items of the same type, which Gson serializes recursively inside toString.
     */
    private ArrayList<AppViewItem> list_view_apps;


    public String getCheck_view_apps() {
        return check_view_apps;
    }

    public void setCheck_view_apps(String check_view_apps) {
        this.check_view_apps = check_view_apps;
    }

    public String getUrl_store() {
        return url_store;
    }

    public void setUrl_store(String url_store) {
        this.url_store = url_store;
    }

    public String getCampaign_id() {
        return campaign_id;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }

    public String getTitle() {
        // Replaces a null title with an empty string in the field itself, so later reads and
        // serializations also see "".
        if (title == null)
            title = "";
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    @Override
    public String toString() {

        // Gson writes every non-null field, including the nested list. This string is the format
        // that cacheApp stores and fromString reads.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ArrayList<AppViewItem> getList_view_apps() {
        return list_view_apps;
    }

    public void setList_view_apps(ArrayList<AppViewItem> list_view_apps) {
        this.list_view_apps = list_view_apps;
    }

    public static AppViewItem fromString(String str) {
        Gson gson = new Gson();
        // Malformed JSON makes Gson throw, and this method does not catch the exception.
        return gson.fromJson(str, AppViewItem.class);

    }

    /**
     * True only when all five keys exist with non-empty values; a JSONException gives false.
     */
    public static boolean check(JSONObject js) {
        boolean isTrue = false;
        String array[] = {"check_view_apps", "url_store", "campaign_id", "title", "coin"};
        int present = 0;
        try {
            for (int i = 0; i < array.length; i++) {
                // Each key counts only when it is present and non-empty. For example, four valid
                // keys leave present at 4, which fails the comparison with 5.
                if (js.has(array[i]) && !js.getString(array[i]).isEmpty())
                    present++;
            }
            if (present == array.length)
                isTrue = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isTrue;
    }

    public static void clearAppCache(Context context) {
        SharedPreferencesGlobalUtil.setValue(context, "key_view_app", null);
    }

    public void cacheApp(Context context) {
        SharedPreferencesGlobalUtil.setValue(context, "key_view_app", toString());
    }
}
