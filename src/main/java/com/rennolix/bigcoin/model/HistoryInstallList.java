/*
 * Holds a reply with the install-history rows. listItem stays null until it is set or parsed.
 */
package com.rennolix.bigcoin.model;

import java.util.ArrayList;

public class HistoryInstallList extends ErrorItem {
    private ArrayList<HistoryInstallItem> listItem;

    public ArrayList<HistoryInstallItem> getListItem() {
        return listItem;
    }

    public void setListItem(ArrayList<HistoryInstallItem> listItem) {
        this.listItem = listItem;
    }
}
