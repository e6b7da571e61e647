/*
 * Records when a video ad was watched and reports it to the server with the watch_video_ads action
 * on a background thread. A success code starts ThreadReloadCoin, and the server message goes to
 * ListWatchAdsFragment through a static setter rather than a dialog. Connection failures show the
 * network error dialog; other exceptions are only printed.
 */
package com.rennolix.bigcoin.network.thead;

import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.reward.ListWatchAdsFragment;
import com.rennolix.bigcoin.global.ActionChangeEnum;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.ResultChangerCost;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadUpdateCoinWatchAds extends Thread {

    private MainActivity activity;
    private HDVNetwork network;
    private String id_ads;
    private ResultChangerCost result;
    private InfoUser infoUser;

    public ThreadUpdateCoinWatchAds(MainActivity activity, String id_ads) {
        this.activity = activity;
        this.id_ads = id_ads;
        infoUser = activity.getInfoUser();
        network = activity.getNetwork();
    }

    @Override
    public void run() {
        try {
            // The key is per ad: for id_ads "42" it is "video_ads_last_time_42".
            String key = "video_ads_last_time_" + id_ads;
            // The timestamp is written before the request, so it is stored even when the request
            // then fails.
            SharedPreferencesGlobalUtil.setValue(activity, key, String.valueOf(System.currentTimeMillis()));

            result = network.changeCost(activity, infoUser,ActionChangeEnum.watch_video_ads, id_ads, null);
            if (result != null) {
                if (result.getCodeError() == Constant.VALUE_SUCCESS) {
                    new ThreadReloadCoin(activity).start();
                }
                // The message is set for both success and error codes; a null result leaves it
                // unchanged.
                ListWatchAdsFragment.setMsgWatch(result.getMessage());
            }
        } catch (ConnectTimeoutException | UnknownHostException
                | SocketException | SocketTimeoutException e) {
            DialogErrorNetwork.show(activity);
        } catch (Exception e) {
            // No toast here, unlike the other coin threads; the failure is only printed.
            e.printStackTrace();
        }
    }
}
