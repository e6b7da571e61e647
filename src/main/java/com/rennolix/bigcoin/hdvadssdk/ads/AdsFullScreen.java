/*
 * Shows a full-screen popup ad from one configured network, admob or facebook, and keeps a minimum
 * gap between showings. All state is static: initiate reads the network name from the config,
 * creates only that network's holder, and may start a background poll that shows an admob ad when
 * the app opens. showAds enforces the gap against the last show time stored by
 * HDVAppAdsConfigManager, while showAdsEp skips that check; both end in runAds. The listeners in
 * runAds store a new show time and switch the gap from the start value to the offset value.
 * Callbacks receive onNotClick whenever nothing is shown.
 */
package com.rennolix.bigcoin.hdvadssdk.ads;

import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfigManager;

public class AdsFullScreen {

    /**
     * Cached by setActivity and initiate; the open-app poll thread reads this cached copy instead
     * of looking the config up again.
     */
    private static HDVAppAdsConfig hdvAppAdsConfig;
    /**
     * The activity the poll thread checks and posts to; setActivity can replace it while that
     * thread is running.
     */
    private static BaseActivity activity;

    private static FacebookAdsUtils facebookAdsUtils;
    private static AdmobUtils admobUtils;
    private static AdMopubUtils mopubUtils;

    /**
     * Stays empty until initiate runs, and is reset to empty when the config lookup fails, so
     * neither network branch matches.
     */
    private static String ads_network = "";
    /**
     * Seconds to wait between showings. The value 0 means not yet loaded, so showAds fills it from
     * the start value, and each admob or facebook onAdsOpened replaces it with the offset value.
     */
    private static int timeDelayAds = 0;

    /**
     * Refreshes the cached config and activity without creating any ad holder.
     */
    public static void setActivity(BaseActivity activityInput) {
        hdvAppAdsConfig = ((BigcoinApplication) activityInput.getApplicationContext()).getHDVAppAdsConfig();
        activity = activityInput;
    }

