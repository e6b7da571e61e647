/*
 * Turns a notification broadcast into a NotifyTransferItem and routes it into the app. The
 * name_screen extra picks the target tab and sometimes the data, value carries an id, and
 * alert_show is passed on as the alert. When MainActivity is running, the app's task is moved to
 * the front and the item is broadcast to MainActivity after a one-second delay; otherwise
 * SplashActivity is started in a fresh task with the item. getMyTask finds the task that the first
 * path needs.
 */
package com.rennolix.bigcoin.notify;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.activity.SplashActivity;
import com.rennolix.bigcoin.global.NotifyTransferItem;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.model.NotifyModel;

import java.util.List;

public class NotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // name_screen is dereferenced by every check below, so the broadcast must carry this
        // extra.
        String name_screen = intent.getStringExtra("name_screen");
        String value = intent.getStringExtra("value");
        String alert_show = intent.getStringExtra("alert_show");

        final NotifyTransferItem notifyTransferItem = new NotifyTransferItem();
        notifyTransferItem.setAlert(alert_show);

        // These are separate checks on distinct literals, so at most one matches; an unknown name
        // leaves both tab and data unset.
        if (name_screen.equals("open_app_bigcoin")) {
            notifyTransferItem.setIndexTab(MainActivity.INDEX_GETCOIN);
        }
        // value is used as the campaign id, and only that field is set before the item is
        // serialised to JSON with Gson.
        if (name_screen.equals("detail_campaign")) {
            notifyTransferItem.setIndexTab(MainActivity.INDEX_GETCOIN);
            CampaignItem item = new CampaignItem();
            item.setCampaign_id(value);
            Gson gson = new Gson();
            String data = gson.toJson(item);
            notifyTransferItem.setData(data);
        }
        if (name_screen.equals("detail_notify")) {
            notifyTransferItem.setIndexTab(MainActivity.INDEX_MORE);
            // value must parse as an integer; input such as "abc" throws NumberFormatException and
            // is caught here, so data stays unset while the tab is already INDEX_MORE.
            try {
                NotifyModel notify = new NotifyModel();
                notify.setId(Integer.valueOf(value));
                Gson gson = new Gson();
                String data = gson.toJson(notify);
                notifyTransferItem.setData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (name_screen.equals("feedback_reply")) {
            // For this and the reward-tab screens below, the screen name itself becomes the data.
            notifyTransferItem.setData(name_screen);
            notifyTransferItem.setIndexTab(MainActivity.INDEX_MORE);
        }
        if (name_screen.equals("money_bonus")) {
            // money_bonus selects the reward tab only and carries no data.
            notifyTransferItem.setIndexTab(MainActivity.INDEX_REWARD);
        }
        if (name_screen.equals("cick_ads")) {
            notifyTransferItem.setData(name_screen);
            notifyTransferItem.setIndexTab(MainActivity.INDEX_REWARD);
        }
        if (name_screen.equals("rotate_bonus")) {
            notifyTransferItem.setData(name_screen);
            notifyTransferItem.setIndexTab(MainActivity.INDEX_REWARD);
        }
        if (name_screen.equals("share_facebook")) {
            notifyTransferItem.setData(name_screen);
            notifyTransferItem.setIndexTab(MainActivity.INDEX_REWARD);
        }
        if (name_screen.equals("like_facebook")) {
            notifyTransferItem.setData(name_screen);
            notifyTransferItem.setIndexTab(MainActivity.INDEX_REWARD);
        }
        // If MainActivity is marked running but no task of this package is found, the item is
        // never delivered.
        if (MainActivity.isRunning) {
            ActivityManager.RunningTaskInfo info = getMyTask(context);
            if (info != null) {
                try {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    am.moveTaskToFront(info.id, ActivityManager.MOVE_TASK_WITH_HOME);

                    // Give the activity time to come to front before delivering the notification
                    new Thread() {
                        public void run() {
                            try {
                                // An interrupt only cuts the wait short; the broadcast is still
                                // sent.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                            }
                            // The item is delivered by an implicit broadcast using this action
                            // string, not by starting an activity.
                            Intent intent = new Intent(
                                    "com.garberia.bigcoin.free.activity.MainActivity");
                            intent.putExtra("notify", notifyTransferItem);
                            context.sendBroadcast(intent);
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Intent intentActivity = new Intent(context, SplashActivity.class);
            intentActivity.putExtra("notify", notifyTransferItem);
            // A receiver's context is not an activity, so NEW_TASK is needed to start one;
            // CLEAR_TASK clears any existing task first.
            intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intentActivity);
        }
    }

    /**
     * Walks the running tasks and returns the first one whose base activity's package matches this
     * app's package name, ignoring case, or null if none matches.
     */
    private ActivityManager.RunningTaskInfo getMyTask(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am
                .getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo task : taskList) {
            if (context.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName())) {
                return task;
            }
        }
        return null;
    }

}
