/*
 * Carries its own code and message from the reply alongside the inherited codeError and
 * messageError, which are separate fields. info_card is null unless the reply includes it.
 */
package com.rennolix.bigcoin.model;

/**
 * The money_exchange reply. code 200 means a card was issued, and info_card then holds it.
 */
public class MoneyExchange extends ErrorItem {
    /**
     * Kept apart from the inherited codeError, which stays at its default of 200 whatever this
     * holds. The two must be read separately.
     */
    private int code;
    private String message;
    private Info_card info_card;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Info_card getInfo_card() {
        return info_card;
    }

    /**
     * The issued card: loai_the is the network, menh_gia the face value, ma_the the card code and
     * seri its serial.
     */
    public static class Info_card {
        private String loai_the;
        /**
         * Kept as text, so it must be parsed before it can be compared with int values such as
         * HistoryMoneyItem.value.
         */
        private String menh_gia;
        private String ma_the;
        private String seri;

        public String getLoai_the() {
            return loai_the;
        }

        public void setLoai_the(String loai_the) {
            this.loai_the = loai_the;
        }

        public String getMenh_gia() {
            return menh_gia;
        }

        public void setMenh_gia(String menh_gia) {
            this.menh_gia = menh_gia;
        }

        public String getMa_the() {
            return ma_the;
        }

        public String getSeri() {
            return seri;
        }
    }
}
