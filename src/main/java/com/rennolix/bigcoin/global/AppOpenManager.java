/*
 * Stores a list of AppOpenItem records as one JSON array under the "data" key of
 * SharedPreferencesAppOpenUtil, and a list of CampaignItem records under "list_campaign". Every
 * read goes through getListItem, which deserializes with Gson. Every change rewrites the whole
 * list through setListItem. Nothing is cached in memory, so each call reads storage again and gets
 * a new list.
 */
package com.rennolix.bigcoin.global;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennolix.bigcoin.model.AppOpenItem;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.util.SharedPreferencesAppOpenUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppOpenManager {
    private static final String KEY = "data";

    /**
     * Scans the list by package name. Any exception during the scan, such as one from an entry
     * with no package name, is swallowed, and null is returned just as when nothing matches.
     */
    public static AppOpenItem getAppOpenItem(Context context, String packageName) {
        try {
            ArrayList<AppOpenItem> listItem = getListItem(context);
            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).getPackageName().equals(packageName)) {
                    return listItem.get(i);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A package name that is already stored is ignored without a write, and the unchanged list is
     * returned.
     */
    public static ArrayList<AppOpenItem> addItem(Context context, AppOpenItem item) {
        ArrayList<AppOpenItem> listItem = getListItem(context);
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).getPackageName().equals(item.getPackageName())) {
                return listItem;
            }
        }
        // Only the oldest entry is dropped, so the list settles at 21. With 21 stored, one is
        // removed and the add brings it back to 21. With 20 stored, nothing is removed and it
        // grows to 21.
        if (listItem.size() > 20){
            listItem.remove(0);
        }
        listItem.add(item);
        setListItem(context, listItem);
        return listItem;
    }

    public static ArrayList<AppOpenItem> deleteItem(Context context, String packageName) {
        ArrayList<AppOpenItem> listItem = getListItem(context);
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).getPackageName().equals(packageName)) {
                listItem.remove(i);
                // Steps back after a removal so the element shifted into slot i is checked too,
                // which removes every entry with that name.
                i--;
            }
        }
        setListItem(context, listItem);
        return listItem;
    }

    public static ArrayList<AppOpenItem> setListItem(Context context, ArrayList<AppOpenItem> listItem) {
        if (listItem == null) {
            listItem = new ArrayList<AppOpenItem>();
        }
        Gson gson = new Gson();
        SharedPreferencesAppOpenUtil.setValue(context, KEY, gson.toJsonTree(listItem).getAsJsonArray().toString());
        return listItem;
    }

    public static ArrayList<AppOpenItem> getListItem(Context context) {
        ArrayList<AppOpenItem> listItem = null;
        try {
            String strJson = SharedPreferencesAppOpenUtil.getValue(context, KEY);
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<AppOpenItem>>() {
            }.getType();
            // If the stored text is missing, parses to null or makes Gson throw, an empty list is
            // returned instead, so callers never get null.
            listItem = gson.fromJson(strJson, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listItem == null) {
            listItem = new ArrayList<AppOpenItem>();
        }
        return listItem;
    }

    // save campaign
    public static ArrayList<CampaignItem> setListCampaign(Context context, ArrayList<CampaignItem> listItem) {
        // Campaigns use the same whole-list JSON scheme and the same preferences store, under
        // their own key.
        if (listItem == null) {
            listItem = new ArrayList<CampaignItem>();
        }
        Gson gson = new Gson();
        SharedPreferencesAppOpenUtil.setValue(context, "list_campaign", gson.toJsonTree(listItem).getAsJsonArray().toString());
        return listItem;
    }

    public static ArrayList<CampaignItem> getListCampaign(Context context) {
        ArrayList<CampaignItem> listItem = null;
        try {
            String strJson = SharedPreferencesAppOpenUtil.getValue(context, "list_campaign");
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<CampaignItem>>() {
            }.getType();
            listItem = gson.fromJson(strJson, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listItem == null) {
            listItem = new ArrayList<CampaignItem>();
        }
        return listItem;
    }
}
