/*
 * Holds a reply with a list of event campaigns. listItem stays null until it is set or parsed, so
 * check it before iterating.
 */
package com.rennolix.bigcoin.model;

import java.util.ArrayList;

public class EventCampaignList extends ErrorItem {
    private ArrayList<EventCampaignItem> listItem;

    public ArrayList<EventCampaignItem> getListItem() {
        return listItem;
    }

    public void setListItem(ArrayList<EventCampaignItem> listItem) {
        this.listItem = listItem;
    }
}
