/*
 * Keeps two string lists of package names in SharedPreferencesAppPackageUtil, each as one JSON
 * array: a black list under "app_black_list" and a click-install list under "app_click_install".
 * The public methods are thin wrappers that pass a key to the private helpers. Those helpers read
 * the array again, change it and write it back whole. addItem skips duplicates and, given a
 * positive limit, trims the oldest entry. The black list is added with limit 0 and so grows
 * without a cap.
 */
package com.rennolix.bigcoin.global;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.rennolix.bigcoin.util.SharedPreferencesAppPackageUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppPackageManager {

    /**
     * Replaces the whole black list, and a null list is stored as an empty array.
     */
    public static void setListAppBlackList(Context context, ArrayList<String> listItem) {
        if (listItem == null) {
            listItem = new ArrayList<String>();
        }
        Gson gson = new Gson();
        SharedPreferencesAppPackageUtil.setValue(context, "app_black_list", gson.toJsonTree(listItem).getAsJsonArray().toString());
    }

    public static ArrayList<String> getListAppBlackList(Context context) {
        return getListItem(context, "app_black_list");
    }

    public static boolean isAppBlackList(Context context, String packageName) {
        return checkExistItem(context, "app_black_list", packageName);
    }

    /**
     * The name is first written as a plain string under "new_app_black_list". That key therefore
     * holds the last name passed here, even when the name was already listed.
     */
    public static void addAppBlackList(Context context, String packageName) {
        SharedPreferencesAppPackageUtil.setValue(context, "new_app_black_list", packageName);
        addItem(context, "app_black_list", packageName, 0);
    }

    public static void deleteAppBlackList(Context context, String packageName) {
        deleteItem(context, "app_black_list", packageName);
    }


    // ************** app click install *****************************

    public static void setListAppClickInstall(Context context, ArrayList<String> listItem) {
        if (listItem == null) {
            listItem = new ArrayList<String>();
        }
        Gson gson = new Gson();
        SharedPreferencesAppPackageUtil.setValue(context, "app_click_install", gson.toJsonTree(listItem).getAsJsonArray().toString());
    }

    public static ArrayList<String> getListAppClickInstall(Context context) {
        return getListItem(context, "app_click_install");
    }

    public static boolean isAppClickInstall(Context context, String packageName) {
        return checkExistItem(context, "app_click_install", packageName);
    }

    /**
     * With a limit of 20 the list settles at 21 entries, because addItem removes one entry only
     * when more than 20 are stored.
     */
    public static void addAppClickInstall(Context context, String packageName) {
        addItem(context, "app_click_install", packageName, 20);
    }

    public static void deleteAppClickInstall(Context context, String packageName) {
        deleteItem(context, "app_click_install", packageName);
    }

    /**
     * Entries keep insertion order, so index 0 is the oldest and is the one dropped once the list
     * is over its limit.
     */
    private static void addItem(Context context, String key, String value, int limit) {
        ArrayList<String> listItem = getListItem(context, key);
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).equals(value)) {
                return;
            }
        }
        if (limit > 0 && listItem.size() > limit){
            listItem.remove(0);
        }
        listItem.add(value);
        Gson gson = new Gson();
        JsonArray jsonArray = gson.toJsonTree(listItem).getAsJsonArray();
        SharedPreferencesAppPackageUtil.setValue(context, key, jsonArray.toString());
    }

    private static void deleteItem(Context context, String key, String value) {
        ArrayList<String> listItem = getListItem(context, key);
        // remove(Object) drops only the first equal entry, and addItem keeps names unique, so that
        // is normally the only one. The list is written back even when nothing was removed.
        listItem.remove(value);

        Gson gson = new Gson();
        JsonArray jsonArray = gson.toJsonTree(listItem).getAsJsonArray();
        SharedPreferencesAppPackageUtil.setValue(context, key, jsonArray.toString());
    }

    /**
     * Returns false both when the name is absent and when the check throws. getListItem already
     * turns bad JSON into an empty list.
     */
    private static boolean checkExistItem(Context context, String key, String value) {
        try {
            ArrayList<String> listItem = getListItem(context, key);
            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).equals(value)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stored text that is missing, unparsable or parses to null yields an empty list, never null.
     */
    private static ArrayList<String> getListItem(Context context, String key) {
        ArrayList<String> listItem = null;
        try {
            String strJson = SharedPreferencesAppPackageUtil.getValue(context, key);
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            listItem = gson.fromJson(strJson, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listItem == null) {
            listItem = new ArrayList<String>();
        }
        return listItem;
    }
}
