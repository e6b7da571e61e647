/*
 * Keeps at most one message dialog at a time in static fields. showNotify stores the activity,
 * text and callback, cancels any dialog the previous call left, then builds and shows a new
 * non-cancelable AlertDialog on the UI thread. Button clicks call the stored callback and then
 * cancel. setTitle, isShowing and cancel all act on that same stored dialog, so every caller
 * shares one instance.
 */
package com.rennolix.bigcoin.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Lop quan ly dialog hien thong bao cho user
 *
 */
public class DialogHDV {

    private static String title = "";
    private static Activity activity;
    private static AlertDialog dialog;
    private static DialogHDVCallback callback;

    /**
     * A null or empty title returns before any state changes, so an earlier dialog stays open.
     */
    public static void showNotify(Activity activity, String title, String btnCancel, String btnOk, DialogHDVCallback callback) {

        //Kiem tra dieu kien ban dau
        if (title == null || title.length() == 0) {
            return;
        }

        //Khoi tao tham so
        try {
            // The fields are set before cancel runs, so cancel posts to the new activity. That
            // cancel and the later show runnable both go through runOnUiThread in call order, so
            // the old dialog is cancelled before the new one is created.
            DialogHDV.activity = activity;
            DialogHDV.title = title;
            DialogHDV.callback = callback;

            //Destroy dialog
            cancel();

            //Thiet lap thong so dialog
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Not cancelable means the back key and outside touches do not close it; only a button
            // does.
            builder.setMessage(title).setCancelable(false);

            //Neu co can cancel thi hien cancel
            if (btnCancel != null) {
                builder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The listener reads the static callback at click time, so it calls
                        // whichever callback the most recent showNotify stored.
                        if (DialogHDV.callback != null) {
                            DialogHDV.callback.cancelDialog();
                        }
                        cancel();
                    }
                });
            }
            builder.setPositiveButton(btnOk, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (DialogHDV.callback != null) {
                        DialogHDV.callback.okDialog();
                    }
                    cancel();
                }
            });

            //Show dialog
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // dialog is assigned only when this runnable runs, so right after
                        // showNotify returns, isShowing may still report the previous state.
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
        // False when no dialog has been created yet.
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    public static void setTitle(String title) {

        //Kiem tra dieu kien
        if (dialog == null) {
            // Without a dialog, the new title is not stored either.
            return;
        }

        //Thong tin dialog
        DialogHDV.title = title;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.setMessage(DialogHDV.title);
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
                            // The reference stays set after cancel, so isShowing then gets false
                            // from the cancelled dialog itself rather than from the null check.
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
}
