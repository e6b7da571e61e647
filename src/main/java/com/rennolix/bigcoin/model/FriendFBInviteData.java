/*
 * Holds two friend lists together with an after string and an isEnd flag. The constructor creates
 * both lists empty, so they can be added to without null checks. Passing null to either list
 * setter undoes that default. after starts null and isEnd starts false until set.
 */
package com.rennolix.bigcoin.model;

import java.util.ArrayList;

public class FriendFBInviteData {
    private ArrayList<FriendFBInviteItem> listFriend;
    private ArrayList<FriendFBInviteItem> listInvited;
    private boolean isEnd;
    private String after;

    public FriendFBInviteData() {
        listFriend = new ArrayList<FriendFBInviteItem>();
        listInvited = new ArrayList<FriendFBInviteItem>();
    }

    public ArrayList<FriendFBInviteItem> getListFriend() {
        return listFriend;
    }

    public void setListFriend(ArrayList<FriendFBInviteItem> listFriend) {
        this.listFriend = listFriend;
    }

    public ArrayList<FriendFBInviteItem> getListInvited() {
        return listInvited;
    }

    public void setListInvited(ArrayList<FriendFBInviteItem> listInvited) {
        this.listInvited = listInvited;
    }

    public String getAfter() {
        return after;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }
}
