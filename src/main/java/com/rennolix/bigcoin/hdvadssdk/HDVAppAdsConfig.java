/*
 * Holds a tree of configuration values as mutable objects. The top level has two int settings and
 * a share-link string, plus references to nested records for general settings, per-network keys,
 * network choices, app info and an update prompt. Every class here only stores values through
 * getters and setters; none validates, parses or acts on them. All nested classes are non-static
 * inner classes, so each instance is tied to an enclosing instance and must be created through
 * one, as in outer.new AdsUpdate(). Three string getters replace a null field with an empty string
 * and keep it; every other getter may return null, or 0 for an int field never set.
 */
package com.rennolix.bigcoin.hdvadssdk;

/**
 * Its five nested-record fields stay null until their setters run, so code that reads getConfig(),
 * getKey(), getUpdate(), getInfo_apps() or getAds_network() must handle null before reading deeper
 * values.
 */
public class HDVAppAdsConfig {
    /**
     * Plain int that reads as 0 until set; nothing here limits its range or sign, and use_fb_apps
     * below follows the same rule.
     */
    private int publish;
    private AdsConfig config;
    private AdsKey key;
    private Ads_network ads_network;
    private AdsApps_info info_apps;
    private AdsUpdate update;
    private String link_share;
    private int use_fb_apps;


    public int getPublish() {
        return publish;
    }

    public void setPublish(int publish) {
        this.publish = publish;
    }

    public int getUse_fb_apps() {
        return use_fb_apps;
    }

    public void setUse_fb_apps(int use_fb_apps) {
        this.use_fb_apps = use_fb_apps;
    }

    /**
     * Lazily swaps null for an empty string and writes it back, so after the first call the field
     * itself is no longer null. A later setLink_share(null) restores null only until the next call
     * to this getter.
     */
    public String getLink_share() {
        if(link_share == null) {
            link_share = "";
        }
        return link_share;
    }

    /**
     * Accepts null without complaint, because the getter above normalizes it on read.
     */
    public void setLink_share(String link_share) {
        this.link_share = link_share;
    }

    /**
     * Returns the stored reference itself, not a copy, so setters called on the returned object
     * change the values this config holds.
     */
    public AdsUpdate getUpdate() {
        return update;
    }

    public void setUpdate(AdsUpdate update) {
        this.update = update;
    }

    public AdsApps_info getInfo_apps() {
        return info_apps;
    }

    public void setInfo_apps(AdsApps_info info_apps) {
        this.info_apps = info_apps;
    }

    public Ads_network getAds_network() {
        return ads_network;
    }

    public void setAds_network(Ads_network ads_network) {
        this.ads_network = ads_network;
    }

    public AdsKey getKey() {
        return key;
    }

    public void setKey(AdsKey key) {
        this.key = key;
    }

    public AdsConfig getConfig() {
        return config;
    }

    public void setConfig(AdsConfig config) {
        this.config = config;
    }

    /**
     * Record with two ints and five strings. Only title and description get the empty-string
     * default, so url, type and packagename can still come back null.
     */
    public class AdsUpdate {
        private int status;
        private int offset_show;
        private String title;
        private String description;
        private String url;
        private String type;
        private String packagename;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getOffset_show() {
            return offset_show;
        }

        public void setOffset_show(int offset_show) {
            this.offset_show = offset_show;
        }

        public String getTitle() {
            // Same lazy rule as getLink_share: the empty string is stored into the field, so later
            // reads skip the check.
            if(title == null) {
                title = "";
            }
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            // Follows the title rule: null becomes an empty string on the first read and stays
            // that way until set again.
            if(description == null) {
                description = "";
            }
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Unlike title and description, no substitution happens here, so callers must check for
         * null before using the url.
         */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }
    }

    /**
     * Pair of strings kept exactly as given; last_version is a String, so this class does no
     * numeric comparison of versions.
     */
    public class AdsApps_info {
        private String packagename;
        private String last_version;

        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public String getLast_version() {
            return last_version;
        }

