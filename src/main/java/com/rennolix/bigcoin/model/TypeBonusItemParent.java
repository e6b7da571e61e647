/*
 * Describes one card type with its network name, card name and a list of face values. The cards in
 * list lack type and both names until those are copied down to them.
 */
package com.rennolix.bigcoin.model;

import java.util.ArrayList;

public class TypeBonusItemParent {
    private int type;
    private String name_network;
    private String name_card;
    private ArrayList<TypeBonusItemCard> list;

    public int getType() {
        return type;
    }

    public String getName_network() {
        return name_network;
    }

    public String getName_card() {
        return name_card;
    }

    public ArrayList<TypeBonusItemCard> getList() {
        return list;
    }
}
