/*
 * Shows a usage-access explanation dialog from any thread and forwards the button choice to a
 * DialogHDVCallback. The builder is prepared on the calling thread. Cancelling the previous dialog
 * and showing the new one are posted to the UI thread, where the static field is the only shared
 * state. The method is synchronized on the class, and setCancelable(false) keeps back and outside
 * taps from dismissing the dialog, so it closes only through its two buttons.
 */
package com.rennolix.bigcoin.global;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;

/**
 * Holds one static dialog that explains the usage-access permission. OK runs the callback's
 * okDialog (the caller then opens the settings), Cancel its cancelDialog.
 */
public class DialogPermission {

    private static AlertDialog dialog;

    public static synchronized void showDialog(final BaseActivity activity, final DialogHDVCallback callback) {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            // The message names the OK button by the same localized string as the button label, so
            // the two always match.
            builder.setMessage("Để tính thời gian chơi ứng dụng, hãy cho phép truy cập dữ liệu sử dụng "
                    + "(Usage access) cho ứng dụng này. Bấm " + activity.getString(R.string.ok)
                    + " để mở phần cài đặt.");
            builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // With a null callback the button still closes the dialog and nothing else
                    // happens.
                    if (callback != null) {
                        callback.okDialog();
                    }
                }
            });
            builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (callback != null) {
                        callback.cancelDialog();
                    }
                }
            });
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A dialog still showing is replaced, so only one is up at a time.
                        if (dialog != null) {
                            dialog.cancel();
                        }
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
}
