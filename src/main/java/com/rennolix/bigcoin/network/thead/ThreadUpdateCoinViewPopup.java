/*
 * Reports that a partner popup was viewed, calling changeCost on a background thread with the
 * view_popup_partner action and the ad id. On a success code ThreadReloadCoin refreshes the
 * balance; the returned message is shown in a dialog for any code. Connection failures show the
 * network error dialog, and other exceptions are printed and toasted.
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

public class ThreadUpdateCoinViewPopup extends Thread {

    private BaseActivity activity;
    private HDVNetwork network;
    private String id_ads;
    private ResultChangerCost result;
    private InfoUser infoUser;

    public ThreadUpdateCoinViewPopup(BaseActivity activity, String id_ads) {
        this.activity = activity;
        this.id_ads = id_ads;
        infoUser = activity.getInfoUser();
        network = activity.getNetwork();
    }

    @Override
    public void run() {
        try {
            // The result is kept in a field only for this run; the last argument stays null
            // because no extra data goes with this action.
            result = network.changeCost(activity, infoUser,
                    ActionChangeEnum.view_popup_partner, id_ads, null);
            // With a null result the thread ends quietly without any feedback.
            if (result != null) {
                if (result.getCodeError() == Constant.VALUE_SUCCESS) {
                    new ThreadReloadCoin(activity).start();
                }
                DialogHDV.showNotify(activity, result.getMessage(), null,
                        activity.getString(R.string.ok), null);
            }
        } catch (ConnectTimeoutException | UnknownHostException
                | SocketException | SocketTimeoutException e) {
            // The connection-type exceptions reach this branch instead of the general catch, so
            // the user gets the network error dialog.
            DialogErrorNetwork.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHDV.show(activity, e.toString());
        }
    }
}
