/*
 * Stores removed apps as AppRemoveReceiverItem records under "data" in
 * SharedPreferencesAppRemoveUtil, and a string list of hidden package names under
 * "app_black_list". Each getter parses JSON with Gson and falls back to an empty list. Each setter
 * trims at most one oldest entry and writes the whole list back.
 */
package com.rennolix.bigcoin.global;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennolix.bigcoin.model.AppRemoveReceiverItem;
import com.rennolix.bigcoin.util.SharedPreferencesAppRemoveUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppRemoveManager {
    /**
     * First tries to read the stored text as records. If that fails or gives an empty list, the
     * same text is read as plain package names, and each name is wrapped in a record with one
     * fixed uninstall time.
     */
    public static ArrayList<AppRemoveReceiverItem> getListAppRemoved(Context context) {
        Gson gson = new Gson();
        ArrayList<AppRemoveReceiverItem> listItem = null;
        try {
            String strJson = SharedPreferencesAppRemoveUtil.getValue(context, "data");
            Type listType = new TypeToken<ArrayList<AppRemoveReceiverItem>>() {
            }.getType();

            try {
                listItem = gson.fromJson(strJson, listType);
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            // An empty record list also takes this path, and parsing "[]" as strings just gives an
            // empty list again.
            if (listItem == null || listItem.size() == 0) {
                Type listTypeString = new TypeToken<ArrayList<String>>() {
                }.getType();
                ArrayList<String> listItemString = gson.fromJson(strJson, listTypeString);

                if (listItemString != null) {
                    listItem = new ArrayList<AppRemoveReceiverItem>();
                    // Every converted entry gets this same constant, because plain names carry no
                    // time.
                    long timeUninstall = 1483228800000L;
                    for (int i = 0; i < listItemString.size(); i++) {
                        String packageName = listItemString.get(i);
                        AppRemoveReceiverItem item = new AppRemoveReceiverItem();
                        item.setPackageName(packageName);
                        item.setTimeUninstall(timeUninstall);
                        listItem.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listItem == null) {
            listItem = new ArrayList<AppRemoveReceiverItem>();
        }
        return listItem;
    }

    public static void setListAppRemoved(Context context, ArrayList<AppRemoveReceiverItem> listItem) {
        // Removes just the first, oldest entry once the size is over 150: a list of 151 is stored
        // as 150, and one of 160 as 159. The caller's list is changed in place and must not be
        // null.
        if (listItem.size() > 150){
            listItem.remove(0);
        }

        Gson gson = new Gson();
        SharedPreferencesAppRemoveUtil.setValue(context, "data", gson.toJsonTree(listItem).getAsJsonArray().toString());
    }

    public static ArrayList<String> getListAppHiden(Context context) {
        Gson gson = new Gson();
        ArrayList<String> listItem = null;
        try {
            String strJson = SharedPreferencesAppRemoveUtil.getValue(context, "app_black_list");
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

    public static void setListAppHiden(Context context, ArrayList<String> listItem) {
        // Same trimming with a cap of 30, so 31 entries are stored as 30. The list must not be
        // null.
        if (listItem.size() > 30){
            listItem.remove(0);
        }

        Gson gson = new Gson();
        SharedPreferencesAppRemoveUtil.setValue(context, "app_black_list", gson.toJsonTree(listItem).getAsJsonArray().toString());
    }
}
