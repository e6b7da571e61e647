/*
 * Asks the user for one line of text in a shared AlertDialog with a title, an input field and OK
 * and cancel buttons, and hands the trimmed text to a callback. showNotify inflates the layout,
 * configures the field and cancels any earlier dialog. It then shows the new one and opens the
 * soft keyboard on the UI thread. cancel hides the keyboard before closing, and both buttons call
 * it before reading the text.
 */
package com.rennolix.bigcoin.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.util.DeviceUtil;

/**
 * Lop quan ly dialog hien thong bao cho user
 *
 */
public class DialogTextInput {

    private static String title = "";
    private static Activity activity;
    private static AlertDialog dialog;
    private static EditText editText;

    public static void showNotify(Activity activity, int id_title, int id_btnCancel, int id_btnOk, String textDefault, boolean isNumber, DialogTextInputCallback callback) {
        // Resolves the three string resources first. Since the cancel label comes from a resource
        // it is never null, so this form always shows a cancel button.
        showNotify(activity, activity.getString(id_title), activity.getString(id_btnCancel),
                activity.getString(id_btnOk), textDefault, isNumber, callback);
    }

    public static void showNotify(final Activity activity, String title, String btnCancel, String btnOk, String textDefault, boolean isNumber, final DialogTextInputCallback callback) {
        //Kiem tra dieu kien ban dau
        if (title == null || title.length() == 0) {
            return;
        }

        //Khoi tao tham so
        try {
            DialogTextInput.activity = activity;
            DialogTextInput.title = title;

            //Destroy dialog
            cancel();

            //Thiet lap thong so dialog
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title).setCancelable(false);

            //dialog input bao gom text hint va edittext
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_text_input, null);
            editText = (EditText) view.findViewById(R.id.dialog_text_input_txt_text);

            if (isNumber) {
                // Numeric input with the decimal flag accepts values such as 12.5 but no letters.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            //Giá trị mặc định
            if (textDefault != null) {
                // The default is only a hint, not text, so an untouched field yields an empty
                // string rather than this value.
                editText.setHint(textDefault);
            }

            builder.setView(view);

            //Neu co can cancel thi hien cancel
            if (btnCancel != null) {
                builder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel is posted or run first, but the text is read from the static
                        // editText. That field still holds this dialog's input unless another
                        // showNotify has replaced it.
                        cancel();
                        try {
                            // Trimmed before delivery, so "  42 " arrives as "42"; an exception
                            // here skips the callback silently.
                            String text = editText.getText().toString().trim();
                            if (callback != null) {
                                callback.cancelDialog(text);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

            //Nút chấp nhận
            builder.setPositiveButton(btnOk, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    cancel();
                    try {
                        String text = editText.getText().toString().trim();
                        if (callback != null) {
                            callback.okDialog(text);
                        }
                    } catch (Exception e) {
                    }
                }
            });

            //Show dialog
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog = builder.create();
                        dialog.show();
                        // The keyboard is requested only after the dialog has been shown.
                        DeviceUtil.showSoftKeyboard(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public static void cancel() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The keyboard is hidden through the field before the dialog is cancelled,
                        // and a failure here is ignored so the cancel still runs.
                        if (editText != null) {
                            DeviceUtil.hideKeyboard(activity, editText);
                        }
                    } catch (Exception e) {
                    }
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

    public interface DialogTextInputCallback {
        void okDialog(String text);

        void cancelDialog(String text);
    }
}