        public void setLast_version(String last_version) {
            this.last_version = last_version;
        }
    }

    /**
     * Holds two strings, banner and popup. It shares those field names with AdsNetworkKeyItem, but
     * it is a separate type without the video member, and neither can stand in for the other.
     */
    public class Ads_network {
        private String banner;
        private String popup;

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getPopup() {
            return popup;
        }

        public void setPopup(String popup) {
            this.popup = popup;
        }
    }

    /**
     * Three strings and seventeen ints, each reached through a plain getter and setter with no
     * checks. Every int reads as 0 until set, so an unset value and an explicit 0 look the same to
     * callers.
     */
    public class AdsConfig {
        private String email_sale;
        private String mess_invite_fb;
        private String message_invite_bigcoin;
        /**
         * Nothing here checks range or sign; a negative value is stored and returned unchanged.
         */
        private int sms_validate_account;
        private int min_coin_validate_account;
        private int auto_open_appstore;
        private int open_app_show_ads;
        private int close_app_show_ads;
        private int show_view_popup;
        private int show_invite_fb;
        private int show_sub_youtube;
        private int show_like_facebook;
        private int show_view_ads;
        private int show_rotate_bonus;
        private int show_share_facebook;
        /**
         * The time-named ints carry no unit in this class; they are stored as raw ints, so reader
         * and writer must agree on what one step means.
         */
        private int offset_time_show_popup_ads_network;
        private int offset_time_show_notify_watch_video;
        private int time_start_show_popup_ads_network;
        private int show_click_ads_bonus;
        private int show_group_fb;

        public int getOffset_time_show_popup_ads_network() {
            return offset_time_show_popup_ads_network;
        }

        public void setOffset_time_show_popup_ads_network(int offset_time_show_popup_ads_network) {
            this.offset_time_show_popup_ads_network = offset_time_show_popup_ads_network;
        }

        public int getOffset_time_show_notify_watch_video() {
            return offset_time_show_notify_watch_video;
        }

        public void setOffset_time_show_notify_watch_video(int offset_time_show_notify_watch_video) {
            this.offset_time_show_notify_watch_video = offset_time_show_notify_watch_video;
        }

        public int getTime_start_show_popup_ads_network() {
            return time_start_show_popup_ads_network;
        }

        public void setTime_start_show_popup_ads_network(int time_start_show_popup_ads_network) {
            this.time_start_show_popup_ads_network = time_start_show_popup_ads_network;
        }

        public int getShow_click_ads_bonus() {
            return show_click_ads_bonus;
        }

        public void setShow_click_ads_bonus(int show_click_ads_bonus) {
            this.show_click_ads_bonus = show_click_ads_bonus;
        }

        public int getShow_rotate_bonus() {
            return show_rotate_bonus;
        }

        public void setShow_rotate_bonus(int show_rotate_bonus) {
            this.show_rotate_bonus = show_rotate_bonus;
        }

        public int getShow_view_ads() {
            return show_view_ads;
        }

        public void setShow_view_ads(int show_view_ads) {
            this.show_view_ads = show_view_ads;
        }

        public int getShow_view_popup() {
            return show_view_popup;
        }

        public void setShow_view_popup(int show_view_popup) {
            this.show_view_popup = show_view_popup;
        }

        public int getShow_like_facebook() {
            return show_like_facebook;
        }

        public void setShow_like_facebook(int show_like_facebook) {
            this.show_like_facebook = show_like_facebook;
        }

        public int getShow_sub_youtube() {
            return show_sub_youtube;
        }

        public void setShow_sub_youtube(int show_sub_youtube) {
            this.show_sub_youtube = show_sub_youtube;
        }

        public int getShow_share_facebook() {
            return show_share_facebook;
        }

        public void setShow_share_facebook(int show_share_facebook) {
            this.show_share_facebook = show_share_facebook;
        }

        public int getShow_invite_fb() {
            return show_invite_fb;
        }

        public int getShow_group_fb() {
            return show_group_fb;
        }

        public void setShow_group_fb(int show_group_fb) {
            this.show_group_fb = show_group_fb;
        }

