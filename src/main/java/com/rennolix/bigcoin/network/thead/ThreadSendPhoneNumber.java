/*
 * Sends a phone number for account registration on a background thread and reacts to the parsed
 * reply. The reply is held in a field. Network failures show the network-error dialog and other
 * exceptions a toast, and because the field stays null no reply dialog appears. A reply whose
 * error code is not the success value shows its error message. A successful one shows its message,
 * and OK moves MainActivity, VerifyNowActivity or LoginPhoneActivity to an account-activation
 * fragment.
 */
package com.rennolix.bigcoin.network.thead;

import android.content.Intent;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.LoginPhoneActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.activity.SplashActivity;
import com.rennolix.bigcoin.activity.VerifyNowActivity;
import com.rennolix.bigcoin.fragment.more.ActiveAccountFragment;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.SendPhoneNumberModel;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.LogUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadSendPhoneNumber extends Thread {
    BaseActivity activity = null;
    HDVNetwork network = null;
    /**
     * Passed unchanged to the network call, which gives its values meaning.
     */
    int type_register;
    SendPhoneNumberModel sendPhoneNumberModel = null;
    String phoneNumber = null;

    InfoUser infoUser = null;

    public ThreadSendPhoneNumber(BaseActivity activity, String phoneNumber,
                                 int type_register) {
        this.activity = activity;
        this.type_register = type_register;
        this.network = activity.getNetwork();
        this.infoUser = activity.getInfoUser();
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void run() {
        DialogLoading.showLoading(activity,
                activity.getString(R.string.loading));
        try {
            sendPhoneNumberModel = network.sendPhoneNumber(activity, infoUser,
                    phoneNumber, type_register);
        } catch (ConnectTimeoutException | UnknownHostException | SocketException | SocketTimeoutException e) {
            DialogLoading.cancel();
            DialogErrorNetwork.show(activity);
        } catch (Exception e) {
            DialogLoading.cancel();
            e.printStackTrace();
            ToastHDV.show(activity, e.toString());
        }
        // Reached after either catch as well; the model is only non-null when the network call
        // returned one.
        if (sendPhoneNumberModel != null) {
            showResponseMessage(sendPhoneNumberModel);
        }
        // Closes the loading dialog on the success path; each catch block has already closed it on
        // its own path.
        DialogLoading.cancel();
    }

    private void showResponseMessage(final SendPhoneNumberModel sendPhoneNumberModel) {
        // The failure branch returns early, so the activation screen is reachable only from a
        // reply with the success code; its callbacks are empty, so OK just dismisses.
        if (sendPhoneNumberModel.getCodeError() != Constant.VALUE_SUCCESS) {
            String message = sendPhoneNumberModel.getMessageError();
            DialogHDV.showNotify(activity, message, null, activity.getString(R.string.ok), new DialogHDVCallback() {
                @Override
                public void okDialog() {
                }

                @Override
                public void cancelDialog() {
                }
            });
            return;
        }

        String message = sendPhoneNumberModel.getMessage();
        DialogHDV.showNotify(activity, message, null, activity.getString(R.string.ok), new DialogHDVCallback() {
            @Override
            public void okDialog() {
                // For any other BaseActivity subclass, tapping OK does nothing.
                if (activity instanceof MainActivity) {
                    goToSendActiveCodeScreen();
                } else if (activity instanceof VerifyNowActivity) {
                    goToSendActiveCodeScreen();
                } else if (activity instanceof LoginPhoneActivity) {
                    goToSendActiveCodeScreen();
                }
            }

            @Override
            public void cancelDialog() {
            }
        });

    }

    /**
     * Opens the splash screen and finishes the current activity so it leaves the back stack.
     */
    private void restartApp() {
        Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Each supported host gets a fresh ActiveAccountFragment flagged to go back to the first
     * fragment. The fragment is handed to that activity's own nextFragment after a cast, posted
     * with runOnUiThread so the fragment change happens on the main thread.
     */
    private void goToSendActiveCodeScreen() {
        LogUtils.log("goToSendActiveCodeScreen");
        if (activity instanceof MainActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActiveAccountFragment activeAccountFragment = new ActiveAccountFragment();
                    activeAccountFragment.setBackFirstFragment(true);
                    ((MainActivity) activity).nextFragment(activeAccountFragment);
                }
            });
        } else if (activity instanceof VerifyNowActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActiveAccountFragment activeAccountFragment = new ActiveAccountFragment();
                    activeAccountFragment.setBackFirstFragment(true);
                    ((VerifyNowActivity) activity).nextFragment(activeAccountFragment);
                }
            });
        } else if (activity instanceof LoginPhoneActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActiveAccountFragment activeAccountFragment = new ActiveAccountFragment();
                    activeAccountFragment.setBackFirstFragment(true);
                    ((LoginPhoneActivity) activity).nextFragment(activeAccountFragment);
                }
            });
        }
    }
}
