/*
 * Carries one campaign's display, reward and timing values as a response model that inherits
 * ErrorItem's fields. id and campaign_id act as aliases: each getter falls back to the other field
 * when its own is null or empty. If both are null, the getters set both to an empty string, so
 * neither getter returns null. getTime_play supplies a default of 1200 when no play time was set.
 */
package com.rennolix.bigcoin.model;

public class CampaignItem extends ErrorItem {
    private String title, icon, url_store, url_store_copy, id, campaign_id;
    private String scheme;
    private String keyword;
    private int coin;
    private int status;
    private int rra;
    private int waitting;
    private int user_click;
    private int share_bonus;
    private int time_play;
    private int time_delay;

    private VideoYoutubeItem videoYoutubeItem;
    private int use_question_verify;
    private int type;

    public String getCampaign_id() {
        // Example: with campaign_id null and id "42", this stores "42" in campaign_id and returns
        // it. With campaign_id "" and id null, the value stays null and falls through to the check
        // below.
        if (campaign_id == null || campaign_id.length() == 0)
            campaign_id = id;
        // Reached only when both fields were missing. Resetting id as well keeps getId from later
        // returning null.
        if (campaign_id == null) {
            campaign_id = "";
            id = "";
        }
        return campaign_id;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl_store() {
        return url_store;
    }

    public void setUrl_store(String url_store) {
        this.url_store = url_store;
    }

    public String getUrl_store_copy() {
        return url_store_copy;
    }

    public void setUrl_store_copy(String url_store_copy) {
        this.url_store_copy = url_store_copy;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getId() {
        // Mirrors getCampaign_id: an id that is null or "" takes campaign_id's value. When that is
        // also null, both fields become empty strings.
        if ((id == null || id.length() == 0))
            id = campaign_id;
        if (id == null) {
            campaign_id = "";
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRra() {
        return rra;
    }

    public void setRra(int rra) {
        this.rra = rra;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getWaitting() {
        return waitting;
    }

    public void setWaitting(int waitting) {
        this.waitting = waitting;
    }

    public int getUser_click() {
        return user_click;
    }

    public void setUser_click(int user_click) {
        this.user_click = user_click;
    }

    public int getShare_bonus() {
        return share_bonus;
    }

    public void setShare_bonus(int share_bonus) {
        this.share_bonus = share_bonus;
    }

    public int getTime_play() {
        // A zero, which is also the default when no value was set, is replaced by 60 * 20 = 1200
        // and written back. After the first call the field is non-zero unless setTime_play(0) runs
        // again.
        if (time_play == 0)
            time_play = 60 * 20;

        return time_play;
    }

    public void setTime_play(int time_play) {
        this.time_play = time_play;
    }

    public int getTime_delay() {
        return time_delay;
    }

    public void setTime_delay(int time_delay) {
        this.time_delay = time_delay;
    }

    public int getUse_question_verify() {
        return use_question_verify;
    }

    public void setUse_question_verify(int use_question_verify) {
        this.use_question_verify = use_question_verify;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public VideoYoutubeItem getVideoYoutubeItem() {
        return videoYoutubeItem;
    }

    public void setVideoYoutubeItem(VideoYoutubeItem videoYoutubeItem) {
        this.videoYoutubeItem = videoYoutubeItem;
    }

}
