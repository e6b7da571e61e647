/*
 * Holds a reply with the exchange-history rows. listItem stays null until it is set or parsed.
 */
package com.rennolix.bigcoin.model;

import java.util.ArrayList;

public class HistoryMoneyList extends ErrorItem {
    private ArrayList<HistoryMoneyItem> listItem;

    public ArrayList<HistoryMoneyItem> getListItem() {
        return listItem;
    }

    public void setListItem(ArrayList<HistoryMoneyItem> listItem) {
        this.listItem = listItem;
    }
}
