/*
 * Holds a client IP string and three integer switches, with ErrorItem's fields. getClient_ip
 * replaces a null IP with an empty string in the field, and the int fields default to 0 until set.
 */
package com.rennolix.bigcoin.model;

public class ReviewStatus extends ErrorItem {
    private String client_ip;
    private int use_fb, use_fb_apps, show_policy;

    public int getUse_fb() {
        return use_fb;
    }

    public void setUse_fb(int use_fb) {
        this.use_fb = use_fb;
    }

    public int getUse_fb_apps() {
        return use_fb_apps;
    }

    public void setUse_fb_apps(int use_fb_apps) {
        this.use_fb_apps = use_fb_apps;
    }

    public String getClient_ip() {
        if (client_ip == null)
            client_ip = "";
        return client_ip;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    public int getShow_policy() {
        return show_policy;
    }

    public void setShow_policy(int show_policy) {
        this.show_policy = show_policy;
    }
}