        public void setShow_invite_fb(int show_invite_fb) {
            this.show_invite_fb = show_invite_fb;
        }

        /**
         * String getters in this class return null when unset, unlike the empty-string defaults in
         * AdsUpdate and at the top level.
         */
        public String getEmail_sale() {
            return email_sale;
        }

        public void setEmail_sale(String email_sale) {
            this.email_sale = email_sale;
        }

        public String getMess_invite_fb() {
            return mess_invite_fb;
        }

        public void setMess_invite_fb(String mess_invite_fb) {
            this.mess_invite_fb = mess_invite_fb;
        }

        public String getMessage_invite_bigcoin() {
            return message_invite_bigcoin;
        }

        public void setMessage_invite_bigcoin(String message_invite_bigcoin) {
            this.message_invite_bigcoin = message_invite_bigcoin;
        }

        public int getSms_validate_account() {
            return sms_validate_account;
        }

        public void setSms_validate_account(int sms_validate_account) {
            this.sms_validate_account = sms_validate_account;
        }

        public int getMin_coin_validate_account() {
            return min_coin_validate_account;
        }

        public void setMin_coin_validate_account(int min_coin_validate_account) {
            this.min_coin_validate_account = min_coin_validate_account;
        }

        public int getAuto_open_appstore() {
            return auto_open_appstore;
        }

        public void setAuto_open_appstore(int auto_open_appstore) {
            this.auto_open_appstore = auto_open_appstore;
        }

        public int getOpen_app_show_ads() {
            return open_app_show_ads;
        }

        public void setOpen_app_show_ads(int open_app_show_ads) {
            this.open_app_show_ads = open_app_show_ads;
        }

        public int getClose_app_show_ads() {
            return close_app_show_ads;
        }

        public void setClose_app_show_ads(int close_app_show_ads) {
            this.close_app_show_ads = close_app_show_ads;
        }
    }

    /**
     * Nine key holders, one per field. The first two fields share the AdsNetworkKeyItem type,
     * while each of the other seven has its own class with its own set of string fields.
     */
    public class AdsKey {
        private AdsNetworkKeyItem admob;
        private AdsNetworkKeyItem facebook;
        private AdsAdColonyKeyItem adcolony;
        private AdsStartAppKeyItem startapps;
        private AdsAdPokktKeyItem pokkt;
        private AdsAdVungleKeyItem vungle;
        private AdsAdAdxmiKeyItem adxmi;
        private AdsAdInMobiKeyItem inmobi;
        private AdsUnityKeyItem unityads;

        /**
         * Returns whatever was set, possibly null; nothing here builds a default holder on first
         * read.
         */
        public AdsNetworkKeyItem getAdmob() {
            return admob;
        }

        public void setAdmob(AdsNetworkKeyItem admob) {
            this.admob = admob;
        }

        public AdsNetworkKeyItem getFacebook() {
            return facebook;
        }

        public void setFacebook(AdsNetworkKeyItem facebook) {
            this.facebook = facebook;
        }

        /**
         * Its setter sits further down, after the startapps pair; order in the class has no effect
         * on behavior.
         */
        public AdsAdColonyKeyItem getAdcolony() {
            return adcolony;
        }

        public AdsStartAppKeyItem getStartapps() {
            return startapps;
        }

        public void setStartapps(AdsStartAppKeyItem startapps) {
            this.startapps = startapps;
        }

        public void setAdcolony(AdsAdColonyKeyItem adcolony) {
            this.adcolony = adcolony;
        }

        public AdsAdPokktKeyItem getPokkt() {
            return pokkt;
        }

        public void setPokkt(AdsAdPokktKeyItem pokkt) {
            this.pokkt = pokkt;
        }

        public AdsAdVungleKeyItem getVungle() {
            return vungle;
        }

        public void setVungle(AdsAdVungleKeyItem vungle) {
            this.vungle = vungle;
        }

        public AdsAdAdxmiKeyItem getAdxmi() {
            return adxmi;
        }

