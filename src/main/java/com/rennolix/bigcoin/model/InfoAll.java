/*
 * Bundles two InfoBonusItem values, a popup alert and three ad lists on top of ErrorItem's fields.
 * The constructor fills the bonus items and lists with empty instances, so reads return non-null
 * objects before any setter runs. popup_alert has no default and stays null until setPopup_alert
 * is called.
 */
package com.rennolix.bigcoin.model;

import java.util.ArrayList;

public class InfoAll extends ErrorItem {
    private InfoBonusItem lucky, share;
    private InfoPopupAlert popup_alert;
    private ArrayList<AdsInfoItem> list_watch_ads, list_popup_ads, list_click_ads;

    /**
     * None of the setters check their argument, so passing null to one undoes the default set
     * here.
     */
    public InfoAll() {
        lucky = new InfoBonusItem();
        share = new InfoBonusItem();
        list_watch_ads = new ArrayList<>();
        list_popup_ads = new ArrayList<>();
        list_click_ads = new ArrayList<>();

    }

    public InfoBonusItem getLucky() {
        return lucky;
    }

    public void setLucky(InfoBonusItem lucky) {
        this.lucky = lucky;
    }

    public InfoBonusItem getShare() {
        return share;
    }

    public void setShare(InfoBonusItem share) {
        this.share = share;
    }

    public InfoPopupAlert getPopup_alert() {
        return popup_alert;
    }

    public void setPopup_alert(InfoPopupAlert popup_alert) {
        this.popup_alert = popup_alert;
    }

    public ArrayList<AdsInfoItem> getList_watch_ads() {
        return list_watch_ads;
    }

    public void setList_watch_ads(ArrayList<AdsInfoItem> list_watch_ads) {
        this.list_watch_ads = list_watch_ads;
    }

    public ArrayList<AdsInfoItem> getList_popup_ads() {
        return list_popup_ads;
    }

    public void setList_popup_ads(ArrayList<AdsInfoItem> list_popup_ads) {
        this.list_popup_ads = list_popup_ads;
    }

    public ArrayList<AdsInfoItem> getList_click_ads() {
        return list_click_ads;
    }

    public void setList_click_ads(ArrayList<AdsInfoItem> list_click_ads) {
        this.list_click_ads = list_click_ads;
    }
}
