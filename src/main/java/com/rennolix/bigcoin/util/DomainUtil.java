/*
 * Picks a reachable API domain on a background thread and stores the ordered domain list in global
 * preferences under "list_domain". The list is loaded as JSON via Gson, or seeded with four
 * defaults, and each domain is probed in turn. The first domain that answers with a true status
 * goes to the front of the list, and failed domains go to the end. The first entry is then handed
 * to Constant.resetDomain, and the caller's callback reports whether any domain answered.
 */
package com.rennolix.bigcoin.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.network.HDVRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class DomainUtil {
	public interface CallbackCheckDomainExist {
		void existDomain();
		void notExistDomain();
	}
	
	public static void createDomain(final Context context, final CallbackCheckDomainExist callbackCheckDomainExist) {
		Thread thread = new Thread() {
			public void run() {
				ArrayList<String> listDomain = null;
				Gson gson = new Gson();
				
				try {
					String strListDomain = SharedPreferencesGlobalUtil.getValue(context, "list_domain");
					Type listType = new TypeToken<ArrayList<String>>(){}.getType();
					listDomain = gson.fromJson(strListDomain, listType);
				} catch (Exception e) {}
				
				// A missing, unparsable or empty stored list is replaced by the defaults, and the
				// defaults are persisted at once.
				if ((listDomain == null) || (listDomain.size() == 0)) {
					listDomain = new ArrayList<String>();
					listDomain.add("https://api.primary.example");
					listDomain.add("https://api.backup1.example");
					listDomain.add("https://api.backup2.example");
					listDomain.add("https://api.backup3.example");
					
					String strListDomain = gson.toJson(listDomain);
					SharedPreferencesGlobalUtil.setValue(context, "list_domain", strListDomain);
				}
				
				boolean isDomainExist = false; 
				String pathRequest = "/api/check_internet.php";
				ArrayList<String> listFailedDomain = new ArrayList<String>();
				HDVRequest requestDomain = new HDVRequest(context);
				
				// Failing domains are moved aside; the first working one goes to the front
				for (int i = 0; i < listDomain.size(); i++) {
					try {
						String url = listDomain.get(i) + pathRequest;
						// Each probe is a POST with a 2000 ms timeout. Its "status" field is read
						// as a string, and Boolean.valueOf treats only "true" in any letter case
						// as success.
						String result = requestDomain.requestPostWithTimeout(url, null, null, 2000);
						JSONObject jsonObject = new JSONObject(result);
						if (Boolean.valueOf(jsonObject.getString("status"))) {
							isDomainExist = true;
							
							String domain = listDomain.get(i);
							listDomain.remove(i);
							listDomain.add(0, domain);
							break;
						} else {
							String domain = listDomain.get(i);
							listDomain.remove(i);
							listFailedDomain.add(domain);
							// The failed entry was removed, so the next domain has moved into
							// index i; decrementing keeps the loop from skipping it.
							i--;
						}
					} catch (Exception e) {
						String domain = listDomain.get(i);
						listDomain.remove(i);
						listFailedDomain.add(domain);
						i--;
					}
				}
				
				// Example: with [A,B,C,D], A fails and B answers, so the list becomes [B,C,D] plus
				// [A], which is [B,C,D,A]. If none answer, the list is rebuilt in its original
				// order and A stays first.
				listDomain.addAll(listFailedDomain);
				String domain = listDomain.get(0);
				String strListDomain = gson.toJson(listDomain);
				SharedPreferencesGlobalUtil.setValue(context, "list_domain", strListDomain);
				Constant.resetDomain(domain);
				
				// Callbacks run on this background thread, not on the UI thread.
				if (isDomainExist) {
					if (callbackCheckDomainExist != null) {
						callbackCheckDomainExist.existDomain();
					}
				} else {
					if (callbackCheckDomainExist != null) {
						callbackCheckDomainExist.notExistDomain();
					}
				}	
			}
		};
		thread.start();		
	}
}
