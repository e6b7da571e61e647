/*
 * Describes a read-only ranking row. total_coin is text, not a number, so it sorts as a string
 * unless it is parsed.
 */
package com.rennolix.bigcoin.model;

public class TopRankUserItem {
    private String name_fb;
    private String avata;
    private String total_coin;

    public String getName_fb() {
        return name_fb;
    }

    public String getAvata() {
        return avata;
    }

    public String getTotal_coin() {
        return total_coin;
    }
}