        public void setAdxmi(AdsAdAdxmiKeyItem adxmi) {
            this.adxmi = adxmi;
        }

        public AdsAdInMobiKeyItem getInmobi() {
            return inmobi;
        }

        public void setInmobi(AdsAdInMobiKeyItem inmobi) {
            this.inmobi = inmobi;
        }

        public AdsUnityKeyItem getUnityads() {
            return unityads;
        }

        public void setUnityads(AdsUnityKeyItem unityads) {
            this.unityads = unityads;
        }
    }

    /**
     * Single-string holder. Like the other key classes it is an inner class, so constructing one
     * needs an HDVAppAdsConfig instance to qualify the new expression.
     */
    public class AdsUnityKeyItem {
        private String game_id;

        public String getGame_id() {
            return game_id;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }
    }

    /**
     * Two-string holder whose getters return null until the matching setters run.
     */
    public class AdsAdInMobiKeyItem {
        private String accountid;
        private String placementId;

        public String getAccountid() {
            return accountid;
        }

        public void setAccountid(String accountid) {
            this.accountid = accountid;
        }

        public String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }
    }

    /**
     * Holds appid and appsecret as plain strings; nothing here masks, encodes or checks them, so
     * the getters hand back exactly what was stored.
     */
    public class AdsAdAdxmiKeyItem {
        private String appid;
        private String appsecret;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getAppsecret() {
            return appsecret;
        }

        public void setAppsecret(String appsecret) {
            this.appsecret = appsecret;
        }
    }

    /**
     * Single appid string. It has the same shape as AdsUnityKeyItem but is a separate type, so the
     * two are not interchangeable.
     */
    public class AdsAdVungleKeyItem {
        private String appid;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }
    }

    /**
     * An appid plus a security string, both stored and returned unchanged and null until set.
     */
    public class AdsAdPokktKeyItem {
        private String appid;
        private String security;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getSecurity() {
            return security;
        }

        public void setSecurity(String security) {
            this.security = security;
        }
    }

    /**
     * Stores one zoneid string alongside appid; each instance holds only that single zone value.
     */
    public class AdsAdColonyKeyItem {
        private String appid;
        private String zoneid;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getZoneid() {
            return zoneid;
        }

        public void setZoneid(String zoneid) {
            this.zoneid = zoneid;
        }
    }

    /**
     * The appid and devid strings are both null until set, and no default is supplied on read.
     */
    public class AdsStartAppKeyItem {
        private String appid;
        private String devid;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getDevid() {
            return devid;
        }

        public void setDevid(String devid) {
            this.devid = devid;
        }
    }

    /**
     * Two AdsKey fields share this type, so a change to its members affects both. It holds banner
     * and popup strings plus a nested video record.
     */
    public class AdsNetworkKeyItem {
        private String banner;
        private String popup;

        /**
         * Null until setVideo is called; calling getVideo().getApp_id() on an item whose video was
         * never set throws a NullPointerException.
         */
        private AdsNetworkKeyVideo video;

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getPopup() {
            return popup;
        }

        public void setPopup(String popup) {
            this.popup = popup;
        }

        public AdsNetworkKeyVideo getVideo() {
            return video;
        }

        public void setVideo(AdsNetworkKeyVideo video) {
            this.video = video;
        }

        /**
         * Inner class of an inner class: constructing it needs an AdsNetworkKeyItem instance,
         * which in turn needs an HDVAppAdsConfig, as in config.new AdsNetworkKeyItem() followed by
         * item.new AdsNetworkKeyVideo().
         */
        public class AdsNetworkKeyVideo {
            private String app_id;
            private String ad_unit_id;

            public String getApp_id() {
                return app_id;
            }

            public void setApp_id(String app_id) {
                this.app_id = app_id;
            }

            /**
             * Returns the stored string unchanged, possibly null; no default is applied here.
             */
            public String getAd_unit_id() {
                return ad_unit_id;
            }

            public void setAd_unit_id(String ad_unit_id) {
                this.ad_unit_id = ad_unit_id;
            }
        }
    }
}
