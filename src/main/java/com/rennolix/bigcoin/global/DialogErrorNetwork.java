/*
 * Shows the network-error message through DialogHDV. Without a callback it is a single OK notice
 * whose button does nothing further; with a callback it has cancel and retry buttons that report
 * to that callback. A null activity shows nothing, and any exception thrown while building the
 * dialog is printed rather than passed on.
 */
package com.rennolix.bigcoin.global;

import android.app.Activity;

import com.garberia.bigcoin.free.R;

public class DialogErrorNetwork {

    public static void show(Activity activity) {

        if (activity != null) {
            try {
                // Passing null as the cancel label makes DialogHDV show only the positive button,
                // and the empty callback lets that button just close the dialog.
                DialogHDV.showNotify(activity, activity.getString(R.string.error_network), null, activity.getString(R.string.ok), new DialogHDVCallback() {
                    @Override
                    public void okDialog() {
                    }

                    @Override
                    public void cancelDialog() {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void show(Activity activity, final DialogHDVCallback dialogHDVCallback) {
        //Nếu cho phép cancel
        if (dialogHDVCallback != null) {
            if (activity != null) {
                try {
                    // Retry maps to okDialog and cancel maps to cancelDialog on the caller's
                    // callback.
                    DialogHDV.showNotify(activity, activity.getString(R.string.error_network), activity.getString(R.string.cancel), activity.getString(R.string.retry), dialogHDVCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //Nếu không cho phép cancel
        else {
            if (activity != null) {
                try {
                    DialogHDV.showNotify(activity, activity.getString(R.string.error_network), null, activity.getString(R.string.ok), new DialogHDVCallback() {
                        @Override
                        public void okDialog() {
                        }

                        @Override
                        public void cancelDialog() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
