/*
 * Holds eight integer counters, one per bonus kind such as rotate, share, view_apps and subscribe,
 * on top of ErrorItem's fields. Each counter defaults to 0 and is read and written only through a
 * plain getter and setter pair. The class enforces no rules of its own, so any int, including a
 * negative one, is stored as given.
 */
package com.rennolix.bigcoin.model;

public class CheckAllBonus extends ErrorItem {
    private int rotate;
    private int click_ads;
    private int share;
    private int view_apps;
    private int view_popup;
    private int subscribe;
    private int page;
    private int group_fb;


    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }


    public int getClick_ads() {
        return click_ads;
    }

    public void setClick_ads(int click_ads) {
        this.click_ads = click_ads;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }


    public int getView_apps() {
        return view_apps;
    }

    public void setView_apps(int view_apps) {
        this.view_apps = view_apps;
    }

    public int getView_popup() {
        return view_popup;
    }

    public void setView_popup(int view_popup) {
        this.view_popup = view_popup;
    }


    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getGroup_fb() {
        return group_fb;
    }

    public void setGroup_fb(int group_fb) {
        this.group_fb = group_fb;
    }
}
