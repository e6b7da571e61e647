/*
 * Loads and shows popup ads for a bonus click through two static holders, one AdmobUtils and one
 * FacebookAdsUtils, which every method here shares. initiate creates the holders, either from a
 * list of ad items or, when no list is given, both at once. showAds then displays the holder
 * picked by id "10" or "11" and passes open, click and close events on to the caller. isLoaded and
 * countLoadedAds query the same holders, and loadAdsFacebook replaces the facebook one. Each entry
 * point first checks that the app config exists and that its show_click_ads_bonus flag is not 0.
 */
package com.rennolix.bigcoin.hdvadssdk.ads;

import android.content.Context;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;
import com.rennolix.bigcoin.model.AdsInfoItem;

import java.util.ArrayList;

public class AdsBonusClick {

    /**
     * Set by initiate and read by runAds and isLoaded; while it is null, isLoaded reports false
     * for id "10" because the exception is caught.
     */
    private static AdmobUtils admobUtils;
    /**
     * Replaced by initiate and loadAdsFacebook; destroy releases it and clears it.
     */
    private static FacebookAdsUtils facebookAdsUtils;

    public static void initiate(BaseActivity activity) {
        // Passing null makes listItem.size() throw in the two-argument form, so its outer catch
        // creates both networks.
        initiate(activity, null);
    }

