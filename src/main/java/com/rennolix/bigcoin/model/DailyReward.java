/*
 * Models a reward entry with a title, an integer icon, a value and a notification count, plus
 * twelve position constants. compare orders two rewards by value. equal and checkExistInList match
 * rewards by icon alone, so two entries with different titles but the same icon count as the same.
 */
package com.rennolix.bigcoin.model;

import java.util.ArrayList;

public class DailyReward {
    private String title;
    private int icon;
    private int value;
    private String numberNotify;
    private String id;
    private String iconUrl;
    private String infoMore;

    /**
     * Twelve distinct position values from 1 to 12, none of which this class itself reads.
     */
    public static final int POSITION_ITEM_INVITE_FACEBOOK = 1;
    public static final int POSITION_ITEM_EVENT_CAMPAIGN = 2;
    public static final int POSITION_ITEM_CLICK_ADS = 3;
    public static final int POSITION_ITEM_VIEW_APP = 4;
    public static final int POSITION_ITEM_VIEW_POPUP = 5;
    public static final int POSITION_ITEM_WATCH_VIDEO = 6;
    public static final int POSITION_ITEM_ROTATE = 7;
    public static final int POSITION_ITEM_SHARE = 8;
    public static final int POSITION_ITEM_LIKE_FANPAGE = 9;
    public static final int POSITION_ITEM_VIDEO_YOUTUBE = 10;//xem video
    public static final int POSITION_ITEM_GROUP_FB = 11;//group facebook
    public static final int POSITION_ITEM_SUBSCRIBE_YOUTUBE = 12;


    /**
     * id, iconUrl and infoMore are not set here and stay null until their setters run.
     */
    public DailyReward(String title, int icon, int value, String number) {
        this.title = title;
        this.icon = icon;
        this.value = value;
        this.numberNotify = number;

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getNumberNotify() {

        return numberNotify;
    }

    /**
     * The int overload stores the count as text, so setNumberNotify(3) makes getNumberNotify
     * return "3".
     */
    public void setNumberNotify(int numberNotify) {
        this.numberNotify = String.valueOf(numberNotify);
    }

    public void setNumberNotify(String numberNotify) {
        this.numberNotify = numberNotify;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getInfoMore() {
        return infoMore;
    }

    public void setInfoMore(String infoMore) {
        this.infoMore = infoMore;
    }

    public int compare(DailyReward dailyReward) {
        // Returns -1, 0 or 1 in the style of a Comparator. For example, values 5 and 8 give -1,
        // values 8 and 5 give 1, and equal values give 0. Comparing directly rather than
        // subtracting keeps large values from overflowing the result.
        int flagReturn = 0;// ngang bang nhau ko thay doi
        if (value < dailyReward.getValue())
            flagReturn = -1;// bên phải lon hon
        else if (value > dailyReward.getValue())
            flagReturn = 1;// bên trái lon hon
        return flagReturn;
    }

    public boolean equal(DailyReward dailyReward){
        // Only the icon is compared; title, value and id are ignored.
        return icon==dailyReward.getIcon();
    }
    public boolean checkExistInList(ArrayList<DailyReward> listRewards){
        boolean isHas= false;
        // Stops at the first reward with the same icon. An empty list gives false, and a null list
        // throws.
        for (int i = 0; i <listRewards.size() ; i++) {
            if (DailyReward.this.equal(listRewards.get(i))){
                isHas=true;
                break;
            }
        }
        return isHas;
    }
}
