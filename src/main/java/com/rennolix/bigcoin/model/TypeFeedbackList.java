/*
 * Wraps a list of TypeFeedbackItem entries with ErrorItem's fields. The list stays null until
 * setListItem runs.
 */
package com.rennolix.bigcoin.model;

import java.util.ArrayList;

public class TypeFeedbackList extends ErrorItem {
    private ArrayList<TypeFeedbackItem> listItem;

    public ArrayList<TypeFeedbackItem> getListItem() {
        return listItem;
    }

    public void setListItem(ArrayList<TypeFeedbackItem> listItem) {
        this.listItem = listItem;
    }
}
