/*
 * Reports a push-notification registration token to the server on a background thread and records
 * the outcome. The user is rebuilt from JSON saved in shared preferences. The token is sent with
 * that user's id and server time. The reply's status flag is stored as the string "true" or
 * "false" under a preference key.
 */
package com.rennolix.bigcoin.network.thead;

import android.content.Context;

import com.google.gson.Gson;
import com.garberia.bigcoin.free.gcm.GCMIntentService;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import org.json.JSONObject;

public class ThreadSendRegisterId extends Thread {
    Context context = null;
    String tokenId = null;
    JSONObject response = null;
    HDVNetwork network = null;

    /**
     * Both constructors take the network object from the application, so a service or an activity
     * can start the report.
     */
    public ThreadSendRegisterId(GCMIntentService context, String tokenId) {
        this.tokenId = tokenId;
        this.network = ((BigcoinApplication) context.getApplication())
                .getNetwork();
        this.context = context;
    }

    public ThreadSendRegisterId(BaseActivity context, String tokenId) {
        this.tokenId = tokenId;
        this.network = ((BigcoinApplication) context.getApplication())
                .getNetwork();
        this.context = context;
    }

    @Override
    public void run() {
        String result;
        try {
            InfoUser infoUser = getInfoUser(context);
            result = network.sendGCMId(context, infoUser.getId_user(),
                    infoUser.getTime_server(), tokenId);

            response = new JSONObject(result);
        } catch (Exception e) {
            // Any exception while reading the user, sending or parsing the reply stores "false". A
            // null user from getInfoUser also ends here, through the exception raised when its id
            // is read.
            SharedPreferencesGlobalUtil.setValue(context,
                    "gcm_regid_send_bigcoin", Boolean.toString(false));
            return;
        }
        try {
            // A reply without a boolean status throws here and leaves the stored flag as it was.
            boolean status = response.getBoolean("status");
            SharedPreferencesGlobalUtil.setValue(context,
                    "gcm_regid_send_bigcoin", Boolean.toString(status));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private InfoUser getInfoUser(Context context) {
        InfoUser infoUser = null;
        try {
            String strJson = SharedPreferencesGlobalUtil.getValue(context,
                    "info_user");
            // Saved values shorter than five characters count as no user, and a parse error also
            // yields null.
            if (strJson != null && strJson.length() >= 5) {
                Gson gSon = new Gson();
                infoUser = gSon.fromJson(strJson, InfoUser.class);
            } else {
                infoUser = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infoUser;
    }
}
