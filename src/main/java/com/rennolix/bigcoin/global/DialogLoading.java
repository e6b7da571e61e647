/*
 * Shows one shared, non-dismissable progress dialog with a message. showLoading stores the
 * activity and text, cancels any previous dialog, then creates and shows a ProgressDialog on the
 * UI thread. The static dialog and title are shared by isShowing, cancel, setTitle and getTitle,
 * so the latest call replaces what earlier ones showed.
 */
package com.rennolix.bigcoin.global;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.KeyEvent;

import com.garberia.bigcoin.free.R;

/**
 * Lop quan ly dialog hien thong bao cho user
 *
 */
public class DialogLoading {

    private static String title = "";
    private static Activity activity;
    private static ProgressDialog dialog;

    public static void showLoading(Activity currentActivity, String title) {
        //Khoi tao tham so
        activity = currentActivity;
        // A null title falls back to the app's loading string.
        if (title == null) {
            title = currentActivity.getString(R.string.loading);
        }
        DialogLoading.title = title;

        //Dismiss dialog truoc
        cancel();

        //Hiển thị dialg
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog = new ProgressDialog(activity) {
                        @Override
                        public boolean onKeyDown(int keyCode, KeyEvent event) {
                            // Consuming the back key keeps the user from closing the dialog; only
                            // cancel closes it.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            }
                            return super.onKeyDown(keyCode, event);
                        }
                    };
                    dialog.setMessage(DialogLoading.title);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    public static void cancel() {
        try {
            // Before any showLoading there is no activity, so cancel does nothing.
            if (activity != null) {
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTitle(String title) {
        try {
            // The message is set directly on the calling thread rather than posted through
            // runOnUiThread, and the new title is stored even when no dialog exists.
            DialogLoading.title = title;
            if (dialog != null) {
                dialog.setMessage(DialogLoading.title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTitle() {
        // Returns the last stored text, even after the dialog is cancelled.
        return title;
    }

}
