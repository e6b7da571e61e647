/*
 * Shows one shared progress dialog with a title, a determinate bar and an optional cancel button,
 * built from an inflated layout. showLoading stores the activity, title and callback, resets
 * progress to 0, cancels any earlier dialog and builds the new one on the UI thread. setProgress
 * and setTitle then update the stored bar and text views through runOnUiThread. All state is
 * static, so each showLoading replaces the previous dialog and its views.
 */
package com.rennolix.bigcoin.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;

/**
 * Lop quan ly dialog hien thong bao cho user
 *
 */
public class DialogLoadingNumber {

    private static String title = "";
    private static Activity activity;
    private static AlertDialog dialog;
    private static ProgressBar progressBar;
    private static TextView txtTitle;
    private static CallbackDialogLoadingNumber callbackDialogLoadingNumber;
    /**
     * Highest progress accepted since the last showLoading; it is read when the dialog is built
     * and again when each update runs.
     */
    private static int progressNumber;

    public static void showLoading(Activity currentActivity, String title, CallbackDialogLoadingNumber callbackDialogLoadingNumber) {
        //Khoi tao tham so
        activity = currentActivity;
        DialogLoadingNumber.callbackDialogLoadingNumber = callbackDialogLoadingNumber;
        if (title == null) {
            title = currentActivity.getString(R.string.loading);
        }
        DialogLoadingNumber.title = title;
        // Reset before the dialog is built, so the new bar starts empty unless setProgress runs
        // before the UI runnable does.
        progressNumber = 0;

        //Dismiss dialog truoc
        cancel();

        //Hiển thị dialg
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setCancelable(false);
                    LayoutInflater inflater = activity.getLayoutInflater();
                    View view = inflater.inflate(R.layout.popup_update_app_progressbar, null);
                    txtTitle = (TextView) view.findViewById(R.id.popup_update_app_progress_txt_title);
                    View btnCancel = view.findViewById(R.id.popup_update_app_btn_cancel);
                    progressBar = (ProgressBar) view.findViewById(R.id.popup_update_app_progress_progressbar);

                    txtTitle.setText(DialogLoadingNumber.title);
                    // With a maximum of 1000, each unit is a tenth of a percent: setProgress(250)
                    // fills a quarter of the bar.
                    progressBar.setMax(1000);
                    progressBar.setProgress(progressNumber);

                    // The cancel button is shown only when a callback was given. Otherwise the
                    // user has no way to close the dialog, since it is not cancelable.
                    if (DialogLoadingNumber.callbackDialogLoadingNumber != null) {
                        btnCancel.setVisibility(View.VISIBLE);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Any exception from onCancel is swallowed so cancel still closes
                                // the dialog.
                                try {
                                    if (DialogLoadingNumber.callbackDialogLoadingNumber != null) {
                                        DialogLoadingNumber.callbackDialogLoadingNumber.onCancel();
                                    }
                                } catch (Exception e) {
                                }
                                cancel();
                            }
                        });
                    } else {
                        btnCancel.setVisibility(View.GONE);
                    }

                    builder.setView(view);
                    dialog = builder.create();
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

    /**
     * The title view is changed on the UI thread, so this may be called from any thread.
     */
    public static void setTitle(String title) {
        // The title is stored even when no dialog exists; the view is only touched once a dialog
        // has been created.
        try {
            DialogLoadingNumber.title = title;
            if (dialog != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            txtTitle.setText(DialogLoadingNumber.title);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTitle() {
        return title;
    }

    public static void setProgress(final int progress) {

        try {

            // Only larger values are accepted: after 300, a call with 200 is ignored and the bar
            // stays at 300. A fresh showLoading resets the floor to 0.
            if (progress > progressNumber) {
                progressNumber = progress;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The runnable reads progressNumber when it runs, so if several
                            // updates queue up, each one shows the latest value.
                            progressBar.setProgress(progressNumber);
                        } catch (Exception e) {

                        }
                    }
                });
            }

        } catch (Exception e) {

        }

    }

    /**
     * Notified when the user taps the dialog's cancel button, before the dialog is cancelled.
     */
    public interface CallbackDialogLoadingNumber {

        void onCancel();
    }
}
