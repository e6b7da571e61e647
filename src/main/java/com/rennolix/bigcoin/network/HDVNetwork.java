/*
 * Most methods send one request to the app's server. They collect the device id, a timestamp, the
 * caller's server time and an api_key that SecurityUtil derives from keyBuild, add call-specific
 * fields, send them through the shared HDVRequest, and turn the JSON reply into a model object.
 * Most replies pass through checkError first; on a reported failure the method returns an empty
 * model that holds only the error code and message. Some calls leave state for later ones:
 * register stores the install date and time that getControlBigcoin sends, and getListCampaign
 * saves the related-app list that its next run checks.
 */
package com.rennolix.bigcoin.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.global.ActionChangeEnum;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;
import com.rennolix.bigcoin.model.AdsInfoItem;
import com.rennolix.bigcoin.model.AppViewItem;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.model.CampaignList;
import com.rennolix.bigcoin.model.CheckAllBonus;
import com.rennolix.bigcoin.model.CheckBonusInstallApp;
import com.rennolix.bigcoin.model.CheckBonusOpenApp;
import com.rennolix.bigcoin.model.CheckClickUser;
import com.rennolix.bigcoin.model.CheckEventCampaign;
import com.rennolix.bigcoin.model.CheckInviteFriendFacebook;
import com.rennolix.bigcoin.model.CheckRotateUser;
import com.rennolix.bigcoin.model.CheckShareUser;
import com.rennolix.bigcoin.model.CheckViewAppBonus;
import com.rennolix.bigcoin.model.CheckViewPopupUser;
import com.rennolix.bigcoin.model.CheckWatchAds;
import com.rennolix.bigcoin.model.CoinItem;
import com.rennolix.bigcoin.model.ControlBigCoin;
import com.rennolix.bigcoin.model.ErrorItem;
import com.rennolix.bigcoin.model.EventCampaignItem;
import com.rennolix.bigcoin.model.EventCampaignList;
import com.rennolix.bigcoin.model.FQAData;
import com.rennolix.bigcoin.model.FQAItem;
import com.rennolix.bigcoin.model.FacebookFanpageInfo;
import com.rennolix.bigcoin.model.GalleryCustomItem;
import com.rennolix.bigcoin.model.GroupFBItem;
import com.rennolix.bigcoin.model.HistoryInstallItem;
import com.rennolix.bigcoin.model.HistoryInstallList;
import com.rennolix.bigcoin.model.HistoryMoneyItem;
import com.rennolix.bigcoin.model.HistoryMoneyList;
import com.rennolix.bigcoin.model.InfoAll;
import com.rennolix.bigcoin.model.InfoBonusItem;
import com.rennolix.bigcoin.model.InfoPopupAlert;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.MoneyExchange;
import com.rennolix.bigcoin.model.NotifyModel;
import com.rennolix.bigcoin.model.QuestionCampaign;
import com.rennolix.bigcoin.model.ResultChangerCost;
import com.rennolix.bigcoin.model.ReviewStatus;
import com.rennolix.bigcoin.model.SendCodeModel;
import com.rennolix.bigcoin.model.SendPhoneNumberModel;
import com.rennolix.bigcoin.model.TopRankUserItem;
import com.rennolix.bigcoin.model.TopRankUserList;
import com.rennolix.bigcoin.model.TypeBonusItemParent;
import com.rennolix.bigcoin.model.TypeBonusList;
import com.rennolix.bigcoin.model.TypeFeedbackItem;
import com.rennolix.bigcoin.model.TypeFeedbackList;
import com.rennolix.bigcoin.model.VideoYoutubeItem;
import com.rennolix.bigcoin.model.YoutubeChannelInfo;
import com.rennolix.bigcoin.util.DeviceUtil;
import com.rennolix.bigcoin.util.SecurityUtil;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HDVNetwork {
    /**
     * Shared HTTP helper taken from the application in the constructor. Every method here sends
     * through it, and getRequest hands out the same instance.
     */
    private HDVRequest request;
    /**
     * Computed once by SecurityUtil.getKeyHash from the application and passed as the first
     * argument to every api_key derivation, so all keys made by one instance share it.
     */
    private String keyBuild;
    /**
     * Read only by getListCampaign, to load the stored related-app list. It stays null until
     * setActivity is called.
     */
    private BaseActivity activity;
    /**
     * Receives side results from replies, such as the verify message from login and the
     * notification list and invite messages from getInfoAll.
     */
    private BigcoinApplication application;

    /**
     * Both the request helper and the key hash come from the application, so an instance can make
     * network calls as soon as it is built; the activity is supplied separately.
     */
    public HDVNetwork(BigcoinApplication application) {
        this.application = application;
        this.request = application.getRequest();
        keyBuild = SecurityUtil.getKeyHash(application);
    }

    /**
     * Supplies the context that getListCampaign uses to read the stored related-app list; no other
     * method here uses this field.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Gives callers the same HDVRequest that the methods here use.
     */
    public HDVRequest getRequest() {
        return request;
    }

    /**
     * Decides whether a reply is a failure and returns null when it is not. A reply whose only key
     * is error, e.g. {"error":"x"}, gives code 696969 and message x. A reply whose code differs
     * from Constant.VALUE_SUCCESS gives that code and its message field. Any other object,
     * including one without a code, counts as success. A reply that is not a JSON object makes the
     * constructor throw, and callers let that exception escape.
     */
    private ErrorItem checkError(String result) throws Exception {
        ErrorItem item = null;
        JSONObject object = new JSONObject(result);
        // The length test matters: {"error":"x","code":...} has two keys, so it skips this branch
        // and is judged by its code field instead.
        if (object.length() == 1 && object.has("error")) {
            String msg = object.getString("error");
            if (msg == null)
                msg = "Nothing.";
            item = new ErrorItem();
            item.setCodeError(696969);
            item.setMessageError(msg);
        } else if (object.has("code") && Integer.valueOf(object.getString("code")) != Constant.VALUE_SUCCESS) {
            int code = Integer.valueOf(object.getString("code"));
            String msg = object.getString("message");
            if (msg == null)
                msg = "Nothing.";
            item = new ErrorItem();
            item.setCodeError(code);
            item.setMessageError(msg);
        }
        return item;
    }

    /**
     * Returns the country code cached in shared preferences and fetches it only when no value is
     * stored yet. A fetch tries the first lookup URL and, if that or its parsing throws, the
     * second. A country that is empty or longer than five characters becomes VN, and so does a
     * total failure. City and org are optional and default to empty. Only the fetch path writes
     * country, city and org back.
     */
    public String getCountry(Context context) {
        String country = SharedPreferencesGlobalUtil.getValue(context, "country");
        String city = "";
        String org = "";
        if (country == null) {
            SharedPreferencesGlobalUtil.setValue(context, "country", country);
            try {
                String result;
                JSONObject object;
                try {
                    // Any exception from the first lookup, network or JSON, falls through to the
                    // second URL. A failure there jumps to the outer catch with country still
                    // unset from the reply.
                    result = request.requestGet(Constant.URL_GET_IPINFO_1, null, null);
                    object = new JSONObject(result);
                    country = object.getString("country");
                } catch (Exception ex) {
                    result = request.requestGet(Constant.URL_GET_IPINFO_2, null, null);
                    object = new JSONObject(result);
                }
                country = object.getString("country");
                // A length above five rejects values that are not a short code; a seven-character
                // value, for example, becomes VN.
                if (country == null || country.length() == 0
                        || country.length() > 5) {
                    country = "VN";
                }
                try {
                    city = object.getString("city");
                } catch (Exception c) {

                }
                try {
                    org = object.getString("org");
                } catch (Exception c) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also reached after a total failure: a null country becomes VN, and city and org keep
            // their empty defaults unless the reply supplied them.
            if (country == null)
                country = "VN";
            if (city == null)
                city = "";
            if (org == null)
                org = "";
            // The stored country is upper-cased, but this call returns the value as received. A
            // lowercase reply such as us therefore returns us now, and later calls that read the
            // cache get US.
            SharedPreferencesGlobalUtil.setValue(context, "country", country.toUpperCase());
            SharedPreferencesGlobalUtil.setValue(context, "city", city);
            SharedPreferencesGlobalUtil.setValue(context, "org", org);
        }
        return country;
    }

    /**
     * Asks the server for feature flags for this build, identified by the version name, the
     * original device id and the os. Any failure, whether from the request or from a missing field
     * in the reply, yields use_fb, use_fb_apps and show_policy all set to 1 with an empty client
     * ip, so callers always get a filled object.
     */
    public ReviewStatus checkReviewStatus(Context context) {
        ReviewStatus item;
        try {
            String version = "";
            try {
                // A failed package lookup leaves the version empty instead of aborting the
                // request.
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                version = pInfo.versionName;
            } catch (Exception e) {
            }
            String result;
            HashMap<String, String> hashGet = new HashMap<>();
            hashGet.put("deviceID", DeviceUtil.getDeviceIdOrigin(context));
            hashGet.put("code", "94269");
            hashGet.put("version", version);
            hashGet.put("os", "android");
            // Uses the GET variant with the fields as parameters, unlike the POST calls elsewhere.
            // getInt throws for any missing flag, which sends control to the defaults below.
            result = request.requestGetCustom(Constant.URL_REVIEW_STATUS, hashGet, null);
            JSONObject object = new JSONObject(result);
            item = new ReviewStatus();
            item.setUse_fb(object.getInt("use_fb"));
            item.setUse_fb_apps(object.getInt("use_fb_apps"));
            item.setClient_ip(object.getString("client_ip"));
            item.setShow_policy(object.getInt("show_policy"));
        } catch (Exception e) {
            item = new ReviewStatus();
            item.setUse_fb(1);
            item.setUse_fb_apps(1);
            item.setShow_policy(1);
            item.setClient_ip("");
        }
        return item;
    }

    /**
     * Creates or re-attaches the server account for this device using the given social profile
     * data and friend count. The reply's info_user object becomes the returned InfoUser. Along the
     * way, its currentDate and currentTime are stored as date_install and time_install, and the
     * is_new_user flag is handed to the application. A failure reply gives an InfoUser that holds
     * only the error code and message.
     */
    public InfoUser register(Context context, int number_friend, String id_fb, String email_fb, String name_fb, String avata) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String deviceID_origin = DeviceUtil.getDeviceIdOrigin(context);
        // Seconds since the epoch, e.g. 1234567890123 ms becomes 1234567890. time_server is empty
        // because no server time is known before registering.
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String time_server = "";
        String api_key = SecurityUtil.registerGetApiKey(keyBuild, deviceID, timestemp,
                time_server);
        // When key derivation gives nothing usable, it is retried up to 100 times with a 5 ms
        // sleep between tries, about half a second at most, each try using a fresh timestamp. On
        // retries the timestamp is the milliseconds modulo 1000000000, e.g. 1234567890123 gives
        // 567890123, not seconds. The loop stops at the first key longer than ten characters.
        // After the last try, the request goes out with whatever key the last call returned.
        if (TextUtils.isEmpty(api_key) || api_key.length() < 10) {
            for (int i = 0; i < 100; i++) {
                Thread.sleep(5L);
                timestemp = String.valueOf(System.currentTimeMillis() % 1000000000L);
                api_key = SecurityUtil.registerGetApiKey(keyBuild, deviceID, timestemp, "");
                if (api_key != null && api_key.length() > 10) {
                    break;
                }
            }
        }
        String os_version = DeviceUtil.getVersionOS();

        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("os_version", os_version);
        hashPost.put("phone_name", "");
        hashPost.put("time_server", time_server);
        hashPost.put("number_friend", String.valueOf(number_friend));
        hashPost.put("fb_id", id_fb);
        hashPost.put("email_fb", email_fb);
        hashPost.put("name_fb", name_fb);
        hashPost.put("avata", avata);
        hashPost.put("api_key", api_key);
        // When the two ids differ, the flag is 1 and the original id is also sent as
        // deviceID_change; equal ids send only flag 0. deviceID must not be null here, because
        // equals is called on it.
        if (deviceID.equals(deviceID_origin)) {
            hashPost.put("is_change_deviceid", "0");
        } else {
            hashPost.put("is_change_deviceid", "1");
            hashPost.put("deviceID_change", deviceID_origin);
        }
        // The reply is checked before parsing, so a failure reply never reaches the info_user
        // lookups below.
        String result = request.requestPost(Constant.URL_REGISTER, hashPost, null);
        ErrorItem error = checkError(result);
        InfoUser item;
        if (error != null) {
            item = new InfoUser();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            JSONObject jobj = new JSONObject(result);
            String currentDate = null;
            String currentTime = null;
            // A missing currentDate or currentTime is tolerated and stored as an empty string, so
            // the later control call still has both keys.
            try {
                currentDate = jobj.getJSONObject("info_user").getString("currentDate");
                currentTime = jobj.getJSONObject("info_user").getString("currentTime");
            } catch (Exception ex) {

            }
            try {
                // is_new_user is optional. When present, it is stored on the application obtained
                // from the context, which must be the application class for the cast to succeed; a
                // failed cast is swallowed along with the other errors.
                boolean is_new_user = jobj.getBoolean("is_new_user");
                BigcoinApplication bigcoin = (BigcoinApplication) context.getApplicationContext();
                bigcoin.setNewUser(is_new_user);
            } catch (Exception ex) {

            }
            if (currentDate == null)
                currentDate = "";
            if (currentTime == null)
                currentTime = "";
            // getControlBigcoin reads these two values back, and every successful registration
            // overwrites them.
            SharedPreferencesGlobalUtil.setValue(context, "date_install", currentDate);
            SharedPreferencesGlobalUtil.setValue(context, "time_install", currentTime);
            // info_user is required on success, because getString throws if it is missing. Gson
            // maps its fields onto InfoUser by name and ignores fields that InfoUser lacks.
            String strUser = jobj.getString("info_user");
            Gson gson = new Gson();
            item = gson.fromJson(strUser, InfoUser.class);
        }
        return item;
    }

    /**
     * Signs in an existing user id for this device and returns the server's info_user as an
     * InfoUser, or an InfoUser that holds only the error. The current Facebook access token is
     * added when there is one; without a token the field is simply omitted. The optional
     * mess_verify_now text is copied to the application.
     */
    public InfoUser login(Context context, String id_user) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String time_server = "";
        // Same key retry as in registration, here using the login key function; the server time
        // stays empty on the first try and on every retry.
        String api_key = SecurityUtil.loginGetApiKey(keyBuild, deviceID, timestemp,
                time_server);
        if (TextUtils.isEmpty(api_key) || api_key.length() < 10) {
            for (int i = 0; i < 100; i++) {
                Thread.sleep(5L);
                timestemp = String.valueOf(System.currentTimeMillis() % 1000000000L);
                api_key = SecurityUtil.loginGetApiKey(keyBuild, deviceID, timestemp, "");
                if (api_key != null && api_key.length() > 10) {
                    break;
                }
            }
        }
        String os_version = DeviceUtil.getVersionOS();
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("time_server", time_server);
        hashPost.put("id_user", id_user);
        hashPost.put("phone_name", "");
        hashPost.put("os_version", os_version);
        hashPost.put("api_key", api_key);
        String fb_token = null;
        // getCurrentAccessToken returns null when nobody is logged in, which makes getToken throw;
        // the catch turns that into no token.
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            fb_token = accessToken.getToken();
        } catch (Exception ex) {

        }
        if (!TextUtils.isEmpty(fb_token))
            hashPost.put("fb_token", fb_token);
        String result = request.requestPost(Constant.URL_LOGIN, hashPost, null);
        ErrorItem error = checkError(result);
        InfoUser item;
        if (error != null) {
            item = new InfoUser();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            JSONObject jsonObject = new JSONObject(result);
            String strUser = jsonObject.getString("info_user");
            Gson gson = new Gson();
            item = gson.fromJson(strUser, InfoUser.class);
            // A missing mess_verify_now only prints a stack trace; the returned user is
            // unaffected.
            try {
                JSONObject json = new JSONObject(strUser);
                application.setMsg_verify_now(json.getString("mess_verify_now"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Fetches the user's current coin state. Unlike register and login, the caller's server time
     * is used both in the key and on every retry. The whole reply, not a nested object, is mapped
     * onto CoinItem.
     */
    public CoinItem reloadCoin(Context context, String id_user, String time_server) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.reloadCoinGetApiKey(keyBuild, deviceID, timestemp,
                time_server);
        if (TextUtils.isEmpty(api_key) || api_key.length() < 10) {
            for (int i = 0; i < 100; i++) {
                Thread.sleep(5L);
                timestemp = String.valueOf(System.currentTimeMillis() % 1000000000L);
                api_key = SecurityUtil.reloadCoinGetApiKey(keyBuild, deviceID, timestemp,
                        time_server);
                if (api_key != null && api_key.length() > 10) {
                    break;
                }
            }
        }
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("time_server", time_server);
        hashPost.put("id_user", id_user);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_RELOAD_COIN, hashPost, null);
        ErrorItem error = checkError(result);
        CoinItem item;
        if (error != null) {
            item = new CoinItem();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            Gson gson = new Gson();
            item = gson.fromJson(result, CoinItem.class);
        }
        return item;
    }

    /**
     * Fetches the ad and app configuration for the user and wraps it in a ControlBigCoin. The
     * request carries the install date and time that register stored, the same-app flag given by
     * the caller, and every entry of tempMap. A successful reply is mapped as a whole onto
     * HDVAppAdsConfig.
     */
    public ControlBigCoin getControlBigcoin(Context context, String id_user, long time_server, int same_bigcoin, HashMap<String, String> tempMap) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        // These values come from the shared preferences entries that register wrote from its
        // reply.
        String date_install = SharedPreferencesGlobalUtil.getValue(context, "date_install");
        String time_install = SharedPreferencesGlobalUtil.getValue(context, "time_install");
        String api_key = SecurityUtil.getControlBigcoinGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        if (TextUtils.isEmpty(api_key) || api_key.length() < 10) {
            for (int i = 0; i < 100; i++) {
                Thread.sleep(5L);
                timestemp = String.valueOf(System.currentTimeMillis() % 1000000000L);
                api_key = SecurityUtil.getControlBigcoinGetApiKey(keyBuild, deviceID, timestemp,
                        String.valueOf(time_server));
                if (api_key != null && api_key.length() > 10) {
                    break;
                }
            }
        }
        hashPost.put("deviceID", deviceID);
        hashPost.put("id_user", id_user);
        hashPost.put("date_install", date_install);
        hashPost.put("time_install", time_install);
        hashPost.put("timestemp", timestemp);
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("api_key", api_key);
        hashPost.put("use_apps_same_bigcoin", String.valueOf(same_bigcoin));
        // tempMap entries are copied last, so a key equal to a standard field, e.g. time_server,
        // replaces that field's value. A null tempMap throws inside the try and is skipped, so
        // only the standard fields are sent.
        try {
            Iterator<String> it = tempMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = tempMap.get(key);
                hashPost.put(key, value);
            }
        } catch (Exception e) {}
        String result = request.requestPost(Constant.URL_CONTROL_BIGCOIN, hashPost, null);
        ErrorItem error = checkError(result);
        ControlBigCoin item;
        if (error != null) {
            item = new ControlBigCoin();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            Gson gson = new Gson();
            item = new ControlBigCoin();
            // The top level of the reply is the configuration itself; ControlBigCoin only wraps
            // it.
            HDVAppAdsConfig appConfig = gson.fromJson(result, HDVAppAdsConfig.class);
            item.setAppConfig(appConfig);
        }
        return item;
    }

    /**
     * Loads four campaign lists for the user: install, open, share and play-game. Before the
     * request, it checks which apps from the stored related-app list are installed and reports
     * each one. After a successful reply, it replaces that stored list with the one the server
     * sent, so each call checks the list from the previous reply. An empty reply gives empty
     * install and open lists instead of an error.
     */
    public CampaignList getListCampaign(Context context, String id_user, long time_server) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.getListCampaignGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        if (TextUtils.isEmpty(api_key) || api_key.length() < 10) {
            for (int i = 0; i < 100; i++) {
                Thread.sleep(5L);
                timestemp = String.valueOf(System.currentTimeMillis() % 1000000000L);
                api_key = SecurityUtil.getListCampaignGetApiKey(keyBuild, deviceID, timestemp,
                        String.valueOf(time_server));
                if (api_key != null && api_key.length() > 10) {
                    break;
                }
            }
        }
        // Sent as 1 or 0, taken from the application's flag.
        int check_process_running = 0;
        if (application.isCheckProcessRunning()) {
            check_process_running = 1;
        }
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("check_process_running", String.valueOf(check_process_running));
        hashPost.put("api_key", api_key);

        //Check list app same bigcoin
        int use_apps_same_bigcoin = 0;
        HashMap<String, String> mapSameBigCoin = new HashMap<String, String>();
        try {
            // The list is read through the activity given to setActivity. A missing or unparsable
            // stored list throws into the empty catch, which leaves the flag at 0 and sends no
            // per-app fields.
            String strApp = SharedPreferencesGlobalUtil.getValue(activity, "list_apps_same_bigcoin");
            JSONArray jsonArray = new JSONArray(strApp);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PackageManager manager = context.getPackageManager();
                boolean installed = false;
                try {
                    // getPackageInfo throws when the package named by scheme is not installed, so
                    // reaching the next line means it is installed. Example: stored [{appid a1,
                    // scheme p.x}, {appid a2, scheme p.y}] with only p.x present sends a1=1, a2=0
                    // and use_apps_same_bigcoin=1.
                    manager.getPackageInfo(jsonObject.getString("scheme"), PackageManager.GET_ACTIVITIES);
                    installed = true;
                } catch (Exception e) {
                }
                if (installed) {
                    use_apps_same_bigcoin = 1;
                    mapSameBigCoin.put(jsonObject.getString("appid"), "1");
                } else {
                    mapSameBigCoin.put(jsonObject.getString("appid"), "0");
                }
            }
        } catch (Exception e) {}
        hashPost.put("use_apps_same_bigcoin", String.valueOf(use_apps_same_bigcoin));
        // Each app id becomes its own post field, so an id equal to a standard field name would
        // replace that field's value.
        Iterator<String> it = mapSameBigCoin.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = mapSameBigCoin.get(key);
            hashPost.put(key, value);
        }
        String result = request.requestPost(Constant.URL_LIST_CAMPAIGN, hashPost, null);
        CampaignList item;
        // An empty or null reply is treated as no campaigns. In that case the share and play-game
        // lists stay unset.
        if (result == null || result.length() == 0) {
            item = new CampaignList();
            item.setListItemInstall(new ArrayList<CampaignItem>());
            item.setListItemOpen(new ArrayList<CampaignItem>());
        } else {
            ErrorItem error = checkError(result);
            if (error != null) {
                item = new CampaignList();
                item.setCodeError(error.getCodeError());
                item.setMessageError(error.getMessageError());
            } else {
                item = new CampaignList();
                JSONObject jsonObject = new JSONObject(result);
                // These four keys are required: if any one is missing, getString throws out of the
                // method.
                String strListInstall = jsonObject.getString("list_campaign");
                String strListOpen = jsonObject.getString("list_open_app");
                String strListShare = jsonObject.getString("list_share_bonus");
                String strListPlayGame = jsonObject.getString("list_play_game");
                // Keeps only the appid and scheme of each related app, which is all that the next
                // call's install check reads. A missing or malformed list leaves the stored one
                // unchanged.
                try {
                    final String strListAppsSameBigCoin = jsonObject.getString("list_apps_same_bigcoin");
                    JSONArray listApp = new JSONArray();
                    JSONArray jsonArray = new JSONArray(strListAppsSameBigCoin);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        JSONObject tempObject = new JSONObject();
                        tempObject.put("appid", jObject.getString("appid"));
                        tempObject.put("scheme", jObject.getString("scheme"));
                        listApp.put(tempObject);
                    }
                    SharedPreferencesGlobalUtil.setValue(context, "list_apps_same_bigcoin", listApp.toString());
                } catch (Exception ex) {

                }

                Gson gson = new Gson();
                // One TypeToken serves all four lists because they share the CampaignItem element
                // type. The anonymous subclass preserves the generic type for Gson.
                Type listType = new TypeToken<ArrayList<CampaignItem>>() {
                }.getType();
                ArrayList<CampaignItem> listItemInstall = gson.fromJson(strListInstall, listType);
                ArrayList<CampaignItem> listItemOpen = gson.fromJson(strListOpen, listType);
                ArrayList<CampaignItem> listItemShare = gson.fromJson(strListShare, listType);
                ArrayList<CampaignItem> listItemPlayGame = gson.fromJson(strListPlayGame, listType);
                item.setListItemInstall(listItemInstall);
                item.setListItemOpen(listItemOpen);
                item.setListItemShare(listItemShare);
                item.setListItemPlayGame(listItemPlayGame);
            }
        }
        return item;
    }

    /**
     * Looks up one campaign by package name. The key is derived once, without the retry loop that
     * some other calls use, and is sent as it comes.
     */
    public CampaignItem getInfoApp(Context context, String id_user, long time_server, String packageName) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.getInfoAppGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("appid", packageName);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_INFO_APP, hashPost, null);
        ErrorItem error = checkError(result);
        CampaignItem item;
        if (error != null) {
            item = new CampaignItem();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            Gson gson = new Gson();
            item = gson.fromJson(result, CampaignItem.class);
        }
        return item;
    }

    /**
     * Returns the video campaigns for the user. When anything fails, from the request to a missing
     * campaigns key, it returns an empty list instead; errors are not reported, and the result is
     * never null.
     */
    public ArrayList<VideoYoutubeItem> getListVideoYoutube(Context context, String id_user, String invite_id, long time_server) {
        ArrayList<VideoYoutubeItem> listVideo = null;
        try {
            HashMap<String, String> hashPost = new HashMap<>();
            String deviceID = DeviceUtil.getDeviceId(context);
            String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
            String api_key = SecurityUtil.getListViewYoutubeGetApiKey(keyBuild, deviceID, timestemp,
                    String.valueOf(time_server));
            hashPost.put("deviceID", deviceID);
            hashPost.put("timestemp", timestemp);
            hashPost.put("id_user", id_user);
            hashPost.put("app_invite_id", invite_id);
            hashPost.put("time_server", String.valueOf(time_server));
            hashPost.put("api_key", api_key);
            String result = request.requestPost(Constant.URL_GET_LIST_VIDEO_YOUTUBE, hashPost, null);
            JSONObject jsonObject = new JSONObject(result);
            // The reply is expected to be an object with a campaigns array; result is reused to
            // hold that inner text.
            result = jsonObject.getString("campaigns");
            Gson gson = new Gson();
            listVideo = gson.fromJson(result, new TypeToken<ArrayList<VideoYoutubeItem>>() {
            }.getType());
        } catch (Exception ex) {
        }
        if (listVideo == null)
            listVideo = new ArrayList<>();
        return listVideo;
    }

    /**
     * Reports how long a video campaign was played, as time_play. Returns the server message on
     * success or the error fields on failure.
     */
    public ResultChangerCost logBonusViewVideoYoutube(Context context, String id_user, String id_cam, int time_play, long time_server) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.logBonusViewYoutubeGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("id_campaign_youtube", id_cam);
        hashPost.put("time_play", String.valueOf(time_play));
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_CHECK_BONUS_VIDEO_YOUTUBE, hashPost, null);
        ErrorItem error = checkError(result);
        ResultChangerCost item;
        if (error != null) {
            item = new ResultChangerCost();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            JSONObject jsonObject = new JSONObject(result);
            item = new ResultChangerCost();
            // message is required on success; a reply without it throws out of the method.
            item.setMessage(jsonObject.getString("message"));
        }
        return item;
    }

    /**
     * Fetches the question attached to a campaign. On success, the nested question object must
     * carry id, question and options, each read as a string; options stays the raw string and is
     * not parsed.
     */
    public QuestionCampaign getCampaignQuestion(Context context, String id_user, long time_server, String id_campaign) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.getCampaignQuestionGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("id_campaign", id_campaign);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_QUESTION_CAMPAIGN, hashPost, null);
        ErrorItem error = checkError(result);
        QuestionCampaign item;
        if (error != null) {
            item = new QuestionCampaign();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            JSONObject json = new JSONObject(result);
            json = json.getJSONObject("question");
            item = new QuestionCampaign();
            item.setId(json.getString("id"));
            item.setQuestion(json.getString("question"));
            item.setOptions(json.getString("options"));
        }
        return item;
    }

    /**
     * Probes connectivity with a 10000 ms limit. Any non-null reply counts as online, and any
     * exception, including a timeout, counts as offline.
     */
    public boolean checkInternet(Context context) {
        boolean status = false;
        try {
            // Null is passed for both field maps, so the probe carries no data.
            String result = request.requestPostWithTimeout(Constant.URL_CHECK_INTERNET, null, null, 10000);
            if (result != null) {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Records that a campaign app was opened, along with the rra value, the os version and an
     * empty phone name. On success it returns a new, empty ErrorItem rather than null, so callers
     * always get an object and must tell success from failure by its fields.
     */
    public ErrorItem logOpenApp(Context context, String id_user, long time_server, String id_campaign, int rra) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String os_version = DeviceUtil.getVersionOS();
        String phone_name = "";
        String api_key = SecurityUtil.logOpenAppGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        if (TextUtils.isEmpty(api_key) || api_key.length() < 10) {
            for (int i = 0; i < 100; i++) {
                Thread.sleep(5L);
                timestemp = String.valueOf(System.currentTimeMillis() % 1000000000L);
                api_key = SecurityUtil.logOpenAppGetApiKey(keyBuild, deviceID, timestemp,
                        String.valueOf(time_server));
                if (api_key != null && api_key.length() > 10) {
                    break;
                }
            }
        }
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("id_campaign", id_campaign);
        hashPost.put("rra", String.valueOf(rra));
        hashPost.put("os_version", os_version);
        hashPost.put("phone_name", phone_name);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_LOG_OPEN_APP, hashPost, null);
        ErrorItem error = checkError(result);
        ErrorItem item;
        if (error != null) {
            item = error;
        } else {
            item = new ErrorItem();
        }
        return item;
    }

    /**
     * Records the keyword copied for a campaign. It reuses the open-app key function and, unlike
     * logOpenApp, returns checkError's result directly, so success comes back as null.
     */
    public ErrorItem logCopyKeyword(Context context, String id_user, long time_server, String id_campaign, String keyword) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.logOpenAppGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        if (TextUtils.isEmpty(api_key) || api_key.length() < 10) {
            for (int i = 0; i < 100; i++) {
                Thread.sleep(5L);
                timestemp = String.valueOf(System.currentTimeMillis() % 1000000000L);
                api_key = SecurityUtil.logOpenAppGetApiKey(keyBuild, deviceID, timestemp,
                        String.valueOf(time_server));
                if (api_key != null && api_key.length() > 10) {
                    break;
                }
            }
        }
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("id_campaign", id_campaign);
        hashPost.put("keyword", keyword);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_LOG_COPY_KEYWORD, hashPost, null);
        return checkError(result);
    }

    /**
     * Sends the package name to the blacklist endpoint without a key retry. Like logOpenApp, it
     * returns an empty ErrorItem on success.
     */
    public ErrorItem logBlackListApp(Context context, String id_user, long time_server, String packageName) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.logBlackListAppGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("appid", packageName);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_LOG_BLACKLIST, hashPost, null);
        ErrorItem error = checkError(result);
        ErrorItem item;
        if (error != null) {
            item = error;
        } else {
            item = new ErrorItem();
        }
        return item;
    }

    /**
     * Asks the server to grant the install bonus for a campaign, optionally with an answer to its
     * question, and maps a successful reply as a whole onto CheckBonusInstallApp.
     */
    public CheckBonusInstallApp checkBonusInstallApp(Context context, String id_user, long time_server, String id_campaign, String question_answer, String question_id) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.checkBonusInstallAppGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        if (TextUtils.isEmpty(api_key) || api_key.length() < 10) {
            for (int i = 0; i < 100; i++) {
                Thread.sleep(5L);
                timestemp = String.valueOf(System.currentTimeMillis() % 1000000000L);
                api_key = SecurityUtil.checkBonusInstallAppGetApiKey(keyBuild, deviceID, timestemp,
                        String.valueOf(time_server));
                if (api_key != null && api_key.length() > 10) {
                    break;
                }
            }
        }
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("id_campaign", id_campaign);
        // A null answer means no question was answered: the flag is 0 and neither the question id
        // nor an answer is sent. Any non-null answer, even an empty one, sets the flag to 1 and
        // sends both.
        if (question_answer != null) {
            hashPost.put("is_answer_question", "1");
            hashPost.put("campaign_question_id", question_id);
            hashPost.put("question_answer", question_answer);
        } else {
            hashPost.put("is_answer_question", "0");
        }
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_CHECK_BONUS_INSTALL_APP, hashPost, null);
        ErrorItem error = checkError(result);
        CheckBonusInstallApp item;
        if (error != null) {
            item = new CheckBonusInstallApp();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            Gson gson = new Gson();
            item = gson.fromJson(result, CheckBonusInstallApp.class);
        }
        return item;
    }

    /**
     * Asks for the open-app bonus of a campaign with the given coin amount. time_uninstall is sent
     * only when it is positive: 0 or -1 omits it, and 30 sends 30.
     */
    public CheckBonusOpenApp checkBonusOpenApp(Context context, String id_user, long time_server, String id_campaign, int time_uninstall, int coin) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.checkBonusOpenAppGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        if (TextUtils.isEmpty(api_key) || api_key.length() < 10) {
            for (int i = 0; i < 100; i++) {
                Thread.sleep(5L);
                timestemp = String.valueOf(System.currentTimeMillis() % 1000000000L);
                api_key = SecurityUtil.checkBonusOpenAppGetApiKey(keyBuild, deviceID, timestemp,
                        String.valueOf(time_server));
                if (api_key != null && api_key.length() > 10) {
                    break;
                }
            }
        }
        if (time_uninstall > 0)
            hashPost.put("time_uninstall", String.valueOf(time_uninstall));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("coin", String.valueOf(coin));
        hashPost.put("id_campaign", id_campaign);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_CHECK_BONUS_OPEN_APP, hashPost, null);
        ErrorItem error = checkError(result);
        CheckBonusOpenApp item;
        if (error != null) {
            item = new CheckBonusOpenApp();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            Gson gson = new Gson();
            item = gson.fromJson(result, CheckBonusOpenApp.class);
        }
        return item;
    }

    /**
     * Claims a play-game bonus with the time the app was open. It derives its key with the
     * install-bonus function, does no retry, and parses the reply into the same
     * CheckBonusInstallApp type.
     */
    public CheckBonusInstallApp checkBonusPlayGame(Context context, String id_user, long time_server, String id_campaign, int time_open_app) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.checkBonusInstallAppGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("time_open_app", String.valueOf(time_open_app));
        hashPost.put("id_campaign", id_campaign);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_CHECK_BONUS_PLAY_GAME, hashPost, null);
        ErrorItem error = checkError(result);
        CheckBonusInstallApp item;
        if (error != null) {
            item = new CheckBonusInstallApp();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            Gson gson = new Gson();
            item = gson.fromJson(result, CheckBonusInstallApp.class);
        }
        return item;
    }

    /**
     * Submits an exchange request with card type, value, card name and network name. The whole
     * success reply is mapped onto MoneyExchange.
     */
    public MoneyExchange moneyExchange(Context context, int type_card, int value, String name_card, String name_network, String id_user, long time_server) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.moneyExchangeGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("type_card", String.valueOf(type_card));
        hashPost.put("value", String.valueOf(value));
        hashPost.put("name_card", name_card);
        hashPost.put("name_network", name_network);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_MONEY_EXCHANGE, hashPost, null);
        ErrorItem error = checkError(result);
        MoneyExchange item;
        if (error != null) {
            item = new MoneyExchange();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            Gson gson = new Gson();
            item = gson.fromJson(result, MoneyExchange.class);
        }
        return item;
    }

    /**
     * Loads the user's exchange history from the data array of the reply. An empty array gives an
     * empty list, and a missing data key throws.
     */
    public HistoryMoneyList getHistoryMoneyExchange(Context context, String id_user, long time_server) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.getHistoryMoneyExchangeGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_MONEY_EXCHANGE_HISTORY, hashPost, null);
        ErrorItem error = checkError(result);
        HistoryMoneyList item;
        if (error != null) {
            item = new HistoryMoneyList();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            item = new HistoryMoneyList();
            String strList = new JSONObject(result).getString("data");
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<HistoryMoneyItem>>() {
            }.getType();
            ArrayList<HistoryMoneyItem> listItem = gson.fromJson(strList, listType);
            item.setListItem(listItem);
        }
        return item;
    }

    /**
     * Loads past install bonuses from the data array and maps them to HistoryInstallItem entries.
     */
    public HistoryInstallList getHistoryBonusInstall(Context context, String id_user, long time_server) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.getHistoryBonusInstallGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_HISTORY_BONUS, hashPost, null);
        ErrorItem error = checkError(result);
        HistoryInstallList item;
        if (error != null) {
            item = new HistoryInstallList();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            item = new HistoryInstallList();
            String strList = new JSONObject(result).getString("data");
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<HistoryInstallItem>>() {
            }.getType();
            ArrayList<HistoryInstallItem> listItem = gson.fromJson(strList, listType);
            item.setListItem(listItem);
        }
        return item;
    }

    /**
     * Same shape as getHistoryBonusInstall but uses the waiting-list endpoint, so both fill a
     * HistoryInstallList with HistoryInstallItem entries.
     */
    public HistoryInstallList getHistoryWaitInstall(Context context, String id_user, long time_server) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.getHistoryWaitInstallGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_HISTORY_WAIT, hashPost, null);
        ErrorItem error = checkError(result);
        HistoryInstallList item;
        if (error != null) {
            item = new HistoryInstallList();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            item = new HistoryInstallList();
            String strList = new JSONObject(result).getString("data");
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<HistoryInstallItem>>() {
            }.getType();
            ArrayList<HistoryInstallItem> listItem = gson.fromJson(strList, listType);
            item.setListItem(listItem);
        }
        return item;
    }

    /**
     * Sends one coin-changing action for the user and returns the bonus and the message. The
     * action name comes from the enum, and the server time and user id come from infoUser. At most
     * one extra field, chosen by the action, is filled from valueFirst.
     */
    public ResultChangerCost changeCost(Context context, InfoUser infoUser, ActionChangeEnum actionChange, String valueFirst, String valueSecond) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        // String.valueOf gives the enum's toString, which for a constant that does not override it
        // is the declared name, e.g. lucky.
        String action = String.valueOf(actionChange);
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.changeCostGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(infoUser.getTime_server()));
        if (TextUtils.isEmpty(api_key) || api_key.length() < 10) {
            for (int i = 0; i < 100; i++) {
                Thread.sleep(5L);
                timestemp = String.valueOf(System.currentTimeMillis() % 1000000000L);
                api_key = SecurityUtil.changeCostGetApiKey(keyBuild, deviceID, timestemp,
                        String.valueOf(infoUser.getTime_server()));
                if (api_key != null && api_key.length() > 10) {
                    break;
                }
            }
        }
        String phone_name = "";
        String os_version = DeviceUtil.getVersionOS();
        String fb_token = null;
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            fb_token = accessToken.getToken();
        } catch (Exception ex) {

        }
        if (!TextUtils.isEmpty(fb_token))
            hashPost.put("fb_token", fb_token);
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("action", action);
        hashPost.put("os_version", os_version);
        hashPost.put("phone_name", phone_name);
        hashPost.put("time_server", String.valueOf(infoUser.getTime_server()));
        hashPost.put("api_key", api_key);
        // Only one branch runs. lucky sends coin_lucky, subscribe sends channel_id, like_fanpage
        // sends page_id, and the three ad actions send id_ads, each only when valueFirst is
        // non-null; other actions add nothing. Example: subscribe with valueFirst C1 adds
        // channel_id=C1.
        if (actionChange == ActionChangeEnum.lucky
                && valueFirst != null) {
            hashPost.put("coin_lucky", valueFirst);
        } else if (actionChange == ActionChangeEnum.subscribe
                && valueFirst != null) {
            hashPost.put("channel_id", valueFirst);
        } else if (actionChange == ActionChangeEnum.like_fanpage
                && valueFirst != null) {
            hashPost.put("page_id", valueFirst);
        } else if (actionChange == ActionChangeEnum.click_ads_partner
                && valueFirst != null) {
            hashPost.put("id_ads", valueFirst);
        } else if (actionChange == ActionChangeEnum.watch_video_ads
                && valueFirst != null) {
            hashPost.put("id_ads", valueFirst);
        } else if (actionChange == ActionChangeEnum.view_popup_partner
                && valueFirst != null) {
            hashPost.put("id_ads", valueFirst);
        } else if (actionChange == ActionChangeEnum.invite_friend_fb) {
            if (valueFirst != null) {
                String idMyFacebook = "unknown";
                try {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    idMyFacebook = accessToken.getUserId();
                } catch (Exception e) {}
                hashPost.put("my_fb_id", idMyFacebook);
                hashPost.put("list_fb_id", valueFirst);
            }
        }
        String result = request.requestPost(Constant.URL_CHANGE_COST, hashPost, null);
        ErrorItem error = checkError(result);
        ResultChangerCost item;
        if (error != null) {
            item = new ResultChangerCost();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            JSONObject jsonObject = new JSONObject(result);
            String msg = "";
            try {
                msg = jsonObject.getString("message");
            } catch (Exception e) {
            }
            // coin_bonus is optional and may arrive as a number or a string. An absent or
            // non-numeric value leaves 0: "15" gives 15 and "abc" gives 0.
            int coin_bonus = 0;
            try {
                coin_bonus = Integer.valueOf(jsonObject
                        .getString("coin_bonus"));
            } catch (Exception e) {
            }
            item = new ResultChangerCost();
            item.setCoin_bonus(coin_bonus);
            item.setMessage(msg);
        }
        return item;
    }

    /**
     * Loads the user's bonus settings, ad source lists, popup alert, notifications and messages in
     * one call. Each section of data is parsed in its own try, so a missing or malformed part
     * leaves only that field unset. Notifications and messages are written to the application, not
     * to the returned InfoAll.
     */
    public InfoAll getInfoAll(Context context, String id_user, long timeServer) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.getInfoAllGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(timeServer));
        if (TextUtils.isEmpty(api_key) || api_key.length() < 10) {
            for (int i = 0; i < 100; i++) {
                Thread.sleep(5L);
                timestemp = String.valueOf(System.currentTimeMillis() % 1000000000L);
                api_key = SecurityUtil.getInfoAllGetApiKey(keyBuild, deviceID, timestemp,
                        String.valueOf(timeServer));
                if (api_key != null && api_key.length() > 10) {
                    break;
                }
            }
        }
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", String.valueOf(timeServer));
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_INFO_ALL, hashPost, null);
        ErrorItem error = checkError(result);
        InfoAll item;
        if (error != null) {
            item = new InfoAll();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            JSONObject jObject = new JSONObject(result);
            // Required: a success reply without a data object throws here.
            JSONObject jobj = jObject.getJSONObject("data");
            Gson gson = new Gson();
            item = new InfoAll();
            try {
                InfoBonusItem infoLucky = gson.fromJson(jobj.getString("lucky"), InfoBonusItem.class);
                item.setLucky(infoLucky);
            } catch (Exception ex) {

            }
            try {
                InfoBonusItem infoShare = gson.fromJson(jobj.getString("share"), InfoBonusItem.class);
                item.setShare(infoShare);
            } catch (Exception ex) {

            }
            // Shared element type for the watch, popup and click ad lists. Each list sits under
            // list_source inside its section object, and the other keys of that section are
            // ignored.
            Type listType = new TypeToken<ArrayList<AdsInfoItem>>() {
            }.getType();
            try {
                JSONObject jsonWatchAdsTemp = jobj.getJSONObject("watch_ads");
                String list_source = jsonWatchAdsTemp.getJSONArray("list_source").toString();
                ArrayList<AdsInfoItem> listItem = gson.fromJson(list_source, listType);
                item.setList_watch_ads(listItem);
            } catch (Exception ex) {

            }
            try {
                JSONObject jsonPopupTemp = jobj.getJSONObject("list_popup_ads");
                String list_source = jsonPopupTemp.getJSONArray("list_source").toString();
                ArrayList<AdsInfoItem> listItem = gson.fromJson(list_source, listType);
                item.setList_popup_ads(listItem);
            } catch (Exception ex) {

            }
            try {
                JSONObject jsonClickTemp = jobj.getJSONObject("list_click_ads");
                String list_source = jsonClickTemp.getJSONArray("list_source").toString();
                ArrayList<AdsInfoItem> listItem = gson.fromJson(list_source, listType);
                item.setList_click_ads(listItem);
            } catch (Exception ex) {

            }
            try {
                InfoPopupAlert infoPopupAlert = gson.fromJson(jobj.getString("popup_alert"), InfoPopupAlert.class);
                item.setPopup_alert(infoPopupAlert);
            } catch (Exception ex) {

            }
            // The notification list is built in full before it is stored, so a bad entry leaves
            // the application's previous list in place instead of a partial one.
            try {
                ArrayList<NotifyModel> listNotifyModel = new ArrayList<NotifyModel>();
                JSONArray arrData = jobj.getJSONArray("notify");
                for (int i = 0; i < arrData.length(); i++) {
                    JSONObject temp = arrData.getJSONObject(i);
                    // NotifyModel builds each notification from its raw JSON object.
                    NotifyModel model = new NotifyModel(temp);
                    listNotifyModel.add(model);
                }
                application.setListNotify(listNotifyModel);
            } catch (Exception e) {

            }
            try {
                // The messages come from a top-level message object, not from data. They are set
                // one by one, so a missing key stops the ones after it while the earlier ones stay
                // set.
                JSONObject json = jObject.getJSONObject("message");
                application.setMsg_invite(json.getString("mess_invite"));
                application.setMsg_invite_extra(json.getString("mess_invite_extra"));
                application.setMsg_active(json.getString("mess_active"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Fetches the combined bonus state and maps the whole reply onto CheckAllBonus. The server
     * time arrives as a string and is used unchanged in the key, the retries and the post.
     */
    public CheckAllBonus checkAllBonus(Context context, String id_user, String time_server) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.checkAllBonusUserGetApiKey(keyBuild, deviceID, timestemp,
                time_server);
        if (TextUtils.isEmpty(api_key) || api_key.length() < 10) {
            for (int i = 0; i < 100; i++) {
                Thread.sleep(5L);
                timestemp = String.valueOf(System.currentTimeMillis() % 1000000000L);
                api_key = SecurityUtil.checkAllBonusUserGetApiKey(keyBuild, deviceID, timestemp,
                        time_server);
                if (api_key != null && api_key.length() > 10) {
                    break;
                }
            }
        }
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", time_server);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_CHECK_ALL_BONUS, hashPost, null);
        ErrorItem error = checkError(result);
        CheckAllBonus item;
        if (error != null) {
            item = new CheckAllBonus();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            Gson gson = new Gson();
            item = gson.fromJson(result, CheckAllBonus.class);
        }
        return item;
    }

    /**
     * Loads event campaigns from the campaigns array. A null result from Gson leaves the item's
     * list as it was when the item was created.
     */
    public EventCampaignList getListEventCampaign(Context context, String id_user, String time_server) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.getListEventCampaignGetApiKey(keyBuild, deviceID, timestemp, time_server);
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", time_server);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_GET_LIST_EVENT_CAMPAIGN, hashPost, null);
        ErrorItem error = checkError(result);
        EventCampaignList item;
        if (error != null) {
            item = new EventCampaignList();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            item = new EventCampaignList();
            String campaigns = new JSONObject(result).getString("campaigns");
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<EventCampaignItem>>() {
            }.getType();
            ArrayList<EventCampaignItem> listItem = gson.fromJson(campaigns, listType);
            if (listItem != null) {
                item.setListItem(listItem);
            }
        }
        return item;
    }

    /**
     * Submits an answer to an event campaign and returns the server's message, which a success
     * reply must contain.
     */
    public CheckEventCampaign checkAnswerEvent(Context context, String idEvent, String answer,
                                               String id_user, String time_server) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.checkAnswerEventGetApiKey(keyBuild, deviceID, timestemp, time_server);
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", time_server);
        hashPost.put("id_event_campaign", idEvent);
        hashPost.put("answer", answer);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_CHECK_ANSWER_EVENT, hashPost, null);
        ErrorItem error = checkError(result);
        CheckEventCampaign item;
        if (error != null) {
            item = new CheckEventCampaign();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            item = new CheckEventCampaign();
            String msg = new JSONObject(result).getString("message");
            item.setMessage(msg);
        }
        return item;
    }

    /**
     * Reports a click on an ad and returns whether the server accepted it.
     */
    public CheckClickUser checkClickAdsUser(Context context, String id_ads, String id_user, String time_server) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.checkClickAdsUserGetApiKey(keyBuild, deviceID, timestemp, time_server);
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", time_server);
        hashPost.put("id_ads", id_ads);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_CHECK_CLICK_ADS, hashPost, null);
        ErrorItem error = checkError(result);
        CheckClickUser item;
        if (error != null) {
            item = new CheckClickUser();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            item = new CheckClickUser();
            JSONObject jsonResult = new JSONObject(result);
            // Boolean.valueOf is true only for the text true, in any letter case, so a status of 1
            // or yes reads as false. The message is optional.
            boolean status = Boolean.valueOf(jsonResult.getString("status"));
            item.setStatus(status);
            try {
                String message = jsonResult.getString("message");
                item.setMessage(message);
            } catch (Exception ex) {
            }
        }
        return item;
    }

    /**
     * Same flow as checkClickAdsUser, but for a watched ad and without a key retry: the status
     * comes from the status field, and the message is optional.
     */
    public CheckWatchAds checkWatchAds(Context context, String id_ads, String id_user, String time_server) throws Exception {

        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.checkWatchAdsGetApiKey(keyBuild, deviceID, timestemp,
                time_server);
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", time_server);
        hashPost.put("id_ads", id_ads);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_CHECK_WATCH_ADS, hashPost, null);
        ErrorItem error = checkError(result);
        CheckWatchAds item;
        if (error != null) {
            item = new CheckWatchAds();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            item = new CheckWatchAds();
            JSONObject jsonResult = new JSONObject(result);
            boolean status = Boolean.valueOf(jsonResult.getString("status"));
            item.setStatus(status);
            try {
                String message = jsonResult.getString("message");
                item.setMessage(message);
            } catch (Exception ex) {
            }
        }
        return item;
    }

    /**
     * Checks the invite-friend bonus using the key retry. It also reads the per-send limit when
     * the reply provides it.
     */
    public CheckInviteFriendFacebook checkInviteFriend(Context context, String id_user, String time_server) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.checkInviteFriendGetApiKey(keyBuild, deviceID, timestemp,
                time_server);
        if (TextUtils.isEmpty(api_key) || api_key.length() < 10) {
            for (int i = 0; i < 100; i++) {
                Thread.sleep(5L);
                timestemp = String.valueOf(System.currentTimeMillis() % 1000000000L);
                api_key = SecurityUtil.checkInviteFriendGetApiKey(keyBuild, deviceID, timestemp,
                        time_server);
                if (api_key != null && api_key.length() > 10) {
                    break;
                }
            }
        }
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", time_server);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_CHECK_INVITE_FRIEND, hashPost, null);
        ErrorItem error = checkError(result);
        CheckInviteFriendFacebook item;
        if (error != null) {
            item = new CheckInviteFriendFacebook();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            item = new CheckInviteFriendFacebook();
            JSONObject jsonResult = new JSONObject(result);
            boolean status = Boolean.valueOf(jsonResult.getString("status"));
            item.setStatus(status);
            try {
                String message = jsonResult.getString("message");
                item.setMessage(message);
            } catch (Exception ex) {
            }
            try {
                // fb_limit_send_person sits under config; without it, the limit keeps its default.
                int fb_limit_send_person = jsonResult.getJSONObject("config").getInt("fb_limit_send_person");
                item.setFb_limit_send_person(fb_limit_send_person);
            } catch (Exception ex) {
            }
        }
        return item;
    }

    /**
     * Reports that a popup ad was viewed. Besides status and message, it reads how many views
     * remain from number_remain, which stays unset when missing or non-numeric.
     */
    public CheckViewPopupUser checkViewPopupUser(Context context, String id_ads, String id_user, String time_server) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.checkViewPopupUserGetApiKey(keyBuild, deviceID, timestemp, time_server);
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("id_ads", id_ads);
        hashPost.put("time_server", time_server);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_CHECK_VIEW_POPUP, hashPost, null);
        ErrorItem error = checkError(result);
        CheckViewPopupUser item;
        if (error != null) {
            item = new CheckViewPopupUser();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            item = new CheckViewPopupUser();
            JSONObject jsonResult = new JSONObject(result);
            boolean status = Boolean.valueOf(jsonResult.getString("status"));
            item.setStatus(status);
            try {
                String message = jsonResult.getString("message");
                item.setMessage(message);
            } catch (Exception ex) {
            }
            try {
                int number_remain = Integer.valueOf(jsonResult.getString("number_remain"));
                item.setNumber_remain(number_remain);
            } catch (Exception ex) {
            }
        }
        return item;
    }

    /**
     * Fire-and-forget event with type view_popup. The reply is discarded; the caller learns
     * something only if an exception is thrown.
     */
    public void trackingClickViewPopup(Context context, String id_user, String time_server, String id_ads) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.trackingClickViewPopupGetApiKey(keyBuild, deviceID, timestemp,
                time_server);
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("id_ads", id_ads);
        hashPost.put("time_server", time_server);
        hashPost.put("type", "view_popup");
        hashPost.put("api_key", api_key);
        request.requestPost(Constant.URL_TRACKING_ADS, hashPost, null);
    }

    /**
     * Uses the same endpoint and key function as trackingClickViewPopup; only the type field,
     * click_ads, tells the two events apart.
     */
    public void trackingShowAdsClick(Context context, String id_user, String time_server, String id_ads) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.trackingClickViewPopupGetApiKey(keyBuild, deviceID, timestemp,
                time_server);
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("id_ads", id_ads);
        hashPost.put("time_server", time_server);
        hashPost.put("type", "click_ads");
        hashPost.put("api_key", api_key);
        request.requestPost(Constant.URL_TRACKING_ADS, hashPost, null);
    }

    /**
     * Sends the install referrer text as all_params and a small JSON object holding the device id,
     * with an empty server time. Returns the status flag from the reply.
     */
    public boolean trackingInstall(Context context, String referrer) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        JSONObject jsInfoDevice = new JSONObject();
        jsInfoDevice.put("device_id", deviceID);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String time_server = "";
        String api_key = SecurityUtil.trackingInstallGetApiKey(keyBuild, deviceID, timestemp, time_server);
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("time_server", time_server);
        hashPost.put("all_params", referrer);
        hashPost.put("info_device", jsInfoDevice.toString());
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_TRACKING_INSTALL, hashPost, null);
        boolean status = false;
        try {
            // getBoolean also accepts the text true or false. Any other value, a missing key or a
            // reply that is not JSON leaves false.
            status = new JSONObject(result).getBoolean("status");
        } catch (Exception e) {}
        return status;
    }

    /**
     * Checks the share bonus for the user, sending the user's invite code. On failure it also
     * copies the reply's message, which must exist or getString throws.
     */
    public CheckShareUser checkShareFacebook(Context context, InfoUser infoUser) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.checkShareFacebookGetApiKey(keyBuild, deviceID, timestemp,
                Long.toString(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("api_key", api_key);
        hashPost.put("time_server", Long.toString(infoUser.getTime_server()));
        hashPost.put("code_invite", infoUser.getCode_invite());
        String result = request.requestPost(Constant.URL_CHECK_SHARE, hashPost, null);
        ErrorItem error = checkError(result);
        CheckShareUser item;
        if (error != null) {
            JSONObject jsonResult = new JSONObject(result);
            item = new CheckShareUser();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
            item.setMessage(jsonResult.getString("message"));
        } else {
            JSONObject jsonResult = new JSONObject(result);
            // This branch is reached only when checkError found no failing code, but the code key
            // itself must still be present, because getInt throws on a missing key.
            boolean status = jsonResult.getInt("code") == Constant.VALUE_SUCCESS;
            item = new CheckShareUser();
            item.setStatus(status);
            try {
                // message and link_share are read only when they are present.
                if (jsonResult.has("message")) {
                    String message = jsonResult.getString("message");
                    item.setMessage(message);
                }
                if (jsonResult.has("link_share")) {
                    item.setLinkShare(jsonResult.getString("link_share"));
                }
            } catch (Exception ex) {
            }
        }
        return item;
    }

    /**
     * Requests a rotation result with rotate_16 fixed at 1 and returns status, message and score.
     * As in checkShareFacebook, the error path needs a message in the reply.
     */
    public CheckRotateUser checkRotate(Context context, InfoUser infoUser) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.checkRotateGetApiKey(keyBuild, deviceID, timestemp,
                Long.toString(infoUser.getTime_server()));
        if (TextUtils.isEmpty(api_key) || api_key.length() < 10) {
            for (int i = 0; i < 100; i++) {
                Thread.sleep(5L);
                timestemp = String.valueOf(System.currentTimeMillis() % 1000000000L);
                api_key = SecurityUtil.checkRotateGetApiKey(keyBuild, deviceID, timestemp,
                        Long.toString(infoUser.getTime_server()));
                if (api_key != null && api_key.length() > 10) {
                    break;
                }
            }
        }
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("api_key", api_key);
        hashPost.put("rotate_16", "1");
        hashPost.put("time_server", Long.toString(infoUser.getTime_server()));
        String result = request.requestPost(Constant.URL_CHECK_ROTATE, hashPost, null);
        ErrorItem error = checkError(result);
        CheckRotateUser item;
        if (error != null) {
            JSONObject jsonResult = new JSONObject(result);
            item = new CheckRotateUser();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
            item.setMessage(jsonResult.getString("message"));
        } else {
            JSONObject jsonResult = new JSONObject(result);
            boolean status = jsonResult.getInt("code") == Constant.VALUE_SUCCESS;
            item = new CheckRotateUser();
            item.setStatus(status);
            try {
                String message = jsonResult.getString("message");
                item.setMessage(message);
            } catch (Exception ex) {

            }
            try {
                // score is kept as a string, so both numeric and text values pass through.
                String score = jsonResult.getString("score");
                item.setScore(score);
            } catch (Exception ex) {

            }
        }
        return item;
    }

    /**
     * Loads one level of the help tree under id_parent. The fqa value is first read as a list of
     * FQAItem. If Gson cannot read it as an array, e.g. "fqa":{"content":"text"}, the fallback
     * reads its content field instead, so the result holds either a list or a content text.
     */
    public FQAData getFQA(Context context, InfoUser infoUser, String id_parent, String level) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.getFQAGetApiKey(keyBuild, deviceID, timestemp,
                Long.toString(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("time_server", Long.toString(infoUser.getTime_server()));
        hashPost.put("id_parent", id_parent);
        hashPost.put("level", level);
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_FQA, hashPost, null);
        ErrorItem error = checkError(result);
        FQAData item;
        if (error != null) {
            item = new FQAData();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            String strList = new JSONObject(result).getString("fqa");
            item = new FQAData();
            try {
                Gson gson = new Gson();
                // The empty-bodied anonymous class captures ArrayList<FQAItem> for Gson.
                Type listType = new TypeToken<ArrayList<FQAItem>>() {}.getType();
                ArrayList<FQAItem> listItem = gson.fromJson(strList, listType);
                item.setListItem(listItem);
            } catch (Exception e) {
                // This fallback can throw too, e.g. when fqa is an object without content, and
                // that exception leaves the method.
                item.setContent(new JSONObject(strList).getString("content"));
            }
        }
        return item;
    }

    /**
     * Submits a phone number for verification together with the register type. Both success and
     * failure replies must carry a message, which is copied to the result; a failure also adds the
     * error fields.
     */
    public SendPhoneNumberModel sendPhoneNumber(Context context, InfoUser infoUser, String phoneNumber, int type_register) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.sendPhoneNumberGetApiKey(keyBuild, deviceID, timestemp,
                Long.toString(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("phone", phoneNumber);
        hashPost.put("type_register", String.valueOf(type_register));
        hashPost.put("time_server", Long.toString(infoUser.getTime_server()));
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_SEND_PHONE_NUMBER, hashPost, null);
        ErrorItem error = checkError(result);
        SendPhoneNumberModel item;
        if (error != null) {
            JSONObject jsonResult = new JSONObject(result);
            item = new SendPhoneNumberModel();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
            // A failure reply without a message makes getString throw here, so the caller gets an
            // exception instead of the error object.
            String message = jsonResult.getString("message");
            item.setMessage(message);
        } else {
            String message = new JSONObject(result).getString("message");
            item = new SendPhoneNumberModel();
            item.setMessage(message);
        }
        return item;
    }

    /**
     * Submits the received code and phone token with a fixed accountKitVersion field. Message
     * handling matches sendPhoneNumber.
     */
    public SendCodeModel sendActiveCode(Context context, InfoUser infoUser, String code, String phoneToken, int type_register) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.sendActiveCodeGetApiKey(keyBuild, deviceID, timestemp,
                Long.toString(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("code", code);
        hashPost.put("phoneToken", phoneToken);
        hashPost.put("accountKitVersion", "1.1");
        hashPost.put("type_register", String.valueOf(type_register));
        hashPost.put("time_server", Long.toString(infoUser.getTime_server()));
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_SEND_CODE, hashPost, null);
        ErrorItem error = checkError(result);
        SendCodeModel item;
        if (error != null) {
            JSONObject jsonResult = new JSONObject(result);
            item = new SendCodeModel();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
            String message = jsonResult.getString("message");
            item.setMessage(message);
        } else {
            String message = new JSONObject(result).getString("message");
            item = new SendCodeModel();
            item.setMessage(message);
        }
        return item;
    }

    /**
     * Loads bonus categories from data and maps them to TypeBonusItemParent entries.
     */
    public TypeBonusList getListTypeBonus(Context context, String id_user, long time_server) throws ConnectTimeoutException, UnknownHostException, Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.getListTypeBonusGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_LIST_TYPE_BONUS, hashPost, null);
        ErrorItem error = checkError(result);
        TypeBonusList item;
        if (error != null) {
            item = new TypeBonusList();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            item = new TypeBonusList();
            String strList = new JSONObject(result).getString("data");
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<TypeBonusItemParent>>() {
            }.getType();
            ArrayList<TypeBonusItemParent> listItem = gson.fromJson(strList, listType);
            item.setListType(listItem);
        }
        return item;
    }

    /**
     * Registers the push token for the user using the key retry, and returns the raw reply without
     * checking it for errors.
     */
    public String sendGCMId(Context context, String id_user, long time_server, String tokenId) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.sendGCMIdGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(time_server));
        if (TextUtils.isEmpty(api_key) || api_key.length() < 10) {
            for (int i = 0; i < 100; i++) {
                Thread.sleep(5L);
                timestemp = String.valueOf(System.currentTimeMillis() % 1000000000L);
                api_key = SecurityUtil.sendGCMIdGetApiKey(keyBuild, deviceID, timestemp,
                        String.valueOf(time_server));
                if (api_key != null && api_key.length() > 10) {
                    break;
                }
            }
        }
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", id_user);
        hashPost.put("time_server", String.valueOf(time_server));
        hashPost.put("token_id", tokenId);
        hashPost.put("api_key", api_key);
        return request.requestPost(Constant.URL_SEND_TOKEN_ID, hashPost, null);
    }

    /**
     * Loads feedback categories from type_feedback. Its key is derived with the same function that
     * sendFeedback uses.
     */
    public TypeFeedbackList getListTypeFeedback(Context context, InfoUser infoUser) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.sendFeedbackGetApiKey(keyBuild, deviceID, timestemp,
                Long.toString(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("time_server", Long.toString(infoUser.getTime_server()));
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_LIST_TYPE_FEEDBACK, hashPost, null);
        ErrorItem error = checkError(result);
        TypeFeedbackList item;
        if (error != null) {
            item = new TypeFeedbackList();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            item = new TypeFeedbackList();
            String strList = new JSONObject(result).getString("type_feedback");
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<TypeFeedbackItem>>() {
            }.getType();
            ArrayList<TypeFeedbackItem> listItem = gson.fromJson(strList, listType);
            item.setListItem(listItem);
        }
        return item;
    }

    /**
     * Posts the feedback as multipart: the text fields, and the resized pictures as image1..image3.
     * Returns the raw reply text, which ThreadSendFeedback reads as {"status":true|false}.
     */
    public String sendFeedback(Context context, InfoUser infoUser, DefaultHttpClient httpClient, int typeFeedback, String message, ArrayList<GalleryCustomItem> listImage) throws Exception {
        // Text fields and file entries go into separate maps because requestPostWithFile takes
        // them as separate arguments. The file entries hold image paths, not image contents.
        HashMap<String, String> hashPost = new HashMap<>();
        HashMap<String, String> hashFile = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.sendFeedbackGetApiKey(keyBuild, deviceID, timestemp,
                Long.toString(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("time_server", Long.toString(infoUser.getTime_server()));
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put(Constant.KEY_ID_TYPE_FEEDBACK, String.valueOf(typeFeedback));
        hashPost.put(Constant.KEY_CONTENT, message);
        hashPost.put("api_key", api_key);
        if (listImage != null) {
            // Numbering follows list order starting at 1, so two pictures give image1 and image2.
            // A null list sends no file parts.
            for (int i = 0; i < listImage.size(); i++) {
                hashFile.put("image" + (i + 1), listImage.get(i).getResizePath());
            }
        }
        return request.requestPostWithFile(Constant.URL_SEND_FEEDBACK, hashPost, hashFile, null);
    }

    /**
     * Returns the data text of one notification. The reply must be a JSON object containing data,
     * or this method throws.
     */
    public String getNotifyDetail(Context context, String id_notify, InfoUser infoUser) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.getNotifyDetailGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_notify", id_notify);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("time_server", String.valueOf(infoUser.getTime_server()));
        hashPost.put("api_key", api_key);
        String responseString = request.requestPost(Constant.URL_GET_NOTIFY_DETAIL, hashPost, null);
        JSONObject jobj = new JSONObject(responseString);
        responseString = jobj.getString("data");
        if (responseString == null)
            responseString = "";
        return responseString;
    }

    /**
     * Builds channel infos from list_subscribe. A JSONException stops the loop and returns the
     * channels read so far, e.g. a bad third entry returns the first two; other exceptions
     * propagate.
     */
    public ArrayList<YoutubeChannelInfo> getListYoutubeChannel(Context context, InfoUser infoUser) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.getListYoutubeChannelGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("time_server", String.valueOf(infoUser.getTime_server()));
        hashPost.put("api_key", api_key);
        String responseString = request.requestPost(Constant.URL_GET_LIST_YOUTUBE_CHANNEL, hashPost, null);
        ArrayList<YoutubeChannelInfo> listChannel = new ArrayList<>();
        try {
            JSONObject jobj = new JSONObject(responseString);
            JSONArray arrData = jobj.getJSONArray("list_subscribe");
            for (int i = 0; i < arrData.length(); i++) {
                JSONObject data = arrData.getJSONObject(i);
                // YoutubeChannelInfo builds each channel from its raw JSON entry.
                YoutubeChannelInfo info = new YoutubeChannelInfo(data);
                listChannel.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listChannel;
    }

    /**
     * Same as getListYoutubeChannel, but for list_page and with an explicit null check, so a null
     * reply returns an empty list.
     */
    public ArrayList<FacebookFanpageInfo> getListFanpage(Context context, InfoUser infoUser) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.getListFanpageGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("time_server", String.valueOf(infoUser.getTime_server()));
        hashPost.put("api_key", api_key);
        String responseString = request.requestPost(Constant.URL_GET_LIST_FAN_PAGE, hashPost, null);
        ArrayList<FacebookFanpageInfo> listPage = new ArrayList<>();
        if (responseString != null) {
            try {
                JSONObject jobj = new JSONObject(responseString);
                JSONArray arrData = jobj.getJSONArray("list_page");
                for (int i = 0; i < arrData.length(); i++) {
                    JSONObject data = arrData.getJSONObject(i);
                    FacebookFanpageInfo info = new FacebookFanpageInfo(data);
                    listPage.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listPage;
    }

    /**
     * Maps groups through Gson. Any exception or a null result leaves an empty list, and a null
     * reply skips parsing entirely.
     */
    public ArrayList<GroupFBItem> getListGroupFB(Context context, InfoUser infoUser) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.getListGroupFBGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("time_server", String.valueOf(infoUser.getTime_server()));
        hashPost.put("api_key", api_key);
        String responseString = request.requestPost(Constant.URL_GET_LIST_GROUP_FB, hashPost, null);
        ArrayList<GroupFBItem> listGroupFB = new ArrayList<>();
        if (responseString != null) {
            try {
                String strGroup = new JSONObject(responseString).getString("groups");
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<GroupFBItem>>() {}.getType();
                listGroupFB = gson.fromJson(strGroup, listType);
                if (listGroupFB == null)
                    listGroupFB = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listGroupFB;
    }

    /**
     * Logs that the user joined a group, sending the user's token, name and id. The result is
     * never null: on success, a new ErrorItem carries the server's message in its error message
     * field, so callers read messageError in both cases.
     */
    public ErrorItem logJoinGroupFB(Context context, InfoUser infoUser, String token_fb, String fb_name, String fb_id, String groupfb_id, String groupfb_id_campaign) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.logJoinGroupFBGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("time_server", String.valueOf(infoUser.getTime_server()));
        hashPost.put("api_key", api_key);
        hashPost.put("fb_name", fb_name);
        hashPost.put("fb_id", fb_id);
        hashPost.put("groupfb_id", groupfb_id);
        hashPost.put("groupfb_id_campaign", groupfb_id_campaign);
        hashPost.put("token", token_fb);
        String result = request.requestPost(Constant.URL_LOG_JOIN_GROUP_FB, hashPost, null);
        ErrorItem errorItem = checkError(result);
        if (errorItem == null) {
            JSONObject jsonObject = new JSONObject(result);
            errorItem = new ErrorItem();
            errorItem.setMessageError(jsonObject.getString("message"));
        }
        return errorItem;
    }

    /**
     * Reports the given channels in a single comma-separated channel_id field. Request failures
     * are only printed.
     */
    public void logSubscribeNotBigCoin(Context context, InfoUser infoUser, ArrayList<YoutubeChannelInfo> listChannel) {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.logSubscribeNotBigCoinGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("time_server", String.valueOf(infoUser.getTime_server()));
        hashPost.put("api_key", api_key);
        // Each id is followed by a comma, and the last comma is then dropped: ids 11 and 22 give
        // 11,22, and an empty list gives an empty string. The list must not be null, or the loop
        // throws outside the try.
        StringBuffer idsBuffer = new StringBuffer();
        for (YoutubeChannelInfo info : listChannel) {
            idsBuffer.append(info.getId() + ",");
        }
        if (idsBuffer.length() > 0)
            idsBuffer.replace(idsBuffer.length() - 1, idsBuffer.length(), "");
        hashPost.put("channel_id", idsBuffer.toString());
        try {
            request.requestPost(Constant.URL_LOG_SUBSCRIBE_NOT_BIGCOIN, hashPost, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as logSubscribeNotBigCoin, but for pages, which are sent as page_id.
     */
    public void logLikePageNotBigCoin(Context context, InfoUser infoUser, ArrayList<FacebookFanpageInfo> listPage) {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.logLikePageNotBigCoinGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("time_server", String.valueOf(infoUser.getTime_server()));
        hashPost.put("api_key", api_key);
        StringBuffer idsBuffer = new StringBuffer();
        for (FacebookFanpageInfo info : listPage) {
            idsBuffer.append(info.getId() + ",");
        }
        if (idsBuffer.length() > 0)
            idsBuffer.replace(idsBuffer.length() - 1, idsBuffer.length(), "");
        hashPost.put("page_id", idsBuffer.toString());
        try {
            request.requestPost(Constant.URL_LOG_LIKE_NOT_BIGCOIN, hashPost, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the ranking for the given type from the top_all array.
     */
    public TopRankUserList getTopRankUser(Context context, InfoUser infoUser, String type) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.getTopRankUserGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("type", type);
        hashPost.put("time_server", String.valueOf(infoUser.getTime_server()));
        hashPost.put("api_key", api_key);
        String result = request.requestPost(Constant.URL_TOP_RATING_USER, hashPost, null);
        ErrorItem error = checkError(result);
        TopRankUserList item;
        if (error != null) {
            item = new TopRankUserList();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            item = new TopRankUserList();
            String strList = new JSONObject(result).getString("top_all");
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<TopRankUserItem>>() {
            }.getType();
            // A missing top_all throws; an empty array gives an empty list.
            ArrayList<TopRankUserItem> listItem = gson.fromJson(strList, listType);
            item.setListItem(listItem);
        }
        return item;
    }

    /**
     * send invite code
     */
    public String sendInviteCode(Context context, InfoUser infoUser, String inviteCode) throws Exception {
        // Sends the entered code alongside the user's own code_invite and returns the raw reply
        // without checking it.
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.sendInviteCodeGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("time_server", String.valueOf(infoUser.getTime_server()));
        hashPost.put("api_key", api_key);
        hashPost.put("code_invite", inviteCode);
        hashPost.put("code_invite_me", infoUser.getCode_invite());
        return request.requestPost(Constant.URL_SEND_CODE_INVITE, hashPost, null);
    }

    /**
     * Sends the liked-page count as an extra-info record of type page_like. The reply is ignored.
     */
    public void sendTotalNumberPageLike(Context context, InfoUser infoUser, int number_page_like) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.extraInfoUserGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("time_server", String.valueOf(infoUser.getTime_server()));
        hashPost.put("api_key", api_key);
        hashPost.put("type", "page_like");
        hashPost.put("number_page_like", String.valueOf(number_page_like));
        request.requestPost(Constant.URL_EXTRA_INFO_USER, hashPost, null);
    }

    /**
     * View app bonus
     */
    public String getAppViewInfo(Context context, InfoUser infoUser) throws Exception {
        // Returns the raw reply text unchecked; callers parse it themselves.
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.getAppViewInfoGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("time_server", String.valueOf(infoUser.getTime_server()));
        hashPost.put("api_key", api_key);
        return request.requestPost(Constant.URL_VIEW_APP, hashPost, null);
    }

    /**
     * Claims the bonus for viewing an app, sending the campaign id and coin value taken from the
     * item.
     */
    public CheckViewAppBonus checkViewAppBonus(Context context, InfoUser infoUser, AppViewItem appViewItem) throws Exception {
        HashMap<String, String> hashPost = new HashMap<>();
        String deviceID = DeviceUtil.getDeviceId(context);
        String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
        String api_key = SecurityUtil.checkViewAppBonusGetApiKey(keyBuild, deviceID, timestemp,
                String.valueOf(infoUser.getTime_server()));
        hashPost.put("deviceID", deviceID);
        hashPost.put("timestemp", timestemp);
        hashPost.put("id_user", infoUser.getId_user());
        hashPost.put("time_server", String.valueOf(infoUser.getTime_server()));
        hashPost.put("api_key", api_key);
        hashPost.put("id_campaign", appViewItem.getCampaign_id());
        hashPost.put("coin", appViewItem.getCoin());
        String result = request.requestPost(Constant.URL_BONUS_VIEW_APP, hashPost, null);
        ErrorItem error = checkError(result);
        CheckViewAppBonus item;
        if (error != null) {
            item = new CheckViewAppBonus();
            item.setCodeError(error.getCodeError());
            item.setMessageError(error.getMessageError());
        } else {
            item = new CheckViewAppBonus();
            // message is optional; without it, the item has only default fields.
            JSONObject object = new JSONObject(result);
            try {
                String mess = object.getString("message");
                item.setMessage(mess);
            } catch (Exception ex) {}
        }
        return item;
    }
}
