/*
 * Fetches the top-rank user list of the given rank type in the background and copies it into the
 * adapter of a RankUserBaseView. run() needs a user with a non-empty id and re-checks the view's
 * activity before calling HDVNetwork.getTopRankUser. A server error code shows the server message.
 * On success, after a 500 ms pause, the adapter's list contents are replaced on the UI thread.
 * Network exceptions open DialogErrorNetwork and other exceptions are printed. Unless the activity
 * check returns early, view.updateListRank() is always called at the end.
 */
package com.rennolix.bigcoin.network.thead;

import android.os.Build;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.adapter.TopRankUserAdapter;
import com.rennolix.bigcoin.fragment.more.toprank.RankUserBaseView;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.TopRankUserItem;
import com.rennolix.bigcoin.model.TopRankUserList;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadGetTopRankUser extends Thread {

    private RankUserBaseView view;
    private BaseActivity activity;
    private String typeRank;
    private HDVNetwork network;
    /**
     * view.getActivity() must return an activity at construction, because the network object is
     * taken from it here.
     */
    public ThreadGetTopRankUser(RankUserBaseView view, String typeRank) {
        this.view = view;
        this.typeRank = typeRank;
        this.activity = (BaseActivity) view.getActivity();
        this.network = activity.getNetwork();
    }

    @Override
    public void run() {
        InfoUser infoUser = activity.getInfoUser();
        if (infoUser != null && infoUser.getId_user() != null && infoUser.getId_user().length() > 0) {
            // Re-read from the view, so the lifecycle check below tests the activity as it is now
            // rather than at construction.
            activity = (BaseActivity) view.getActivity();
            // The activity is null once the user has left the screen. isDestroyed() exists only
            // from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing() alone. Returning
            // here also skips the final refresh.
            if (activity == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())
                    || activity.isFinishing()){
                return;
            }

            try {
                TopRankUserList results = network.getTopRankUser(activity, infoUser, typeRank);
                // A non-success code shows the server message and leaves the adapter list
                // unchanged; updateListRank() still runs afterwards.
                if (results.getCodeError() != Constant.VALUE_SUCCESS) {
                    DialogHDV.showNotify(activity, results.getMessageError(), null, activity.getString(R.string.ok), null);
                } else {
                    try {
                        // If the sleep is interrupted, the inner catch prints the trace and the
                        // copy into the adapter is skipped.
                        Thread.sleep(500);
                        TopRankUserAdapter adapter = view.getAdapter();
                        final ArrayList<TopRankUserItem> list = adapter.getListItem();
                        final ArrayList<TopRankUserItem> tempList = results.getListItem();
                        // The adapter's own list is emptied and refilled in place, so the adapter
                        // keeps the same list object, on the UI thread that draws it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list.clear();
                                list.addAll(tempList);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (ConnectTimeoutException | UnknownHostException | SocketException | SocketTimeoutException e) {
                DialogErrorNetwork.show(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached after success, a server error, a caught exception, or when no user is logged in.
        // Its own failures are only printed.
        try {
            view.updateListRank();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
