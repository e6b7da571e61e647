/*
 * Shows a help dialog with two step images and an OK button, throttled so a new one is built at
 * most once every three seconds. The activity and dialog live in static fields. Each accepted call
 * first cancels the previous dialog, then shows the new one on the UI thread. The OK button runs
 * the callback and cancels again.
 */
package com.rennolix.bigcoin.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;

public class DialogHelpSmsFB {

    private static Activity activity;
    private static AlertDialog dialog;
    private static long timeShowDialog;

    /**
     * synchronized makes the time check and update atomic when callers race.
     */
    public static synchronized void showDialog(final BaseActivity activity, final DialogHDVCallback callback) {

        try {
            long timeNow = System.currentTimeMillis();
            // timeShowDialog starts at 0, so the first call always passes. After a dialog shown at
            // 10000 ms, a call at 12500 is ignored and one at 13000 is shown.
            if (timeNow - timeShowDialog >= 3000) {
                timeShowDialog = timeNow;
                DialogHelpSmsFB.activity = activity;


                //Dismiss dialog truoc
                cancel();

                //Thiet lap thong so dialog
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                builder.setCancelable(false);
                View view = inflater.inflate(R.layout.dialog_help_sms_fb_layout, null);

                ImageView imageViewStep1 = (ImageView) view.findViewById(R.id.dialog_help_sms_fb_img_step_1);
                ImageView imageViewStep2 = (ImageView) view.findViewById(R.id.dialog_help_sms_fb_img_step_2);

                // Image loading goes through the BaseActivity helper, which is why this method
                // takes a BaseActivity rather than any Activity.
                activity.loadImageDrawable(imageViewStep1, R.drawable.dialog_help_sms_fb_img_step_1);
                activity.loadImageDrawable(imageViewStep2, R.drawable.dialog_help_sms_fb_img_step_2);
                builder.setView(view);
                builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (callback != null) {
                            callback.okDialog();
                        }
                        cancel();
                    }
                });
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dialog = builder.create();
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    public static void cancel() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing the reference after cancelling means a repeated cancel finds
                    // nothing to cancel.
                    dialog = null;
                }
            });
        } catch (Exception e) {
        }
    }

}
