/*
 * Keeps one static AdMob-backed helper (id "7") and one static Facebook-backed helper (id "8") for
 * popup ads, shared by every caller and every activity. initiate creates the helpers,
 * loadAdsFacebook rebuilds the Facebook one, isLoaded and countLoadedAds report readiness, showAds
 * displays one, and destroy releases the Facebook helper. showAds, isLoaded and countLoadedAds
 * need initiate to have run first: until then the helper is null, so isLoaded returns false and
 * showAds only shows the not-ready notice. Every public entry point first checks that the
 * application's ads config exists and that show_view_popup is non-zero.
 */
package com.rennolix.bigcoin.hdvadssdk.ads;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;
import com.rennolix.bigcoin.model.AdsInfoItem;

import java.util.ArrayList;

public class AdsViewPopup {
    private static AdmobUtils admobUtils;
    private static FacebookAdsUtils facebookAdsUtils;

    /**
     * Passes a null list, which makes the two-argument overload set up both helpers.
     */
    public static void initiate(BaseActivity activity) {
        initiate(activity, null);
    }

    /**
     * With a list, only entries whose id is "7" or "8" and whose status is exactly 1 create a
     * helper. If several entries match the same id, each one builds a new instance and only the
     * last is kept in the static field. An exception for one entry is swallowed by the inner
     * catch, so the remaining entries are still processed.
     */
    public static void initiate(BaseActivity activity, ArrayList<AdsInfoItem> listItem) {
        HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) activity.getApplicationContext()).getHDVAppAdsConfig();
        if (hdvAppAdsConfig != null && hdvAppAdsConfig.getConfig().getShow_view_popup() != 0) {
            try {
                for (int i = 0; i < listItem.size(); i++) {
                    try {
                        if (listItem.get(i).getId().equals("7") && listItem.get(i).getStatus() == 1) {
                            //admodb
                            admobUtils = AdmobUtils.newInstance(activity.getApplicationContext());
                            admobUtils.initiate(hdvAppAdsConfig.getKey().getAdmob().getPopup());
                        } else if (listItem.get(i).getId().equals("8") && listItem.get(i).getStatus() == 1) {
                            //fb
                            facebookAdsUtils = FacebookAdsUtils.newInstance(activity);
                            facebookAdsUtils.initiate(hdvAppAdsConfig.getKey().getFacebook().getPopup());
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                // This is reached when listItem is null, because size() throws there. Both helpers
                // are then set up, each in its own try so a failure in one does not stop the
                // other.
                try {
                    admobUtils = AdmobUtils.newInstance(activity.getApplicationContext());
                    admobUtils.initiate(hdvAppAdsConfig.getKey().getAdmob().getPopup());
                } catch (Exception e2) {
                }
                try {
                    facebookAdsUtils = FacebookAdsUtils.newInstance(activity);
                    facebookAdsUtils.initiate(hdvAppAdsConfig.getKey().getFacebook().getPopup());
                } catch (Exception e2) {
                }
            }
        }
    }

    public static void loadAdsFacebook(BaseActivity activity) {
        try {
            // A helper that already has an ad loaded is kept, so a ready ad is not thrown away.
            if (isLoaded(activity, "8")) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        try {
            // Releases the previous Facebook helper before a new one replaces it. When none
            // exists, the resulting NullPointerException is swallowed.
            facebookAdsUtils.destroy();
        } catch (Exception e) {
        }
        try {
            HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) activity.getApplicationContext()).getHDVAppAdsConfig();
            if (hdvAppAdsConfig != null && hdvAppAdsConfig.getConfig().getShow_view_popup() != 0) {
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

    /**
     * Releases only the Facebook helper; the AdMob helper stays. After this, isLoaded("8") returns
     * false and showAds("8") shows the not-ready notice until the helper is created again.
     */
    public static void destroy() {
        if (facebookAdsUtils != null) {
            facebookAdsUtils.destroy();
            facebookAdsUtils = null;
        }
    }

    /**
     * Does nothing when the config is missing or popups are off. An error from runAds, such as a
     * helper that was never created, gets the same not-ready notice as an ad that has not loaded.
     */
    public static void showAds(final BaseActivity activity, final CallbackAdsHDV callbackAdsHDV, String idAds) {
        try {
            HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) activity.getApplicationContext()).getHDVAppAdsConfig();
            if (hdvAppAdsConfig != null && hdvAppAdsConfig.getConfig().getShow_view_popup() != 0) {
                runAds(activity, callbackAdsHDV, idAds);
            }
        } catch (Exception e) {
            DialogHDV.showNotify(activity, activity.getString(R.string.getcoin_ads_notyet), null, activity.getString(R.string.ok), null);
        }
    }

    /**
     * An id other than "7" or "8" returns without showing anything or any notice. Otherwise result
     * is what the helper's showAds returns, and false produces the not-ready notice.
     */
    private static void runAds(final BaseActivity activity, final CallbackAdsHDV callbackAdsHDV, final String idAds) {
        boolean result = false;

        if (idAds.equals("7")) {
            result = admobUtils.showAds(new AdmobUtils.AdmobUtilsListener() {
                // Each listener instance has its own flag, so clicks are tracked for one showing
                // of the ad only.
                boolean flagClickAds = false;

                @Override
                public void onAdsOpened() {
                    //ok
                    DialogLoading.cancel();
                    if (callbackAdsHDV != null) {
                        callbackAdsHDV.onAdsOpened();
                    }
                }

                @Override
                public void onAdsClicked() {
                    //clicked
                    flagClickAds = true;
                    if (callbackAdsHDV != null) {
                        callbackAdsHDV.onAdsClicked();
                    }
                    // A failure in analytics reporting is only printed, and it comes after the
                    // caller's click callback has already run.
                    try {
                        activity.sendGA("Quang Cao", "Click quang cao " + idAds, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdsClosed() {
                    // onNotClick fires on close only if no click happened during this showing.
                    if (!flagClickAds &&
                            callbackAdsHDV != null) {
                        callbackAdsHDV.onNotClick();
                    }
                }
            });
        } else if (idAds.equals("8")) {
            result = facebookAdsUtils.showAds(new FacebookAdsUtils.FacebookAdsUtilsListener() {
                boolean flagClickAds = false;

                @Override
                public void onAdsOpened() {
                    //ok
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdsClosed() {
                    if (!flagClickAds &&
                            callbackAdsHDV != null) {
                        callbackAdsHDV.onNotClick();
                    }
                }
            });
        } else {
            return;
        }
        if (!result) {
            DialogHDV.showNotify(activity, activity.getString(R.string.getcoin_ads_notyet), null, activity.getString(R.string.ok), null);
        }
    }

    /**
     * Returns false when the config is missing, popups are off, the id is unknown, or the helper
     * was never created (its NullPointerException is caught).
     */
    public static boolean isLoaded(BaseActivity activity, String idAds) {
        boolean ready = false;
        try {
            HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) activity.getApplicationContext()).getHDVAppAdsConfig();
            if (hdvAppAdsConfig != null) {
                if (hdvAppAdsConfig.getConfig().getShow_view_popup() != 0) {
                    if (idAds.equals("7")) {
                        ready = admobUtils.isLoaded();
                    } else if (idAds.equals("8")) {
                        ready = facebookAdsUtils.isLoaded();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ready = false;
        }
        return ready;
    }

    /**
     * Counts the ready helpers, so the result ranges from 0 to 2.
     */
    public static int countLoadedAds(BaseActivity activity) {
        int count = 0;
        try {
            if (isLoaded(activity, "7")) {
                count++;
            }
        } catch (Exception e) {
        }
        try {
            if (isLoaded(activity, "8")) {
                count++;
            }
        } catch (Exception e) {
        }
        return count;
    }
}
