/*
 * There are no setters, so both counts come only from parsing and stay 0 when the reply lacks
 * them.
 */
package com.rennolix.bigcoin.model;

/**
 * The reload_coin reply: the user's current and lifetime coins.
 */
public class CoinItem extends ErrorItem {
    private long coin;
    private long total_coin;

    public long getCoin() {
        return coin;
    }

    public long getTotal_coin() {
        return total_coin;
    }
}