    public static void initiate(BaseActivity activity, ArrayList<AdsInfoItem> listItem) {
        final Context context = activity.getApplicationContext();
        HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) context).getHDVAppAdsConfig();
        if (hdvAppAdsConfig != null && hdvAppAdsConfig.getConfig().getShow_click_ads_bonus() != 0) {
            try {
                // An item turns on admob when its id is "10" and facebook when its id is "11", in
                // each case only with status 1. Other ids and statuses are skipped, and if both
                // ids appear, both holders are created.
                for (int i = 0; i < listItem.size(); i++) {
                    // The inner catch keeps one malformed item from stopping the rest of the list.
                    try {
                        //Khoi tao admob
                        if (listItem.get(i).getId().equals("10") && listItem.get(i).getStatus() == 1) {
                            admobUtils = AdmobUtils.newInstance(context);
                            admobUtils.initiate(hdvAppAdsConfig.getKey().getAdmob().getPopup());
                        }
                        //Khoi tao facebook
                        else if (listItem.get(i).getId().equals("11") && listItem.get(i).getStatus() == 1) {
                            facebookAdsUtils = FacebookAdsUtils.newInstance(activity);
                            facebookAdsUtils.initiate(hdvAppAdsConfig.getKey().getFacebook().getPopup());
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                //Khong co danh sach thi khoi tao admob
                try {
                    // Reached when listItem is null, because listItem.size() is the only call
                    // outside the inner try. Each network has its own try, so a failure in admob
                    // does not keep facebook from being created.
                    admobUtils = AdmobUtils.newInstance(context);
                    admobUtils.initiate(hdvAppAdsConfig.getKey().getAdmob().getPopup());
                } catch (Exception ee) {
                }
                //Khong co danh sach thi khoi tao facebook
                try {
                    facebookAdsUtils = FacebookAdsUtils.newInstance(activity);
                    facebookAdsUtils.initiate(hdvAppAdsConfig.getKey().getFacebook().getPopup());
                } catch (Exception ee) {
                }
            }
        }
    }

    public static void loadAdsFacebook(BaseActivity activity) {
        //k nap neu da load xong
        try {
            // A facebook ad that is already loaded is kept rather than reloaded.
            if (isLoaded(activity, "11")) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        //Huy quang cao cu
        try {
            // The old instance is destroyed before the replacement is created; when the config
            // check below fails, the field still points at the destroyed instance.
            facebookAdsUtils.destroy();
        } catch (Exception e) {
        }
        //Khoi tao facebook
        try {
            HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) activity.getApplicationContext()).getHDVAppAdsConfig();
            if (hdvAppAdsConfig != null && hdvAppAdsConfig.getConfig().getShow_click_ads_bonus() != 0) {
                facebookAdsUtils = FacebookAdsUtils.newInstance(activity);
                facebookAdsUtils.initiate(hdvAppAdsConfig.getKey().getFacebook().getPopup());
            }
        } catch (Exception e) {
        }
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void destroy() {
        // Only the facebook holder is released; the admob holder stays in place for the next
        // showAds.
        if (facebookAdsUtils != null) {
            facebookAdsUtils.destroy();
            facebookAdsUtils = null;
        }
    }

    /**
     * Errors are swallowed here, including a null holder hit inside runAds, so in that case the
     * caller gets no callback and the user sees no notice.
     */
    public static void showAds(final BaseActivity activity, final CallbackAdsHDV callbackAdsHDV, final String idAds) {
        try {
            HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) activity.getApplicationContext()).getHDVAppAdsConfig();
            if (hdvAppAdsConfig != null && hdvAppAdsConfig.getConfig().getShow_click_ads_bonus() != 0) {
                runAds(activity, callbackAdsHDV, idAds);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Any id other than "10" or "11" returns without showing anything or notifying the user.
     */
    private static void runAds(final BaseActivity activity, final CallbackAdsHDV callbackAdsHDV, final String idAds) {
        boolean result = false;
        //Admod
        if (idAds.equals("10")) {
            result = admobUtils.showAds(new AdmobUtils.AdmobUtilsListener() {

                // Each listener keeps its own flag, so a click during one showing never carries
                // over to the next.
                boolean flagClickAds = false;

                @Override
                public void onAdsOpened() {
                    // Closes any DialogLoading still on screen once the ad is visible.
                    DialogLoading.cancel();
                    if (callbackAdsHDV != null) {
                        callbackAdsHDV.onAdsOpened();
                    }
                }

                @Override
                public void onAdsClicked() {
                    flagClickAds = true;
                    if (callbackAdsHDV != null) {
                        callbackAdsHDV.onAdsClicked();
                    }
                    try {
                        activity.sendGA("Quang Cao", "Click quang cao " + idAds, null, null);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onAdsClosed() {
                    // onNotClick is sent only when the ad closes without a click; a clicked ad has
                    // already reported onAdsClicked and sends nothing on close.
                    if (flagClickAds == false) {
                        if (callbackAdsHDV != null) {
                            callbackAdsHDV.onNotClick();
                        }
                    }
                }

            });
        } else if (idAds.equals("11")) {
            result = facebookAdsUtils.showAds(new FacebookAdsUtils.FacebookAdsUtilsListener() {

                boolean flagClickAds = false;

                @Override
                public void onAdsOpened() {
                    DialogLoading.cancel();
                    if (callbackAdsHDV != null) {
                        callbackAdsHDV.onAdsOpened();
                    }
                }

                @Override
                public void onAdsClicked() {
                    flagClickAds = true;
                    if (callbackAdsHDV != null) {
                        callbackAdsHDV.onAdsClicked();
                    }
                    try {
                        activity.sendGA("Quang Cao", "Click quang cao " + idAds, null, null);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onAdsClosed() {
                    if (flagClickAds == false) {
                        if (callbackAdsHDV != null) {
                            callbackAdsHDV.onNotClick();
                        }
                    }
                }

            });
        } else {
            return;
        }

        // A false result from either showAds call produces a notice dialog with a single OK
        // button, built from the getcoin_ads_notyet string.
        if (result == false) {
            //Bao loi chua sn sang load quang cao
            DialogHDV.showNotify(activity, activity.getString(R.string.getcoin_ads_notyet), null, activity.getString(R.string.ok), null);
        }
    }

    /**
     * Returns false when the config is missing, the bonus flag is 0, the id is neither "10" nor
     * "11", or the matching holder is still null; the NullPointerException in that last case is
     * caught and printed.
     */
    public static boolean isLoaded(BaseActivity activity, final String idAds) {
        boolean result = false;
        try {
            HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) activity.getApplicationContext()).getHDVAppAdsConfig();
            if (hdvAppAdsConfig != null && hdvAppAdsConfig.getConfig().getShow_click_ads_bonus() != 0) {
                //Admod
                if (idAds.equals("10")) {
                    result = admobUtils.isLoaded();
                } else if (idAds.equals("11")) {
                    result = facebookAdsUtils.isLoaded();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds up isLoaded for both ids, so the result runs from 0 to 2. For example, a loaded admob
     * ad and an unloaded facebook one give 1.
     */
    public static int countLoadedAds(BaseActivity activity) {
        int countAds = 0;

        //check admob ads
        try {
            if (isLoaded(activity, "10")) {
                countAds++;
            }
        } catch (Exception e) {
        }

        //check facebook ads
        try {
            if (isLoaded(activity, "11")) {
                countAds++;
            }
        } catch (Exception e) {
        }
        return countAds;
    }
}
