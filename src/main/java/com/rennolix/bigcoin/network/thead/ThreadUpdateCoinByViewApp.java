/*
 * Runs on a background thread to ask the server whether viewing an app earns a bonus. It shows the
 * server's reply in a notify dialog and, on success, starts ThreadReloadCoin to refresh the
 * balance. The app cache is cleared after the check, and ThreadGetAppViewInfo then reloads the
 * fragment's app list. The constructor reads the activity, user info and network helper from the
 * fragment, so the thread must be built while the fragment is attached.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.fragment.reward.ListAppViewFragment;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.AppViewItem;
import com.rennolix.bigcoin.model.CheckViewAppBonus;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

public class ThreadUpdateCoinByViewApp extends Thread {

    private ListAppViewFragment listFragment;
    private AppViewItem appViewItem;

    private HDVNetwork network;
    private InfoUser infoUser;
    private BaseActivity activity;

    public ThreadUpdateCoinByViewApp(ListAppViewFragment listFragment, AppViewItem appViewItem) {
        this.listFragment = listFragment;
        this.appViewItem = appViewItem;
        // A fragment with no activity yields null here, and the next line then fails before the
        // thread is ever started.
        activity = (BaseActivity) listFragment.getActivity();
        infoUser = activity.getInfoUser();
        network = activity.getNetwork();
    }

    @Override
    public void run() {
        try {
            CheckViewAppBonus dataReturn = network.checkViewAppBonus(activity, infoUser, appViewItem);
            if (dataReturn != null) {
                // The cache is cleared on both server outcomes, before the dialog is shown.
                AppViewItem.clearAppCache(activity);
                // Only a success code starts the balance reload and shows getMessage(); any other
                // code shows getMessageError() instead.
                if (dataReturn.getCodeError() != Constant.VALUE_SUCCESS) {
                    DialogHDV.showNotify(activity, dataReturn.getMessageError(), null,
                            activity.getString(R.string.ok), null);
                } else {
                    new ThreadReloadCoin(activity).start();
                    DialogHDV.showNotify(activity, dataReturn.getMessage(), null,
                            activity.getString(R.string.ok), null);
                }

            } else {
                // With no response the cache is still cleared, and a failure there is swallowed so
                // the list reload below still runs.
                try {
                    AppViewItem.clearAppCache(activity);
                } catch (Exception e1) {
                }
            }
            if (listFragment == null) {
                return;
            }
        } catch (Exception e) {
            // Any failure shows its text as a toast, reloads the list and clears the cache; the
            // return then keeps the reload below from starting a second time.
            e.printStackTrace();
            ToastHDV.show(activity, e.toString());
            if (listFragment != null) {
                try {
                    new ThreadGetAppViewInfo(listFragment).start();
                } catch (Exception e1) {
                }
            }
            try {
                AppViewItem.clearAppCache(activity);
            } catch (Exception e1) {
            }
            return;
        }
        try {
            new ThreadGetAppViewInfo(listFragment).start();
        } catch (Exception e) {
        }

    }

}
