/*
 * Counts the Facebook pages the user has liked and reports that number to the server from a
 * background thread.
 */
package com.rennolix.bigcoin.network.thead;

import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.model.FBPageLikedItem;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.FacebookUtils;

import java.util.ArrayList;

public class ThreadSendTotalPageLiked extends Thread {
    private BaseActivity activity = null;
    private HDVNetwork network = null;
    private InfoUser infoUser = null;

    public ThreadSendTotalPageLiked(BaseActivity activity) {
        this.activity = activity;
        this.network = activity.getNetwork();
        this.infoUser = activity.getInfoUser();
    }

    @Override
    public void run() {
        try {
            FacebookUtils facebookUtils = activity.getFacebookUtils();
            // Passes the user's max page like value and this thread to the lookup; only the list's
            // size is sent, so an empty list reports zero.
            ArrayList<FBPageLikedItem> listPage = facebookUtils.getUsersLikedTotal(activity, infoUser.getMax_page_like(), this);
            network.sendTotalNumberPageLike(activity, infoUser, listPage.size());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
