/*
 * Records a package each time this receiver gets a broadcast. It loads the stored removal list
 * through AppRemoveManager, drops any earlier entries for the same package, and appends a new
 * entry stamped with the current time. It then trims the list to 150 entries and saves it back
 * through the same manager.
 */
package com.rennolix.bigcoin.hdvadssdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennolix.bigcoin.global.AppRemoveManager;
import com.rennolix.bigcoin.model.AppRemoveReceiverItem;

import java.util.ArrayList;

public class AppRemoveReceiver extends BroadcastReceiver {
    public AppRemoveReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The package name is the scheme-specific part of the intent's data URI, so a URI such as
        // package:com.example.app yields com.example.app.
        String packageName = intent.getData().getEncodedSchemeSpecificPart();
        ArrayList<AppRemoveReceiverItem> listUninstall = AppRemoveManager.getListAppRemoved(context);
        // A missing stored list is treated as empty, so the first broadcast still saves a
        // one-entry list.
        if (listUninstall == null)
            listUninstall = new ArrayList<AppRemoveReceiverItem>();
        for (int i = 0; i < listUninstall.size(); i++) {
            if (listUninstall.get(i).getPackageName().equals(packageName)) {
                listUninstall.remove(i);
                // Steps back one index so the element that shifted into position i after the
                // removal is also checked.
                i--;
            }
        }
        AppRemoveReceiverItem item = new AppRemoveReceiverItem();
        item.setPackageName(packageName);
        item.setTimeUninstall(System.currentTimeMillis());
        listUninstall.add(item);
        // Only one entry is added per call, so dropping index 0 keeps at most 150 entries. For
        // example, with 150 stored, the new item makes 151 and the oldest one is removed.
        if (listUninstall.size() > 150)
            listUninstall.remove(0);
        AppRemoveManager.setListAppRemoved(context, listUninstall);
    }
}
