/*
 * Sets up rewarded-video providers, reports which ones have an ad ready, and shows one, keyed by a
 * string id: "1", "29", "30", "3" and "2" map to the AdColony, AdMob, Unity, AdVungLe and AdPokkt
 * helper singletons. setup picks the providers from the watch-ads list saved as JSON under
 * "info_bonus". A separate list passed to setListItem decides which ids may report ready or be
 * shown. showVideoAds enforces a per-provider cooldown that is read from stored timestamps before
 * checking readiness. The lists are static, so every holder of the single instance shares them.
 */
package com.rennolix.bigcoin.hdvadssdk.ads;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;
import com.rennolix.bigcoin.model.AdsInfoItem;
import com.rennolix.bigcoin.model.InfoAll;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.util.ArrayList;

public class AdsWatchVideoUtils {
    private static AdsWatchVideoUtils INSTANCE;
    /**
     * listServer gates isLoadedAds; listVideoAds holds only the entries parsed during the last
     * setup.
     */
    private static ArrayList<AdsInfoItem> listServer, listVideoAds;

    public static AdsWatchVideoUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AdsWatchVideoUtils();
        }
        return INSTANCE;
    }

    private AdsWatchVideoUtils() {
    }

    /**
     * Runs only when show_view_ads is non-zero. If the saved JSON is missing or cannot be parsed,
     * the error is swallowed and the empty list makes AdColony and Unity the defaults.
     */
    public void setup(MainActivity activity) {
        try {
            HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) activity.getApplicationContext()).getHDVAppAdsConfig();
            if (hdvAppAdsConfig != null && hdvAppAdsConfig.getConfig().getShow_view_ads() != 0) {
                listVideoAds = new ArrayList<>();
                try {
                    String response = SharedPreferencesGlobalUtil.getValue(activity, "info_bonus");
                    Gson gson = new Gson();
                    InfoAll infoAll = gson.fromJson(response, InfoAll.class);
                    listVideoAds.addAll(infoAll.getList_watch_ads());
                } catch (Exception e) {
                }

                if (listVideoAds.size() == 0) {
                    //default
                    AdColonyUtils.getInstance().setup(activity);
                    AdUnityUtils.getInstance().setup(activity);
                } else {
                    // Only entries with status 1 and a known id call their helper's setup; other
                    // entries are ignored.
                    for (int i = 0; i < listVideoAds.size(); i++) {
                        if (listVideoAds.get(i).getId().equals("1") && listVideoAds.get(i).getStatus() == 1) {
                            //adcolony
                            AdColonyUtils.getInstance().setup(activity);
                        } else if (listVideoAds.get(i).getId().equals("29") && listVideoAds.get(i).getStatus() == 1) {
                            //admob
                            AdVideoAdmobUtil.getInstance().setup(activity);
                        } else if (listVideoAds.get(i).getId().equals("30") && listVideoAds.get(i).getStatus() == 1) {
                            //unity
                            AdUnityUtils.getInstance().setup(activity);
                        } else if (listVideoAds.get(i).getId().equals("3") && listVideoAds.get(i).getStatus() == 1) {
                            //vunglee
                            AdVungLeUtils.getInstance().setup(activity);
                        } else if (listVideoAds.get(i).getId().equals("2") && listVideoAds.get(i).getStatus() == 1) {
                            //pokkt
                            AdPokktUtils.getInstance().setup(activity);
                        }
                    }

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the reference as given. Membership in this list is checked by id only, and status is
     * not considered.
     */
    public void setListItem(ArrayList<AdsInfoItem> listItem) {
        listServer = listItem;
    }

    /**
     * Until setListItem is called, the list is empty, so every id returns false. For a listed id,
     * the result is the helper's loadAds with false, and an unknown id falls through to false.
     */
    public boolean isLoadedAds(MainActivity activity, String id_ads) {
        try {
            if (listServer == null) {
                listServer = new ArrayList<>();
            }
            boolean listed = false;
            for (int i = 0; i < listServer.size(); i++) {
                if (listServer.get(i).getId().equals(id_ads)) {
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                return false;
            }
            if (id_ads.equals("1")) {
                //adcolony
                return AdColonyUtils.getInstance().loadAds(activity, false);
            } else if (id_ads.equals("29")) {
                //admob
                return AdVideoAdmobUtil.getInstance().loadAds(activity, false);
            } else if (id_ads.equals("30")) {
                //unity
                return AdUnityUtils.getInstance().loadAds(activity, false);
            } else if (id_ads.equals("3")) {
                //vunglee
                return AdVungLeUtils.getInstance().loadAds(activity, false);
            } else if (id_ads.equals("2")) {
                //pokkt
                return AdPokktUtils.getInstance().loadAds(activity, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int countLoadedAds(MainActivity activity) {
        int count = 0;
        try {
            HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) activity.getApplication()).getHDVAppAdsConfig();
            HDVAppAdsConfig.AdsConfig adsConfig = hdvAppAdsConfig.getConfig();
            // This needs exactly 1, while setup accepts any non-zero value. For example, with
            // show_view_ads 2 the providers are set up but the count stays 0. A missing config
            // throws, the outer catch swallows it, and 0 is returned.
            if (adsConfig.getShow_view_ads() == 1) {
                //adcolony
                try {
                    if (isLoadedAds(activity, "1")) {
                        count++;
                    }
                    //admob
                    if (isLoadedAds(activity, "29")) {
                        count++;
                    }
                    //unity
                    if (isLoadedAds(activity, "30")) {
                        count++;
                    }
                    //vunglee
                    if (isLoadedAds(activity, "3")) {
                        count++;
                    }
                    //pokkt
                    if (isLoadedAds(activity, "2")) {
                        count++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        return count;
    }

    public void showVideoAds(MainActivity activity, AdsInfoItem adsInfoItem) {
        String id_ads = adsInfoItem.getId();

        // The key holds a timestamp in milliseconds for each provider id, and offset_time is a
        // number of seconds.
        String key = "video_ads_last_time_" + id_ads;
        String value = SharedPreferencesGlobalUtil.getValue(activity, key);
        if (!TextUtils.isEmpty(value)) {
            long last_time_watch_ads = Long.valueOf(value);
            if (System.currentTimeMillis() < (adsInfoItem.getOffset_time() * 1000 + last_time_watch_ads)) {
                //not time offset
                int secondsLeft = (int) ((adsInfoItem.getOffset_time() * 1000 + last_time_watch_ads - System.currentTimeMillis()) / 1000L);
                String title = activity.getString(R.string.watch_ads_not_time_offset, Integer.valueOf(secondsLeft), adsInfoItem.getName());
                DialogHDV.showNotify(activity, title, null, activity.getString(R.string.ok), null);
                return;
            }
        }

        // An ad that is not ready is skipped without any notice. For a ready ad, loadAds with true
        // asks the helper to display it.
        if (isLoadedAds(activity, id_ads)) {
            //da load, hien quang cao
            if (id_ads.equals("1")) {
                //adcolony
                AdColonyUtils.getInstance().loadAds(activity, true);
            } else if (id_ads.equals("29")) {
                //admob
                AdVideoAdmobUtil.getInstance().loadAds(activity, true);
            } else if (id_ads.equals("30")) {
                //unity
                AdUnityUtils.getInstance().loadAds(activity, true);
            } else if (id_ads.equals("3")) {
                //vunglee
                AdVungLeUtils.getInstance().loadAds(activity, true);
            } else if (id_ads.equals("2")) {
                //pokkt
                AdPokktUtils.getInstance().loadAds(activity, true);
            }
        }
    }

    /**
     * Lifecycle events are forwarded only to the AdVungLe helper, and its errors are ignored.
     */
    public void onResume(MainActivity activity) {
        try {
            AdVungLeUtils.getInstance().onResume();
        } catch (Exception e) {
        }
    }

    public void onPause(MainActivity activity) {
        try {
            AdVungLeUtils.getInstance().onPause();
        } catch (Exception e) {
        }
    }

    public void onDestroy(MainActivity activity) {
        try {
            AdVungLeUtils.getInstance().onDestroy();
        } catch (Exception e) {
        }
    }
}
