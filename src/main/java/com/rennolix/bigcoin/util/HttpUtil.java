/*
 * Builds a GET URL by appending the map's entries to it as a UTF-8 form-encoded query string.
 */
package com.rennolix.bigcoin.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtil {
    /**
     * Create Url Get in HttpGet
     *
     * @param url initally url
     * @param data GET data
     */
    public static String getUrlGet(String url, HashMap<String, String> data) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        if (data != null) {
            for (String key : data.keySet()) {
                // HashMap iteration order is unspecified, so two maps with equal content can
                // produce their parameters in different orders.
                nvps.add(new BasicNameValuePair(key, data.get(key)));
            }
        }
        String paramString = URLEncodedUtils.format(nvps, "UTF-8");
        // A null or empty map leaves url unchanged. Otherwise the query is joined with "?", or
        // with "&" when url already has one: "/p?x=1" plus {a=b} gives "/p?x=1&a=b".
        if (paramString.length() > 0) {
            if (!url.contains("?")) {
                url += "?" + paramString;
            } else {
                url += "&" + paramString;
            }
        }
        return url;
    }
}
