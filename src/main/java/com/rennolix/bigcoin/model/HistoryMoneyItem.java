/*
 * Describes one past exchange, read-only: a face value, a time, a serial, a card code and a card
 * type, all filled only by parsing.
 */
package com.rennolix.bigcoin.model;

/**
 * type_card: 1 Viettel, 2 Vina, 3 Mobi, 4 Vcoin, 5 Gate.
 */
public class HistoryMoneyItem {
    private int value;
    private String time;
    private String seri;
    private String ma_the;
    private int type_card;

    public int getValue() {
        return value;
    }

    public String getTime() {
        return time;
    }

    public String getSeri() {
        return seri;
    }

    /**
     * The card code, matching ma_the in MoneyExchange.Info_card.
     */
    public String getMa_the() {
        return ma_the;
    }

    public int getType_card() {
        return type_card;
    }
}
