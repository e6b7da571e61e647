/*
 * Holds one page of liked pages plus its cursor. There are only setters, and both fields stay null
 * until they are called.
 */
package com.rennolix.bigcoin.model;

import java.util.ArrayList;

/**
 * after is the paging cursor of the next page, null on the last page.
 */
public class FBPageLikedList {
    private ArrayList<FBPageLikedItem> listItem;
    private String after;

    public void setListItem(ArrayList<FBPageLikedItem> listItem) {
        this.listItem = listItem;
    }

    public void setAfter(String after) {
        this.after = after;
    }
}
