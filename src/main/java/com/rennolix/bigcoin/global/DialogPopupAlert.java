/*
 * Shows one shared alert with a message, an optional title and one or two buttons. showNotify
 * stores the activity and text in static fields, cancels any dialog left by an earlier call, and
 * creates and shows a non-cancelable AlertDialog on the UI thread. setContent, isShowing and
 * cancel then work on that stored dialog. Each button calls the callback passed to that call and
 * then cancels.
 */
package com.rennolix.bigcoin.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Lop quan ly dialog hien thong bao cho user
 *
 */
public class DialogPopupAlert {

    private static String title = "";
    private static String content = "";
    private static Activity activity;
    private static AlertDialog dialog;

    /**
     * Empty or null content returns before anything changes, so an open dialog stays as it is.
     */
    public static void showNotify(Activity activity, String title, String content, String btnCancel, String btnOk, final DialogPopupAlertCallback callback) {

        //Kiem tra dieu kien ban dau
        if (TextUtils.isEmpty(content)) {
            return;
        }

        //Khoi tao tham so
        try {
            // The activity is stored before cancel runs, so the cancel is posted to the new
            // activity. That cancel and the show runnable are queued in call order, so the old
            // dialog goes first.
            DialogPopupAlert.activity = activity;
            DialogPopupAlert.content = content;
            DialogPopupAlert.title = title;

            //Destroy dialog
            cancel();

            //Thiet lap thong so dialog
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // With an empty title, the dialog shows only the message and no title text.
            if (TextUtils.isEmpty(title)) {
                builder.setMessage(content).setCancelable(false);
            } else {
                builder.setMessage(content).setTitle(title).setCancelable(false);
            }

            //Neu co can cancel thi hien cancel
            if (btnCancel != null) {
                // A null cancel label leaves out the negative button, so only the positive one is
                // shown.
                builder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (callback != null) {
                            callback.cancelDialog();
                        }
                        cancel();
                    }
                });
            }
            builder.setPositiveButton(btnOk, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (callback != null) {
                        callback.okDialog();
                    }
                    cancel();
                }
            });

            //Show dialog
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
        } catch (Exception e) {
        }
    }

    public static boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    public static void setContent(String content) {

        //Kiem tra dieu kien
        if (dialog == null) {
            // Before the first dialog is created, nothing is stored or changed. After that, the
            // text is applied to the last dialog even if it was cancelled.
            return;
        }

        //Thong tin dialog
        DialogPopupAlert.content = content;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.setMessage(DialogPopupAlert.content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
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
                }
            });
        } catch (Exception e) {
        }
    }

    public interface DialogPopupAlertCallback {

        void okDialog();

        void cancelDialog();
    }
}
