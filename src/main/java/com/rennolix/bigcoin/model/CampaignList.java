/*
 * Groups campaigns into four separate lists, one each for open, install, share and play-game
 * entries, alongside ErrorItem's fields. Each list is stored and returned exactly as given, with
 * no copy.
 */
package com.rennolix.bigcoin.model;

import java.util.ArrayList;

public class CampaignList extends ErrorItem {

    /**
     * None of the four lists is created here, so each stays null until its setter runs. Iterating
     * an unset list throws a NullPointerException.
     */
    private ArrayList<CampaignItem> listItemOpen;
    private ArrayList<CampaignItem> listItemInstall;
    private ArrayList<CampaignItem> listItemShare;
    private ArrayList<CampaignItem> listItemPlayGame;

    public ArrayList<CampaignItem> getListItemInstall() {
        return listItemInstall;
    }

    public void setListItemInstall(ArrayList<CampaignItem> listItem) {
        this.listItemInstall = listItem;
    }

    public ArrayList<CampaignItem> getListItemOpen() {
        return listItemOpen;
    }

    public void setListItemOpen(ArrayList<CampaignItem> listItem) {
        this.listItemOpen = listItem;
    }

    public ArrayList<CampaignItem> getListItemShare() {
        return listItemShare;
    }

    public void setListItemShare(ArrayList<CampaignItem> listItemShare) {
        this.listItemShare = listItemShare;
    }

    public ArrayList<CampaignItem> getListItemPlayGame() {
        return listItemPlayGame;
    }

    public void setListItemPlayGame(ArrayList<CampaignItem> listItemPlayGame) {
        this.listItemPlayGame = listItemPlayGame;
    }

}
