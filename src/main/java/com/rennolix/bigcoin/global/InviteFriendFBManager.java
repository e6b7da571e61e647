/*
 * Keeps the names of friends already invited, stored as a JSON string array in a preferences entry
 * and mirrored in a static list. Reads parse that entry into the list. add merges new names
 * without duplicates and writes the whole list back. isInvitedFriend loads the list on demand
 * before checking it.
 */
package com.rennolix.bigcoin.global;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennolix.bigcoin.util.SharedPreferencesInviteFacebookUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class InviteFriendFBManager {

    private static ArrayList<String> listNameFriendInvite;

    public static ArrayList<String> getListNameFriendInvite(Context context) {
        ArrayList<String> listName = null;
        try {
            // A value that fails to parse, or parses to null, leaves listName null, which becomes
            // an empty list below.
            String strJson = SharedPreferencesInviteFacebookUtil.getValue(context, "list_invite_name_face");
            Gson gson = new Gson();
            final Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            listName = gson.fromJson(strJson, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listName == null) {
            listName = new ArrayList<>();
        }


        if (listNameFriendInvite == null) {
            listNameFriendInvite = new ArrayList<>();
        }
        // The cached list is refilled in place and returned itself, so changes a caller makes to
        // the result also change the cache.
        listNameFriendInvite.clear();
        listNameFriendInvite.addAll(listName);

        return listNameFriendInvite;
    }

    public static void addNameFriendInvite(Context context, ArrayList<String> tempNames) {
        if (tempNames != null) {
            // An empty cache is reloaded from storage each time, since empty and not yet loaded
            // are not told apart.
            if (listNameFriendInvite == null || listNameFriendInvite.size() == 0) {
                listNameFriendInvite = getListNameFriendInvite(context);
            }

            // Merging stored [a, b] with [b, c] gives [a, b, c], because names already present are
            // skipped.
            for (int i = 0; i < tempNames.size(); i++) {
                if (!listNameFriendInvite.contains(tempNames.get(i))) {
                    listNameFriendInvite.add(tempNames.get(i));
                }
            }

            try {
                Gson gson = new Gson();
                String strJson = gson.toJsonTree(listNameFriendInvite).getAsJsonArray().toString();
                SharedPreferencesInviteFacebookUtil.setValue(context, "list_invite_name_face", strJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isInvitedFriend(Context context, String nameFB) {
        boolean isInvited = false;

        if (nameFB != null) {

            if (listNameFriendInvite == null || listNameFriendInvite.size() == 0) {
                listNameFriendInvite = getListNameFriendInvite(context);
            }

            // Exact, case-sensitive match of the whole name.
            if (listNameFriendInvite.contains(nameFB)) {
                isInvited = true;
            }
        }

        return isInvited;
    }

    public static void deleteAllDataName(Context context) {
        // The stored value and the in-memory cache are both cleared.
        SharedPreferencesInviteFacebookUtil.setValue(context, "list_invite_name_face", null);
        if (listNameFriendInvite != null) {
            listNameFriendInvite.clear();
        }
    }
}
