/*
 * Carries a list of FQAItem entries and a content string, on top of ErrorItem's fields. Both start
 * null until set.
 */
package com.rennolix.bigcoin.model;

import java.util.ArrayList;

public class FQAData extends ErrorItem {
    private ArrayList<FQAItem> listItem;
    private String content;

    public ArrayList<FQAItem> getListItem() {
        return listItem;
    }

    public void setListItem(ArrayList<FQAItem> listItem) {
        this.listItem = listItem;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