    public static void initiate(BaseActivity activityInput) {
        activity = activityInput;
        hdvAppAdsConfig = ((BigcoinApplication) activityInput.getApplicationContext()).getHDVAppAdsConfig();
        if (hdvAppAdsConfig != null) {
            //Set mang quang cao
            try {
                // A null popup network becomes "" so the equals checks below never throw.
                ads_network = hdvAppAdsConfig.getAds_network().getPopup();
                if (ads_network == null) {
                    ads_network = "";
                }
                //Neu bat hien quang cao khi mo app
                if (hdvAppAdsConfig.getConfig().getOpen_app_show_ads() == 1) {
                    //Cho admob load xong roi hien quang cao
                    new Thread() {
                        public void run() {
                            // 6000 checks spaced 100 ms apart give at most about 600 seconds of
                            // polling. The loop ends early once open_app_show_ads is no longer 1,
                            // which the admob onAdsOpened in runAds also brings about.
                            for (int i = 0; i < 6000; i++) {
                                if (hdvAppAdsConfig.getConfig().getOpen_app_show_ads() != 1) {
                                    break;
                                }
                                //Thuc hien hien thi
                                try {
                                    // The thread starts before admobUtils is assigned below, so
                                    // early checks can throw on null; the catch lets the loop try
                                    // again. The ad is shown only while the shared activity is a
                                    // MainActivity.
                                    if (admobUtils.isLoadedAdmob() && MainActivity.class.isInstance(activity)) {
                                        // Clearing the flag keeps any later initiate from starting
                                        // another poll; the break below ends this one.
                                        hdvAppAdsConfig.getConfig().setOpen_app_show_ads(0);
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                try {
                                                    hdvAppAdsConfig.getConfig().setOpen_app_show_ads(0);
                                                    // showAdsEp skips the time-gap check, so this
                                                    // open-app ad is not held back by the start delay.
                                                    showAdsEp(activity, null);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        break;
                                    }
                                } catch (Exception e) {
                                }
                                //Nghi 100ms roi kiem tra lai
                                try {
                                    Thread.sleep(100);
                                } catch (Exception e1) {
                                }
                            }
                        }
                    }.start();
                }
            } catch (Exception e) {
                ads_network = "";
            }
            //Khoi tao admob
            try {
                // Only the holder for the configured network is created. For any other value,
                // including "", both holders keep whatever they held before.
                if (ads_network.equals("admob")) {
                    admobUtils = AdmobUtils.newInstance(activityInput);
                    admobUtils.initiate(hdvAppAdsConfig.getKey().getAdmob().getPopup());
                }
            } catch (Exception e) {
            }
            //Khoi tao facebook
            try {
                if (ads_network.equals("facebook")) {
                    facebookAdsUtils = FacebookAdsUtils.newInstance(activityInput);
                    facebookAdsUtils.initiate(hdvAppAdsConfig.getKey().getFacebook().getPopup());
                }
            } catch (Exception e) {
            }
        }
    }

    public static void showAds(BaseActivity activity) {
        showAds(activity, null);
    }

    public static void showAds(final BaseActivity activity, final CallbackAdsHDV callbackAdsHDV) {
        try {
            HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) activity.getApplicationContext()).getHDVAppAdsConfig();
            // For example, a start value of 30 means the first showAds needs more than 30000 ms
            // since the stored show time. If the offset stored later is 0, this line loads the
            // start value again on the next call.
            if (timeDelayAds == 0 && hdvAppAdsConfig != null) {
                timeDelayAds = hdvAppAdsConfig.getConfig().getTime_start_show_popup_ads_network();
            }
            if (hdvAppAdsConfig != null) {
                //Neu xy ra sau thoi gian chinh sua thi moi duoc hien
                long timeNow = System.currentTimeMillis();
                long timeOld = HDVAppAdsConfigManager.getTimeShowPopupAdsFullScreen(activity);
                // Elapsed milliseconds are compared with the gap in seconds times 1000; a call
                // that comes too soon gets onNotClick.
                if (timeNow - timeOld > timeDelayAds * 1000) {
                    runAds(activity, callbackAdsHDV);
                } else {
                    if (callbackAdsHDV != null) {
                        callbackAdsHDV.onNotClick();
                    }
                }
            } else {
                if (callbackAdsHDV != null) {
                    callbackAdsHDV.onNotClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callbackAdsHDV != null) {
                callbackAdsHDV.onNotClick();
            }
        }
    }

