/*
 * Submits an invite code on a background thread and turns the server's JSON reply into dialogs and
 * account updates. A loading dialog covers the request. Network failures show the network-error
 * dialog and other exceptions a toast. The reply's code picks the path: 1 shows a dialog whose OK
 * marks the user as new, the success value reloads the user, coin and invite list, and any other
 * code only shows the message.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.more.MoreFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class ThreadSendInviteCode extends Thread {
    /**
     * Stays null when built through the activity constructor, so the final step then skips
     * removing the invite item.
     */
    private MoreFragment fragment = null;
    private InfoUser infoUser;
    private HDVNetwork network;
    private MainActivity activity;
    private String inviteCode;

    public ThreadSendInviteCode(MoreFragment fragment, String inviteCode) {
        this.fragment = fragment;
        // The fragment must already be attached to a MainActivity, since the user and network come
        // from its host.
        this.activity = ((MainActivity) fragment.getActivity());
        this.infoUser = activity.getInfoUser();
        this.network = activity.getNetwork();
        this.inviteCode = inviteCode;
    }

    public ThreadSendInviteCode(MainActivity activity, String inviteCode) {
        this.activity = activity;
        this.infoUser = activity.getInfoUser();
        this.network = activity.getNetwork();
        this.inviteCode = inviteCode;
    }

    public void run() {
        super.run();
        DialogLoading.showLoading(activity, activity.getString(R.string.loading));
        String result = null;
        try {
            result = network.sendInviteCode(activity, infoUser, inviteCode);
        } catch (ConnectTimeoutException | UnknownHostException | SocketException | SocketTimeoutException e) {
            DialogErrorNetwork.show(activity);
            DialogLoading.cancel();
            return;
        }catch(Exception e){
            e.printStackTrace();
            DialogLoading.cancel();
            ToastHDV.show(activity, e.toString());
            return;
        }
        DialogLoading.cancel();
        if(result != null){
            try {
                final JSONObject json = new JSONObject(result);
                // The code arrives as a JSON string, e.g. "1" parses to 1; a missing field or
                // non-numeric text throws into the toast catch at the end.
                final int code = Integer.parseInt(json.getString("code"));
                String strMessage = json.getString("message");

                // An empty message suppresses the dialogs for code 1 and for failure codes, but
                // not for success, whose dialog below is shown regardless.
                if (!strMessage.isEmpty()) {
                    if(code == 1){
                        DialogHDV.showNotify(activity, strMessage, null, activity.getString(R.string.ok), new DialogHDVCallback() {
                            @Override
                            public void cancelDialog() {
                            }

                            @Override
                            public void okDialog() {
                                ((BigcoinApplication) activity.getApplication()).setNewUser(true);
                                activity.checkShowInvite();
                            }
                        });
                    } else if (code != Constant.VALUE_SUCCESS) {
                        // Code 200 shows the message below, after the coin is updated.
                        DialogHDV.showNotify(activity, strMessage, null, activity.getString(R.string.ok), null);
                    }
                }
                if (code == Constant.VALUE_SUCCESS) {
                    // A second blocking request on this thread fetches the updated balance; if it
                    // throws, coin and fragment stay unchanged and a toast shows the exception.
                    final InfoUser reloadedUser = network.login(activity, infoUser.getId_user());
                    activity.setInfoUser(reloadedUser);
                    final long coin = reloadedUser.getCoin();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.setCoin(coin);
                        }
                    });
                    DialogHDV.showNotify(activity, strMessage, null, activity.getString(R.string.ok), null);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment != null) {
                                fragment.removeItemSendInvite();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastHDV.show(activity, e.toString());
            }
        }
    }
}
