/*
 * Stores the referrer extra of each incoming broadcast under one preference key. A later broadcast
 * overwrites the value, and a missing extra passes null on.
 */
package com.rennolix.bigcoin.hdvadssdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

/**
 * Keeps the store's install referrer, which MainActivity sends to the server at its start.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferencesGlobalUtil.setValue(context, Constant.KEY_REFERRER, intent.getStringExtra("referrer"));
    }
}
