/*
 * Holds a reply with the card types. listType stays null until it is set or parsed.
 */
package com.rennolix.bigcoin.model;

import java.util.ArrayList;

public class TypeBonusList extends ErrorItem {
    private ArrayList<TypeBonusItemParent> listType;

    public ArrayList<TypeBonusItemParent> getListType() {
        return listType;
    }

    public void setListType(ArrayList<TypeBonusItemParent> listType) {
        this.listType = listType;
    }
}
