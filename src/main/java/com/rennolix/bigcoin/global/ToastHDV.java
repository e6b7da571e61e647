/*
 * Posts a short toast from any thread. Both catches swallow exceptions, so failures from a null or
 * finishing activity don't reach the caller.
 */
package com.rennolix.bigcoin.global;

import android.app.Activity;
import android.widget.Toast;

/**
 * Short messages for the user. Callable from any thread: the toast is posted to the UI thread.
 */
public class ToastHDV {

    public static void show(final Activity activity, final String message) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
