/*
 * Sends a share reward request on a background thread through changeCost with the share action and
 * no ad id. A success code starts ThreadReloadCoin, and the server message is then shown in a
 * dialog. Connection errors open the network error dialog; other exceptions are printed and
 * toasted.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.global.ActionChangeEnum;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.ResultChangerCost;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadUpdateCoinShare extends Thread {

    BaseActivity activity;
    HDVNetwork network;
    InfoUser infoUser;
    ResultChangerCost result;

    public ThreadUpdateCoinShare(BaseActivity activity) {
        this.activity = activity;
        infoUser = activity.getInfoUser();
        network = activity.getNetwork();
    }

    @Override
    public void run() {
        // No Runnable is passed to this Thread, so Thread.run() does nothing here and the request
        // below is the real work.
        super.run();
        try {
            result = network.changeCost(activity, infoUser, ActionChangeEnum.share, null, null);
            // The dialog appears for both success and error codes; a null result shows nothing.
            if (result != null) {
                if (result.getCodeError() == Constant.VALUE_SUCCESS) {
                    new ThreadReloadCoin(activity).start();
                }
                DialogHDV.showNotify(activity, result.getMessage(), null, activity.getString(R.string.ok), null);
            }
        } catch (ConnectTimeoutException | UnknownHostException
                | SocketException | SocketTimeoutException e) {
            // Timeouts, unknown host and socket errors are handled separately from the general
            // catch, which only prints and toasts.
            DialogErrorNetwork.show(activity);

        } catch (Exception e) {
            e.printStackTrace();
            ToastHDV.show(activity, e.toString());
        }
    }
}
