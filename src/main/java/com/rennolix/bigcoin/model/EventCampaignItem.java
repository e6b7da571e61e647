/*
 * Describes one event campaign with an id, a title, an icon, a prize, a join count, a description
 * and an answer type. There are no setters, so every value comes from parsing, and number_join is
 * 0 when the reply has none.
 */
package com.rennolix.bigcoin.model;

/**
 * desc is HTML; input_type "number" asks for a numeric answer.
 */
public class EventCampaignItem {
    private String id;
    private String title;
    private String icon;
    private String prize;
    private int number_join;
    private String desc;
    private String input_type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrize() {
        return prize;
    }

    public int getNumber_join() {
        return number_join;
    }

    public String getDesc() {
        return desc;
    }

    public String getInput_type() {
        return input_type;
    }
}
