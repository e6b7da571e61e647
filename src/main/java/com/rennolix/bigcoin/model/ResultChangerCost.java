/*
 * Holds a reply with a message and a coin bonus. coin_bonus is an int that stays 0 when the reply
 * has none.
 */
package com.rennolix.bigcoin.model;

public class ResultChangerCost extends ErrorItem {
    private String message;
    private int coin_bonus;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCoin_bonus() {
        return coin_bonus;
    }

    public void setCoin_bonus(int coin_bonus) {
        this.coin_bonus = coin_bonus;
    }
}
