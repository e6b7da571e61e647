/*
 * Forces the Vietnamese locale at start, creates the network helpers and a Picasso instance with
 * fixed caches, and then holds process-wide shared state. Most object getters lazily create a
 * default when their field is null. List setters copy into the existing list rather than swapping
 * it. The country and the viewed-video map are read from SharedPreferencesGlobalUtil, and the ads
 * config comes from HDVAppAdsConfigManager. Of these, only the map and the ads config are written
 * back.
 */
package com.rennolix.bigcoin.global;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfigManager;
import com.rennolix.bigcoin.model.AppViewItem;
import com.rennolix.bigcoin.model.CheckAllBonus;
import com.rennolix.bigcoin.model.EventCampaignItem;
import com.rennolix.bigcoin.model.NotifyModel;
import com.rennolix.bigcoin.model.ReviewStatus;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.network.HDVRequest;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BigcoinApplication extends Application {
    private HDVNetwork network;
    private HDVRequest request;

    private Picasso picasso;

    /**
     * A plain flag with no synchronization, read and set only through the accessors below.
     */
    private boolean isCheckProcessRunning;
    /**
     * Cached country code; null or empty means it must be read from preferences again.
     */
    private String country;

    private ReviewStatus reviewStatus;
    private ArrayList<NotifyModel> listNotify;
    private ArrayList<AppViewItem> listAppView;
    private ArrayList<EventCampaignItem> listEventCampaign;
    private boolean isNewUser;
    private HDVAppAdsConfig hdvAppAdsConfig;

    private Gson gson;
    private HashMap<String, Integer> mapViewVideo; // map viewed video, persisted under "MapViewVideo"
    private String msg_verify_now;
    private String msg_active;
    private String msg_invite;
    private String msg_invite_extra;

    /**
     * Popup view counters, chosen by the ad ids "7" and "8" in setCountViewPopup.
     */
    private int countViewPopupAdmob;
    private int countViewPopupFBAds;
    private CheckAllBonus checkAllBonus;

    @Override
    public void onCreate() {
        super.onCreate();

        // init vi language
        final String languageToLoad = "vi";
        // Overrides the device language, both as the process default and for this app's resources,
        // whatever the system setting is.
        final Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        final Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        // init network
        request = new HDVRequest(BigcoinApplication.this);
        network = new HDVNetwork(BigcoinApplication.this);

        // Builds the shared Picasso instance once here, so getPicasso only rebuilds it if onCreate
        // has not run yet.
        setupPicasso();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public boolean isCheckProcessRunning() {
        return isCheckProcessRunning;
    }

    public void setIsCheckProcessRunning(boolean isCheckProcessRunning) {
        this.isCheckProcessRunning = isCheckProcessRunning;
    }

    private void setupPicasso(){
        // The disk cache is 30 * 1024 * 1024 = 31,457,280 bytes, and the memory cache is 5 * 1024
        // * 1024 = 5,242,880 bytes.
        int MAX_DISK_CACHE_SIZE =  30 * 1024 * 1024; // 30MB
        int MEMORY_CACHE_SIZE = 5 * 1024 * 1024; // 5MB

        Downloader downloader = new OkHttpDownloader(getApplicationContext(),MAX_DISK_CACHE_SIZE);
        Picasso.Builder builder = new Picasso.Builder(getApplicationContext());
        builder.downloader(downloader).memoryCache(new LruCache(MEMORY_CACHE_SIZE));
        picasso = builder.build();
    }

    public Picasso getPicasso(){
        if(picasso == null){
            setupPicasso();
        }
        return picasso;
    }

    /**
     * Reads preferences only while the cached value is empty. When nothing is stored it returns
     * "VN" but leaves the field null, so a later call looks in preferences again and picks up a
     * country saved in between.
     */
    public synchronized String getCountry() {
        if (country == null || country.length() == 0){
            country = SharedPreferencesGlobalUtil.getValue(this, "country");
        }
        if (country == null || country.length() == 0) {
            country = null;
            return "VN"; // default
        }
        return country;
    }

    public String getMsg_verify_now() {
        // Null or empty text falls back to R.string.active_policy, the same resource getMsg_active
        // uses.
        if (msg_verify_now == null || msg_verify_now.equals("")) {
            msg_verify_now = getString(R.string.active_policy);
        }
        return msg_verify_now;
    }

    public void setMsg_verify_now(String msg_verify_now) {
        this.msg_verify_now = msg_verify_now;
    }

    public String getMsg_active() {
        if (msg_active == null || msg_active.equals("")) {
            msg_active = getString(R.string.active_policy);
        }
        return msg_active;
    }

    public void setMsg_active(String msg_active) {
        this.msg_active = msg_active;
    }

    public String getMsg_invite() {
        // Never returns null, because missing text becomes the empty string.
        if (msg_invite == null || msg_invite.equals("")) {
            msg_invite = "";
        }
        return msg_invite;
    }

    public void setMsg_invite(String msg_invite) {
        this.msg_invite = msg_invite;
    }

    public String getMsg_invite_extra() {
        if (msg_invite_extra == null || msg_invite_extra.equals("")) {
            msg_invite_extra = "";
        }
        return msg_invite_extra;
    }

    public void setMsg_invite_extra(String msg_invite_extra) {
        this.msg_invite_extra = msg_invite_extra;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    /**
     * Synchronized, so concurrent first calls build only one HDVNetwork. getRequest below is not
     * synchronized.
     */
    public synchronized HDVNetwork getNetwork() {
        if (network == null) {
            network = new HDVNetwork(BigcoinApplication.this);
        }
        return network;
    }

    public HDVRequest getRequest() {
        if (request == null) {
            request = new HDVRequest(BigcoinApplication.this);
        }
        return request;
    }

    /**
     * Ids other than "7" and "8" are ignored. id_ads must not be null, because equals is called on
     * it.
     */
    public void setCountViewPopup(int countViewPopup, String id_ads) {
        if (id_ads.equals("7")) {
            countViewPopupAdmob = countViewPopup;
        }
        if (id_ads.equals("8")) {
            countViewPopupFBAds = countViewPopup;
        }
    }

    /**
     * Unknown ids read as 0.
     */
    public int getCountViewPopup(String id_ads) {
        if (id_ads.equals("7")) {
            return countViewPopupAdmob;
        }
        if (id_ads.equals("8")) {
            return countViewPopupFBAds;
        }
        return 0;
    }

    public CheckAllBonus getCheckAllBonus() {
        if (checkAllBonus == null) {
            checkAllBonus = new CheckAllBonus();
        }
        return checkAllBonus;
    }

    public void setCheckAllBonus(CheckAllBonus checkAllBonus) {
        this.checkAllBonus = checkAllBonus;
    }

    public ReviewStatus getReviewStatus() {
        // When no status has been set, the default has both flags set to 1.
        if (reviewStatus == null) {
            reviewStatus = new ReviewStatus();
            reviewStatus.setUse_fb(1);
            reviewStatus.setUse_fb_apps(1);
        }
        return reviewStatus;
    }

    /**
     * Copies the two flags into the existing object, so a ReviewStatus returned earlier by
     * getReviewStatus sees the new values. The argument must not be null.
     */
    public void setReviewStatus(ReviewStatus reviewStatus) {
        if (this.reviewStatus == null){
            this.reviewStatus = new ReviewStatus();
        }
        this.reviewStatus.setUse_fb(reviewStatus.getUse_fb());
        this.reviewStatus.setUse_fb_apps(reviewStatus.getUse_fb_apps());
    }

    public ArrayList<NotifyModel> getListNotify() {
        if (listNotify == null){
            listNotify = new ArrayList<>();
        }
        return listNotify;
    }

    /**
     * Clears and refills the same list, so references taken from getListNotify stay valid and show
     * the new items. A null argument throws from addAll after the clear.
     */
    public void setListNotify(ArrayList<NotifyModel> listNotify) {
        if (this.listNotify == null){
            this.listNotify = new ArrayList<>();
        }
        this.listNotify.clear();
        this.listNotify.addAll(listNotify);
    }

    public ArrayList<AppViewItem> getListAppView() {
        if (listAppView == null) {
            listAppView = new ArrayList<>();
        }
        return listAppView;
    }

    /**
     * Refills in place the same way as setListNotify.
     */
    public void setListAppView(ArrayList<AppViewItem> listAppView) {
        if (this.listAppView == null) {
            this.listAppView = new ArrayList<>();
        }
        this.listAppView.clear();
        this.listAppView.addAll(listAppView);
    }

    public ArrayList<EventCampaignItem> getListEventCampaign() {
        if (listEventCampaign == null) {
            listEventCampaign = new ArrayList<>();
        }
        return listEventCampaign;
    }

    public void setListEventCampaign(ArrayList<EventCampaignItem> listEventCampaign) {
        if (this.listEventCampaign == null){
            this.listEventCampaign = new ArrayList<>();
        }
        this.listEventCampaign.clear();
        this.listEventCampaign.addAll(listEventCampaign);
    }


    public HDVAppAdsConfig getHDVAppAdsConfig() {
        // Loaded once from HDVAppAdsConfigManager. setHDVAppAdsConfig replaces this cache and also
        // persists the new config.
        if (hdvAppAdsConfig == null) {
            hdvAppAdsConfig = HDVAppAdsConfigManager.getConfig(getApplicationContext());
        }
        return hdvAppAdsConfig;
    }

    public void setHDVAppAdsConfig(HDVAppAdsConfig hdvAppAdsConfig) {
        this.hdvAppAdsConfig = hdvAppAdsConfig;
        HDVAppAdsConfigManager.setConfig(getApplicationContext(), hdvAppAdsConfig);
    }

    /**
     * Returns the live map, loaded from the "MapViewVideo" JSON on first use, with parse errors
     * giving an empty map. Changes to it stay in memory until saveMapViewVideo is called.
     */
    public HashMap<String, Integer> getMapViewVideo() {
        if (gson == null) {
            gson = new Gson();
        }
        try {
            if (mapViewVideo == null) {
                String str = SharedPreferencesGlobalUtil.getValue(this, "MapViewVideo");
                Type mapType = new TypeToken<HashMap<String, Integer>>() {
                }.getType();
                mapViewVideo = gson.fromJson(str, mapType);
            }
        } catch (Exception e) {
        }
        if (mapViewVideo == null) {
            mapViewVideo = new HashMap<>();
        }

        return mapViewVideo;
    }

    public void saveMapViewVideo() {
        if (gson == null) {
            gson = new Gson();
        }
        try {
            // A map that was never loaded is loaded first, so the save writes the stored entries
            // back rather than an empty map.
            if (mapViewVideo == null) {
                String str = SharedPreferencesGlobalUtil.getValue(this, "MapViewVideo");
                Type mapType = new TypeToken<HashMap<String, Integer>>() {
                }.getType();
                mapViewVideo = gson.fromJson(str, mapType);
            }
        } catch (Exception e) {
        }
        if (mapViewVideo == null) {
            mapViewVideo = new HashMap<>();
        }
        // toJson writes a JSON object, the same form getMapViewVideo parses.
        String str = gson.toJson(mapViewVideo);
        SharedPreferencesGlobalUtil.setValue(this, "MapViewVideo", str);
    }
}
