/*
 * Holds a reply with the ranking rows. listItem stays null until it is set or parsed.
 */
package com.rennolix.bigcoin.model;

import java.util.ArrayList;

public class TopRankUserList extends ErrorItem {
    private ArrayList<TopRankUserItem> listItem;

    public ArrayList<TopRankUserItem> getListItem() {
        return listItem;
    }

    public void setListItem(ArrayList<TopRankUserItem> listItem) {
        this.listItem = listItem;
    }
}
