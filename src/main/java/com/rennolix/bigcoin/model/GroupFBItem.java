/*
 * Describes a read-only group campaign with a name, an icon and a coin reward. There are no
 * setters, so coin is 0 when the parsed reply lacks it.
 */
package com.rennolix.bigcoin.model;

/**
 * id is the campaign id, group_id the Facebook group.
 */
public class GroupFBItem {
    private String id;
    private String group_id;
    private String name;
    private String icon;
    private int coin;

    public String getId() {
        return id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getCoin() {
        return coin;
    }
}
