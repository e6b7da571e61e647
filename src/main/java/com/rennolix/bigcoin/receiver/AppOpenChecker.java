/*
 * Runs as a background thread that finds the foreground app every five seconds and adds time to
 * tracked entries, which are loaded and saved through AppOpenManager. The constructor merges the
 * campaign list into the tracked list: installed campaign apps are updated or added, and entries
 * for apps that are no longer installed are dropped. run() checks the static appOpenChecker, so a
 * second instance whose run starts while one is active does nothing. The active loop first counts
 * each entry's delay up to the server-set delay and only then counts play time toward its maximum,
 * saving the list after each change. The loop ends when the screen goes off, every entry is met,
 * stopCheck is called, this app is in front or no foreground app is found; then the list is saved,
 * static state is cleared and the sticky service is stopped. All state is static, so the
 * constructor, run() and the static helpers share one list.
 */
package com.rennolix.bigcoin.receiver;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

import com.rennolix.bigcoin.global.AppOpenManager;
import com.rennolix.bigcoin.model.AppOpenItem;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.util.LogUtils;
import com.rennolix.bigcoin.util.apprunning.AndroidProcesses;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class AppOpenChecker extends Thread {

    /**
     * Seconds between polls; it is also the step added to each counter on every poll.
     */
    private final static int TIME_DELAY = 5;

    private final static String PACKAGE_DEFATLT = "MANH_SIEU_PRO_DEFATLT";
    private final static String PACKAGE_DEFATLT_UNKNOWN = "MANH_SIEU_PRO_UNKNOWN";

    /**
     * These fields are static so every instance and the static helpers share one context and one
     * tracked list. The stored context is the application context, which lives as long as the
     * process.
     */
    private static Context context;
    private static ArrayList<AppOpenItem> listItem;
    private static boolean isRunning;
    private static AppOpenChecker appOpenChecker;
    private static String packageMyApp;

    public AppOpenChecker(Context context, boolean isGenListAppOpen) {
        this.setName("App Open Checker !!!");
        AppOpenChecker.context = context.getApplicationContext();
        // The list is loaded only when none is held yet, so a new instance reuses a list that a
        // previous instance has not cleared.
        if (listItem == null) listItem = AppOpenManager.getListItem(context);

        if (isGenListAppOpen) {
            try {
                boolean isCheck;
                // Merges campaigns into the tracked list, matching by package name (the campaign's
                // scheme).
                ArrayList<CampaignItem> listCampaign = AppOpenManager.getListCampaign(context);
                for (int i = 0; i < listCampaign.size(); i++) {
                    CampaignItem campaignItem = listCampaign.get(i);
                    if (isPackageInstalled(context, campaignItem.getScheme())) {
                        isCheck = false;
                        for (int k = 0; k < listItem.size(); k++) {
                            if (listItem.get(k).getPackageName().equals(campaignItem.getScheme())) {
                                listItem.get(k).setTimeCondition(campaignItem.getTime_play());
                                listItem.get(k).setTimeDelayServerSet(campaignItem.getTime_delay());
                                isCheck = true;
                                break;
                            }
                        }
                        if (!isCheck) {
                            AppOpenItem item = new AppOpenItem();
                            item.setPackageName(campaignItem.getScheme());
                            item.setTimeCondition(campaignItem.getTime_play());
                            item.setTimeDelayServerSet(campaignItem.getTime_delay());
                            item.setTimeCount(0);
                            // A campaign with no play time (0 or less) starts as already met, so
                            // it is never counted.
                            if (campaignItem.getTime_play() > 0) item.setCondition(false);
                            else item.setCondition(true);
                            // addItem's return value replaces the static list, so later iterations
                            // search that list.
                            listItem = AppOpenManager.addItem(context, item);
                        }
                    } else {
                        for (int k = 0; k < listItem.size(); k++) {
                            if (listItem.get(k).getPackageName().equals(campaignItem.getScheme())) {
                                // Only the first entry for an uninstalled package is removed.
                                listItem.remove(k);
                                break;
                            }
                        }
                    }
                }
                // The merged list is saved and the stored result becomes the working list. Any
                // exception stops the merge where it is, without saving.
                listItem = AppOpenManager.setListItem(context, listItem);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // This app's own package name, compared with the foreground name so counting stops
            // while this app is in front; it is an empty string when the lookup fails.
            packageMyApp = packageInfo.packageName;
        } catch (Exception ex) {
            packageMyApp = "";
        }
    }

    @Override
    public void run() {
        // Set before the guard so that isWhileListItem sees true on its first check.
        isRunning = true;

        if (appOpenChecker == null) {
            appOpenChecker = this;
            LogUtils.logRed("AppOpenChecker", "START !!!");

            // The sticky service started here is stopped in the cleanup after the loop.
            if (!isMyServiceRunning(context)) context.startService(new Intent(context, StickyCheckAppOpenService.class));

            String packageNameCurrent, packageOld = "";
            // After a finished run the list is null, so it is reloaded from storage here.
            if (listItem == null || listItem.size() == 0) {
                listItem = AppOpenManager.getListItem(context);
            }
            while (isWhileListItem()) {
                LogUtils.logRed("AppOpenChecker", "RUNNING !!!");
                // Reasserted on every pass, so stopCheck ends the loop only if it runs after this
                // line and before the next isWhileListItem check, which covers the sleep.
                appOpenChecker = this;
                isRunning = true;
                try {
                    // An interrupt only shortens the wait; the poll still goes ahead.
                    Thread.sleep(TIME_DELAY * 1000);
                } catch (InterruptedException e) {
                }
                packageNameCurrent = getPackageNameCurrent(listItem);

                // On a switch, the delay counters of both the previous and the new foreground app
                // drop to 0, so the server delay starts again each time an app comes back to the
                // front.
                if (!packageOld.equals(packageNameCurrent)) {
                    for (int i = 0; i < listItem.size(); i++) {
                        if (listItem.get(i).getPackageName().equals(packageOld) || listItem.get(i).getPackageName().equals(packageNameCurrent)) {
                            listItem.get(i).setTimeDelayCount(0);
                        }
                    }
                }

                // nếu là app MC trên cùng thí ko đếm
                if (packageNameCurrent.equals(packageMyApp)) {
                    // Leaving the loop here runs the common cleanup below, which saves the list
                    // and stops the service.
                    break;
                }

                // Usage stats gave nothing. If this app's own process is in front the loop ends;
                // if that check throws, the poll is treated as no foreground app found.
                if (packageNameCurrent.equals(PACKAGE_DEFATLT_UNKNOWN)) {
                    try {
                        if (AndroidProcesses.isMyProcessInTheForeground()) break;
                    } catch (final Exception e) {
                        packageNameCurrent = PACKAGE_DEFATLT;
                    }
                }

                // Only unmet entries for the foreground package are counted. With a server delay
                // of 10, the first two polls raise the delay count 0→5→10, and the third adds 5 to
                // the time count; the entry is met once the time count reaches getTimeMax.
                if (!packageNameCurrent.equals(PACKAGE_DEFATLT)) {
                    // tiến hành đếm gíờ
                    for (int i = 0; i < listItem.size(); i++) {
                        AppOpenItem item = listItem.get(i);
                        if (!item.isCondition()) {
                            if (item.getPackageName().equals(packageNameCurrent)) {
                                if (item.getTimeDelayCount() >= item.getTimeDelayServerSet()) {
                                    int count = item.getTimeCount();
                                    count += TIME_DELAY;
                                    item.setTimeCount(count);
                                    if (item.getTimeCount() >= item.getTimeMax()) item.setCondition(true);
                                    LogUtils.logRed("AppOpenChecker", item.getPackageName() + "   " + item.getTimeCount());
                                } else {
                                    int count = item.getTimeDelayCount();
                                    count += TIME_DELAY;
                                    item.setTimeDelayCount(count);
                                    LogUtils.logRed("AppOpenChecker", item.getPackageName() + "  " + item.getTimeDelayCount() + " / " + item.getTimeDelayServerSet());
                                }
                                // The list is saved on every counted poll, so progress survives
                                // the thread ending.
                                AppOpenManager.setListItem(context, listItem); 
                            }
                        }
                    }
                } else {
                    LogUtils.logBlue("AppOpenChecker", packageNameCurrent);
                    for (int i = 0; i < listItem.size(); i++) {
                        // When no foreground app is found, every entry gets a count of -69 and is
                        // marked met, and the loop ends with that state saved.
                        listItem.get(i).setTimeCount(-69);
                        listItem.get(i).setCondition(true);
                    } // giải phóng item
                    break;
                }
                // Updated only on passes that keep looping.
                packageOld = packageNameCurrent;
            }
            // Static state is cleared so that a later instance passes the guard and reloads the
            // list.
            AppOpenManager.setListItem(context, listItem);
            appOpenChecker = null;
            listItem = null;
            isRunning = false;
            context.stopService(new Intent(context, StickyCheckAppOpenService.class));
            LogUtils.logRed("AppOpenChecker", "STOP !!!");
        }
    }

    private boolean isWhileListItem() {
        // A null or empty list, a stop request or a screen that is off ends the loop; isScreenOn
        // is used below API 20 and isInteractive from 20 on.
        if (listItem == null || listItem.size() == 0 || !isRunning) return false;

        boolean isScreenOn;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT < 20) isScreenOn = pm.isScreenOn();
        else isScreenOn = pm.isInteractive();
        if (!isScreenOn) return false;
        boolean result = false;
        // The loop breaks on the first unmet entry, so the result is true exactly when some entry
        // is not yet met.
        for (int i = 0; i < listItem.size(); i++) {
            if (!listItem.get(i).isCondition()) {
                result = true;
            } else {
                result = false;
            }
            if (result) {
                break;
            }
        }

        return result;
    }


    private String getPackageNameCurrent(ArrayList<AppOpenItem> listItem) {
        String packageName;
        // Below 21 the top running task is used. On 21 and 22 three methods are tried in turn,
        // moving on while the result is PACKAGE_DEFATLT. From 23 only usage stats are used, and
        // their failure marker is PACKAGE_DEFATLT_UNKNOWN instead.
        if (Build.VERSION.SDK_INT < 21) packageName = getProcessOld();
        else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            packageName = getProcessLollipop();
            if (packageName.equals(PACKAGE_DEFATLT)) packageName = getProcessLollipopPlus(listItem);
            if (packageName.equals(PACKAGE_DEFATLT)) packageName = getProcessMarshmallow();
        } else packageName = getProcessMarshmallow();

        return packageName;
    }

    private String getProcessOld() {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            if (taskInfo != null) {
                // An empty task list makes get(0) throw, which is caught and gives the default
                // marker.
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo.getPackageName() != null)
                    return componentInfo.getPackageName();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return PACKAGE_DEFATLT;
    }

    private String getProcessLollipop() {
        String topPackageName = PACKAGE_DEFATLT;
        Field field = null;
        try {
            // The hidden processState field is read by reflection. If it is missing, field stays
            // null, each getInt below throws and is ignored, and no process matches.
            field = RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception ignored) {
        }

        RunningAppProcessInfo currentInfo;
        try {
            currentInfo = null;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> appList = am.getRunningAppProcesses();
            for (RunningAppProcessInfo app : appList) {
                if (app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (app.importanceReasonCode == 0) {
                        Integer state = null;
                        try {
                            state = field.getInt(app);
                        } catch (Exception ignored) {
                        }
                        // A foreground process with reason code 0 and processState 2 is taken as
                        // the top app.
                        if (state != null && state == 2) {
                            currentInfo = app;
                            break;
                        }
                    }
                }
            }
            // Without a match, the first listed process is used when at least two are listed. With
            // one or none, currentInfo stays null, the dereference below throws, and the default
            // marker is returned.
            if (currentInfo == null && appList.size() > 1) {
                currentInfo = appList.get(0);
            }
            // Returns the process name, which the caller uses as the package name.
            topPackageName = currentInfo.processName;
        } catch (Exception e) {
            e.printStackTrace();
            topPackageName = PACKAGE_DEFATLT;
        }
        return topPackageName;
    }

    private String getProcessLollipopPlus(ArrayList<AppOpenItem> listItem) {
        String topPackageName = null;
        try {
            topPackageName = PACKAGE_DEFATLT;
            RunningAppProcessInfo currentInfo;
            currentInfo = null;
            // Only foreground processes with reason code 0 whose process name equals a tracked
            // package are considered, scanning the tracked list from its end; the first matching
            // process wins.
            List<RunningAppProcessInfo> appList = AndroidProcesses.getRunningAppProcessInfo(context);
            for (RunningAppProcessInfo app : appList) {
                if (app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (app.importanceReasonCode == 0) {
                        for (int i = listItem.size() - 1; i > -1; i--) {
                            if (app.processName.equals(listItem.get(i).getPackageName())) {
                                currentInfo = app;
                                break;
                            }
                        }
                        if (currentInfo != null) break;
                    }
                }
            }
            // With fewer than two processes listed, the default marker is returned whether or not
            // a match was found.
            if (appList.size() > 1) {
                if (currentInfo == null) return PACKAGE_DEFATLT;
                topPackageName = currentInfo.processName;
            }
        } catch (Exception ignored) {
        }
        return topPackageName;

    }

    @TargetApi(21)
    private String getProcessMarshmallow() {
        String topPackageName = null;
        try {
            topPackageName = PACKAGE_DEFATLT_UNKNOWN;
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // Queries daily usage buckets covering the last five hours (5 × 60 × 60 × 1000 =
            // 18,000,000 ms).
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 60 * 60 * 5, time);

            if (appList != null && appList.size() > 0) {
                // The map is keyed by last-used time, so its last key gives the most recently used
                // package. Entries with the same timestamp overwrite each other, keeping the later
                // one in list order.
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                for (UsageStats usageStats : appList)
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                if (!mySortedMap.isEmpty()) {
                    topPackageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
        } catch (Exception ignored) {
        }

        // An empty result or any exception leaves PACKAGE_DEFATLT_UNKNOWN.
        return topPackageName;
    }

    private boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any lookup failure, not only a missing package, counts as not installed.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the class name of every running service with the sticky service's class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (StickyCheckAppOpenService.class.getName().equals(service.service.getClassName())) return true;
        return false;
    }

    public static ArrayList<AppOpenItem> getListItem() {
        // Returns the live shared list, which is null after a run has finished until a new
        // instance loads it.
        return listItem;
    }

    public static void stopCheck() {
        // Only clears the flag; the loop sees it at its next check.
        isRunning = false;
    }

    public static void deleteItem(String packageName) {
        try {
            if (listItem != null && listItem.size() > 0) {
                for (int i = 0; i < listItem.size(); i++) {
                    if (listItem.get(i).getPackageName().equals(packageName)) {
                        listItem.remove(i);
                        // Stepping back after a removal re-examines the element that shifted into
                        // index i, so adjacent duplicates are all removed: for a, a, b, both a
                        // entries go.
                        i -= 1;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static boolean isCheckProcessRunning(final Context context) {
        // Reports whether more than one task or process is visible. Below 21 it uses running tasks
        // and on 21 getRunningAppProcesses. In every case, including when those return one entry
        // or throw, it then checks through AndroidProcesses.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<RunningTaskInfo> taskInfo = activityManager.getRunningTasks(2);
                if (taskInfo != null && taskInfo.size() > 1) return true;
            } catch (final Exception ignored) {
            }
        } else if (Build.VERSION.SDK_INT == 21) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<RunningAppProcessInfo> appList = am.getRunningAppProcesses();
                if (appList != null && appList.size() > 1) return true;
            } catch (final Exception ignored) {
            }
        }

        try {
            List<RunningAppProcessInfo> appList = AndroidProcesses.getRunningAppProcessInfo(context);
            if (appList != null && appList.size() > 1) return true;
        } catch (final Exception ignored) {
        }
        return false;
    }

}
