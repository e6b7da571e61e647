/*
 * Holds read-only popup data: a numeric popup_id, a title, content and a url. Each is left at its
 * default when the reply lacks it.
 */
package com.rennolix.bigcoin.model;

public class InfoPopupAlert {
    private int popup_id;
    private String title;
    private String content;
    private String url;

    public int getPopup_id() {
        return popup_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
