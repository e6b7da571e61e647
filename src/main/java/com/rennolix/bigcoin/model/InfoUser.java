/*
 * Stores a user's profile strings, coin totals and integer flags, on top of ErrorItem's fields.
 * Almost every member is a plain getter and setter. getFb_id is the exception: it turns a null
 * fb_id into an empty string and keeps it. The constants VALUE_VALIDATED = 1 and VALUE_UNVALIDATED
 * = 0 are exposed directly and through static getters, while setValidated accepts any int.
 */
package com.rennolix.bigcoin.model;

public class InfoUser extends ErrorItem {
    /**
     * The static getters return these same two values, so the constant and the getter can be used
     * interchangeably.
     */
    public final static int VALUE_VALIDATED = 1;
    public final static int VALUE_UNVALIDATED = 0;
    private String id_user, avata, name_fb, deviceID, fb_id, code_invite;
    private String mess_invite;
    /**
     * All eight int flags default to 0, so validated equals VALUE_UNVALIDATED when no value is
     * set.
     */
    private int is_send_invite, max_page_like, validated, verify_now, require_token, require_extra_info_user, use_invite, use_reset;
    /**
     * coin and total_coin are long, so balances beyond the int range are held without overflow.
     * time_server also defaults to 0.
     */
    private long total_coin, time_server;
    private long coin;

    public String getId_user() {
        return id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getAvata() {
        return avata;
    }

    public void setAvata(String avata) {
        this.avata = avata;
    }

    public String getName_fb() {
        return name_fb;
    }

    public void setName_fb(String name_fb) {
        this.name_fb = name_fb;
    }

    public String getFb_id() {
        // Writes "" back into the field, so after any call the field is non-null unless
        // setFb_id(null) runs again.
        if (fb_id == null)
            fb_id = "";
        return fb_id;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public String getCode_invite() {
        return code_invite;
    }

    public void setCode_invite(String code_invite) {
        this.code_invite = code_invite;
    }

    public String getMess_invite() {
        return mess_invite;
    }

    public void setMess_invite(String mess_invite) {
        this.mess_invite = mess_invite;
    }

    public static int getValueValidated() {
        return VALUE_VALIDATED;
    }

    public static int getValueUnvalidated() {
        return VALUE_UNVALIDATED;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public long getTotal_coin() {
        return total_coin;
    }

    public void setTotal_coin(long total_coin) {
        this.total_coin = total_coin;
    }

    public long getTime_server() {
        return time_server;
    }

    public void setTime_server(long time_server) {
        this.time_server = time_server;
    }

    public int getValidated() {
        return validated;
    }

    public void setValidated(int validated) {
        this.validated = validated;
    }

    public int getVerify_now() {
        return verify_now;
    }

    public void setVerify_now(int verify_now) {
        this.verify_now = verify_now;
    }

    public int getIs_send_invite() {
        return is_send_invite;
    }

    public void setIs_send_invite(int is_send_invite) {
        this.is_send_invite = is_send_invite;
    }

    public int getRequire_token() {
        return require_token;
    }

    public int getRequire_extra_info_user() {
        return require_extra_info_user;
    }

    public void setRequire_extra_info_user(int require_extra_info_user) {
        this.require_extra_info_user = require_extra_info_user;
    }

    public void setRequire_token(int require_token) {
        this.require_token = require_token;
    }

    public int getMax_page_like() {
        return max_page_like;
    }

    public void setMax_page_like(int max_page_like) {
        this.max_page_like = max_page_like;
    }

    public int getUse_invite() {
        return use_invite;
    }

    public void setUse_invite(int use_invite) {
        this.use_invite = use_invite;
    }

    public int getUse_reset() {
        return use_reset;
    }

    public void setUse_reset(int use_reset) {
        this.use_reset = use_reset;
    }
}
