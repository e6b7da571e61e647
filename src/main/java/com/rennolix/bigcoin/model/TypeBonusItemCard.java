/*
 * value and status have getters only, so they come from parsing and stay 0 when absent. type,
 * name_network and name_card have setters so they can be filled in after parsing. Until then the
 * card holds 0 and nulls for them.
 */
package com.rennolix.bigcoin.model;

/**
 * One face value of a card type; status 1 is available. type, name_network and name_card are
 * copied from the parent type.
 */
public class TypeBonusItemCard {
    private int value;
    private int status;
    private int type;
    private String name_network;
    private String name_card;

    public int getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName_network() {
        return name_network;
    }

    public void setName_network(String name_network) {
        this.name_network = name_network;
    }

    public String getName_card() {
        return name_card;
    }

    public void setName_card(String name_card) {
        this.name_card = name_card;
    }
}