    public static void showAdsEp(final BaseActivity activity, final CallbackAdsHDV callbackAdsHDV) {
        try {
            HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) activity.getApplicationContext()).getHDVAppAdsConfig();
            //Chi xu ly trong truong hop da load xong admob
            if (hdvAppAdsConfig != null && admobUtils.isLoaded()) {
                runAds(activity, callbackAdsHDV);
            } else {
                if (callbackAdsHDV != null) {
                    callbackAdsHDV.onNotClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callbackAdsHDV != null) {
                callbackAdsHDV.onNotClick();
            }
        }
    }

    /**
     * When isCanShowPopupAdsFree() is false, or the network is neither admob nor facebook, nothing
     * is shown and the callback gets onNotClick.
     */
    private static void runAds(final BaseActivity activity, final CallbackAdsHDV callbackAdsHDV) {
        //Kiem tra xem co the hien popup quang cao free khong
        if (activity.isCanShowPopupAdsFree()) {
            if (ads_network.equals("admob")) {
                admobUtils.showAds(new AdmobUtils.AdmobUtilsListener() {

                    boolean flagClickAds = false;

                    @Override
                    public void onAdsOpened() {
                        //Thuc hien tang thoi gian cho lan hien quang cao sau
                        HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) activity.getApplicationContext()).getHDVAppAdsConfig();
                        try {
                            // Also stops the open-app poll thread and keeps any later one from
                            // starting, since both read this flag.
                            hdvAppAdsConfig.getConfig().setOpen_app_show_ads(0);
                        } catch (Exception e) {
                        }
                        // From here on, the gap between showings is the offset value instead of
                        // the start value.
                        timeDelayAds = hdvAppAdsConfig.getConfig().getOffset_time_show_popup_ads_network();
                        HDVAppAdsConfigManager.setTimeShowPopupAdsFullScreen(activity);
                        // Setting the flag on open means any admob ad that opened reports
                        // onAdsClicked when it closes, whether it was clicked or not.
                        flagClickAds = true;
                        try {
                            activity.sendGA("Quang Cao FullScreen", "Open quang cao Admob FullScreen", null, null);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdsClicked() {
                        flagClickAds = true;
                        try {
                            activity.sendGA("Quang Cao FullScreen", "Click quang cao Admob FullScreen", null, null);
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
                        } else {
                            if (callbackAdsHDV != null) {
                                callbackAdsHDV.onAdsClicked();
                            }
                        }
                        // The time is stored again on close, so the next gap is counted from when
                        // the ad was dismissed.
                        HDVAppAdsConfigManager.setTimeShowPopupAdsFullScreen(activity);
                    }

                });

            } else if (ads_network.equals("facebook")) {
                facebookAdsUtils.showAds(new FacebookAdsUtils.FacebookAdsUtilsListener() {

                    boolean flagClickAds = false;

                    @Override
                    public void onAdsOpened() {
                        //Thuc hien tang thoi gian cho lan hien quang cao sau
                        HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) activity.getApplicationContext()).getHDVAppAdsConfig();
                        // Unlike the admob branch, opening does not set flagClickAds or clear
                        // open_app_show_ads, so only a real click reports onAdsClicked.
                        timeDelayAds = hdvAppAdsConfig.getConfig().getOffset_time_show_popup_ads_network();
                        HDVAppAdsConfigManager.setTimeShowPopupAdsFullScreen(activity);
                    }

                    @Override
                    public void onAdsClicked() {
                        flagClickAds = true;
                        try {
                            activity.sendGA("Quang Cao FullScreen", "Click quang cao Facebook", null, null);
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
                        } else {
                            if (callbackAdsHDV != null) {
                                callbackAdsHDV.onAdsClicked();
                            }
                        }
                        HDVAppAdsConfigManager.setTimeShowPopupAdsFullScreen(activity);
                    }
                });

            } else if (callbackAdsHDV != null) {
                callbackAdsHDV.onNotClick();
            }
        } else if (callbackAdsHDV != null) {
            callbackAdsHDV.onNotClick();
        }
    }

    public static void loadAdsFacebook(BaseActivity activity) {
        //k nap neu da load xong
        try {
            // A reload goes ahead only when the network is facebook, the current ad is not loaded,
            // and the holder's isShowAds() returns true. A null holder throws at isShowAds, and
            // the catch returns early.
            if (isLoadedAdsFacebook()) {
                return;
            } else if (ads_network.equals("facebook") == false) {
                return;
            } else if (facebookAdsUtils.isShowAds() == false) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        //Huy quang cao cu
        try {
            // The old instance is released before a new one is created with the facebook popup key
            // from the config.
            facebookAdsUtils.destroy();
        } catch (Exception e) {
        }
        //Khoi tao facebook
        try {
            HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) activity.getApplicationContext()).getHDVAppAdsConfig();
            if (hdvAppAdsConfig != null) {
                facebookAdsUtils = FacebookAdsUtils.newInstance(activity);
                facebookAdsUtils.initiate(hdvAppAdsConfig.getKey().getFacebook().getPopup());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns false for any network other than facebook, and also when the holder is null, because
     * the NullPointerException is caught.
     */
    private static boolean isLoadedAdsFacebook() {
        boolean result = false;
        try {
            if (ads_network.equals("facebook")) {
                result = facebookAdsUtils.isLoaded();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void destroy() {
        // Only the facebook holder is released; admobUtils is left in place.
        if (facebookAdsUtils != null) {
            facebookAdsUtils.destroy();
            facebookAdsUtils = null;
        }
    }

}
