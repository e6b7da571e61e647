/*
 * Sends form-encoded and multipart HTTP requests and returns each response body as a trimmed UTF-8
 * string. Both constructors call setupValue, which builds one shared pooled client with 30-second
 * timeouts and no retries, and reads the key hash that is passed to the native encodeServer call.
 * requestPost and requestPostWithTimeout add device fields to the caller's map, serialize the map
 * to JSON, pass it through encodeServer and send the result as the "data" field.
 * requestPostNotEncrypt and the GET methods send their fields as they are. The request methods are
 * synchronized because they reuse one nameValuePairs list and one client, while the timeout and
 * file variants each build a separate client and shut it down after reading the body.
 */
package com.rennolix.bigcoin.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.util.LogUtils;
import com.rennolix.bigcoin.util.SecurityUtil;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HDVRequest
{
    private static final String TAG = "---Network---";

    static {
        // The native methods are resolved from this library when the class loads; if the library
        // cannot be loaded, class initialization fails and no instance can be created.
        System.loadLibrary("BigCoin");
    }
    // native function
    private native String encodeServer(Context context, String key, String content, String timestamp);

    private native String decodeServer(Context context, String key, String content, String timestamp);



    /**
     * Pooled client used by networkPost and networkGet; it is created once in setupValue and,
     * unlike the per-call clients of the timeout and file methods, is never shut down in this
     * class.
     */
    private DefaultHttpClient httpClient;
    /**
     * One reusable list of form fields that each request method clears before filling, so only one
     * request may build it at a time; the synchronized methods enforce this.
     */
    private ArrayList<NameValuePair> nameValuePairs;
    private Context context;
    /**
     * Stays null when the Context constructor is used, so getCountry then skips straight to stored
     * preferences and the default.
     */
    private BigcoinApplication application;

    /**
     * Read once in setupValue and passed as the key argument to every encodeServer call.
     */
    private String keyBuild;

    /**
     * Keeps the application object for getCountry, but uses its application context for package
     * lookups, preferences and the key hash.
     */
    public HDVRequest(BigcoinApplication application) {
        this.application = application;
        this.context = application.getApplicationContext();
        setupValue();
    }

    public HDVRequest(Context context) {
        this.context = context;
        setupValue();
    }

    /**
     * Both constructors call this after context is set, because SecurityUtil.getKeyHash needs it;
     * afterwards httpClient and nameValuePairs are ready before any request method runs.
     */
    private void setupValue() {
        this.httpClient = getNewHttpClient();
        // Zero retries, and requests that were already sent are not retried, so a failed execute
        // throws straight to the caller instead of resending a POST.
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
        nameValuePairs = new ArrayList<NameValuePair>();
        keyBuild =SecurityUtil.getKeyHash(context);
    }

    /**
     * Registers plain HTTP on port 80 and HTTPS on 443 behind a thread-safe connection manager,
     * with connect and read timeouts of 30000 ms each. If any step throws, a client with library
     * defaults is returned instead, so a caller always gets a client.
     */
    private DefaultHttpClient getNewHttpClient() {
        try {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    /**
     * Same setup as getNewHttpClient, but the timeout in milliseconds comes from the caller and
     * the no-retry handler is set here, because callers use the result directly. Each call creates
     * its own connection manager, which the caller shuts down after use. The fallback client
     * returned on an exception has neither the timeout nor the handler.
     */
    private DefaultHttpClient getNewHttpClientWithTimeout(int timeout) {
        try {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, registry);

            DefaultHttpClient clientWithTimeout = new DefaultHttpClient(ccm,
                    params);
            clientWithTimeout
                    .setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
                            0, false));

            return clientWithTimeout;
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    /**
     * A non-null userAgent goes into a fresh per-request context under "http.useragent", so it
     * affects only this request and not the shared client. The whole body is read as UTF-8,
     * trimmed and logged; an I/O failure propagates to the caller.
     */
    private synchronized String networkPost(HttpPost httpPost, String userAgent)
            throws Exception {
        HttpResponse httpResponse = null;

        if (userAgent == null) {
            httpResponse = httpClient.execute(httpPost);
        } else {
            HttpContext httpContext = new BasicHttpContext();
            httpContext.setAttribute("http.useragent", userAgent);
            httpResponse = httpClient.execute(httpPost, httpContext);
        }
        String content = EntityUtils.toString(httpResponse.getEntity(),
                HTTP.UTF_8).trim();
        LogUtils.logRed(TAG, content);
        return content;
    }

    private synchronized String networkPostWithTimeout(HttpPost httpPost,
                                                       String userAgent, int timeout) throws Exception {
        DefaultHttpClient mHttpClientWithTimeout;
        HttpResponse httpResponse = null;
        // A new client per call lets this timeout apply without changing the parameters of the
        // shared client.
        mHttpClientWithTimeout = getNewHttpClientWithTimeout(timeout);

        if (userAgent == null) {
            httpResponse = mHttpClientWithTimeout.execute(httpPost);
        } else {
            HttpContext httpContext = new BasicHttpContext();
            httpContext.setAttribute("http.useragent", userAgent);

            httpResponse = mHttpClientWithTimeout.execute(httpPost,
                    httpContext);
        }

        String content = EntityUtils.toString(httpResponse.getEntity(),
                HTTP.UTF_8).trim();
        // This call's own client is not used again.
        mHttpClientWithTimeout.getConnectionManager().shutdown();
        LogUtils.logRed(TAG, content);
        return content;
    }

    private synchronized String networkGet(HttpGet httpGet, String userAgent)
            throws Exception {
        LogUtils.logBlue(TAG, httpGet.getURI().toString());

        HttpResponse httpResponse = null;

        if (userAgent == null) {
            httpResponse = httpClient.execute(httpGet);
        } else {
            HttpContext httpContext = new BasicHttpContext();
            httpContext.setAttribute("http.useragent", userAgent);
            httpResponse = httpClient.execute(httpGet, httpContext);
        }

        String content = EntityUtils.toString(httpResponse.getEntity(),
                HTTP.UTF_8).trim();

        // Only a body that starts like JSON, with an object or an array, is logged in full; any
        // other body logs a fixed marker. In both cases the content is returned unchanged.
        if (!content.startsWith("{") && !content.startsWith("[")) {
            LogUtils.logRed(TAG, "--- ERROR CONTENT NETWORK ---");
        } else {
            LogUtils.logRed(TAG, content);
        }
        return content;
    }

    /**
     * Resolves the country in three steps: the application's value, then the "country" preference,
     * then "VN". Null and empty strings both count as missing, so with the Context constructor and
     * no stored value the result is "VN".
     */
    private String getCountry(BigcoinApplication bigcoinApplication) {
        String country = null;
        if (bigcoinApplication != null) {
            country = bigcoinApplication.getCountry();
        }

        if (country == null || country.length() == 0) {
            country = SharedPreferencesGlobalUtil.getValue(context, "country");
        }

        if (country == null || country.length() == 0) {
            country = "VN";
        }
        return country;
    }

    /**
     * The caller's map is changed in place and later cleared and refilled with the outgoing
     * fields, so it must not be reused in the belief that it still holds its original keys. A null
     * map is replaced by a new one.
     */
    public synchronized String requestPost(String path,
                                           HashMap<String, String> mapParams, String userAgent)
            throws Exception {
        String country = getCountry(application);

        String os = "android";
        String version = "";
        try {
            // If the package lookup throws, version stays the empty string and the request is
            // still sent.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(

            context.getPackageName(), PackageManager.GET_META_DATA);
            version = pInfo.versionName;
        } catch (Exception e) {

        }

        if(mapParams == null){
            mapParams = new HashMap<String, String>();
        }
        mapParams.put("country", country);
        mapParams.put("os", os);
        mapParams.put("version", version);
        // A caller-supplied "code" is kept, and the fixed value goes under "code_app" instead;
        // otherwise the fixed value fills "code". For example, {code: X} gains code_app, while an
        // empty map gains only code.
        if(mapParams.containsKey("code")){
            mapParams.put("code_app", "94269");
        }else{
            mapParams.put("code", "94269");
        }
        LogUtils.logBlue(TAG, path + " PARAM:  " + mapParams.toString());
        //encryp parameter
        JSONObject jsonObject=new JSONObject();
        // Every field, including the device fields added above, goes into one JSON object; per
        // org.json, a null value removes its key instead of storing it.
        for (String key : mapParams.keySet()
                ) {
            jsonObject.put(key,mapParams.get(key));
        }
        // The same millisecond timestamp is passed to encodeServer and sent as "timestemp", so the
        // server receives the value that the payload was produced with.
        String timestemp= String.valueOf(System.currentTimeMillis());
     String   paramEncryp=encodeServer(context,keyBuild,jsonObject.toString(),timestemp);
        // From here on, only the encoded payload, the timestamp and the plain device fields are
        // sent, so the caller's own keys do not appear separately in the form. "code_app" is
        // always set, even when the caller gave no "code".
        mapParams.clear();
        mapParams.put("data",paramEncryp);
        mapParams.put("timestemp",timestemp);
        mapParams.put("country", country);
        mapParams.put("os", os);
        mapParams.put("version", version);
        mapParams.put("code_app", "94269");
        // HashMap iteration order is unspecified, so the order of the form fields can differ
        // between requests.
        nameValuePairs.clear();
        if (mapParams != null) {
            Iterator<String> iterator = mapParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                nameValuePairs.add(new BasicNameValuePair(key, mapParams.get(key)));
            }
        }
        HttpPost httpPost = new HttpPost(path);
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        return networkPost(httpPost, userAgent);
    }

    /**
     * Builds and encodes the fields exactly as requestPost does, but sends them through
     * networkPostWithTimeout on a client that times out after the given milliseconds and is then
     * discarded.
     */
    public synchronized String requestPostWithTimeout(String path,
                                                      HashMap<String, String> mapParams, String userAgent, int timeout)
            throws Exception {

        String country = getCountry(application);
        String os = "android";
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo
                    (context.getPackageName(), PackageManager.GET_META_DATA);
            version = pInfo.versionName;
        } catch (Exception e) {

        }
        if(mapParams == null){
            mapParams = new HashMap<String, String>();
        }
        mapParams.put("country", country);
        mapParams.put("os", os);
        mapParams.put("version", version);
        if(mapParams.containsKey("code")){
            mapParams.put("code_app", "94269");
        }else{
            mapParams.put("code", "94269");
        }
        LogUtils.logBlue(TAG, path + " PARAM:  " + mapParams.toString());
        //encryp parameter
        JSONObject jsonObject=new JSONObject();
        for (String key : mapParams.keySet()
                ) {
            jsonObject.put(key,mapParams.get(key));
        }
        String timestemp= String.valueOf(System.currentTimeMillis());
        String   paramEncryp=encodeServer(context,keyBuild,jsonObject.toString(),timestemp);
        mapParams.clear();
        mapParams.put("data",paramEncryp);
        mapParams.put("timestemp",timestemp);
        mapParams.put("country", country);
        mapParams.put("os", os);
        mapParams.put("version", version);
        mapParams.put("code_app", "94269");
        nameValuePairs.clear();

        if (mapParams != null) {
            Iterator<String> iterator = mapParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                nameValuePairs.add(new BasicNameValuePair(key, mapParams
                        .get(key)));
            }
        }
        HttpPost httpPost = new HttpPost(path);
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        return networkPostWithTimeout(httpPost, userAgent, timeout);
    }

    /**
     * Adds the same country, os, version and code fields as requestPost, but sends every field as
     * plain form data on the shared client, with no encodeServer call and no timestamp.
     */
    public synchronized String requestPostNotEncrypt(String path,
                                           HashMap<String, String> mapParams, String userAgent)
            throws Exception {
        String country = getCountry(application);
        String os = "android";
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo
                    (context.getPackageName(), PackageManager.GET_META_DATA);
            version = pInfo.versionName;
        } catch (Exception e) {

        }
        if(mapParams == null){
            mapParams = new HashMap<String, String>();
        }
        mapParams.put("country", country);
        mapParams.put("os", os);
        mapParams.put("version", version);
        if(mapParams.containsKey("code")){
            mapParams.put("code_app", "94269");
        }else{
            mapParams.put("code", "94269");
        }
        LogUtils.logBlue(TAG, path + " PARAM:  " + mapParams.toString());
        nameValuePairs.clear();
        if (mapParams != null) {
            Iterator<String> iterator = mapParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                nameValuePairs.add(new BasicNameValuePair(key, mapParams
                        .get(key)));
            }
        }
        HttpPost httpPost = new HttpPost(path);
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        return networkPost(httpPost, userAgent);
    }

    /**
     * Adds only country and os, not version or code, and appends all fields to the URL as a UTF-8
     * query string.
     */
    public synchronized String requestGet(String path,
                                          HashMap<String, String> mapParams, String userAgent)
            throws Exception {
        nameValuePairs.clear();

        String country = getCountry(application);
        String os = "android";

        if(mapParams == null){
            mapParams = new HashMap<String, String>();
        }
        mapParams.put("country", country);
        mapParams.put("os", os);
        if (mapParams != null) {
            Iterator<String> iterator = mapParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                nameValuePairs.add(new BasicNameValuePair(key, mapParams
                        .get(key)));
            }
        }
        // Because country and os are always added, the query string is never empty here. A path
        // that already holds "?" gets the fields after "&": "/p?a=1" becomes
        // "/p?a=1&country=VN&os=android", in whatever order the map yields.
        String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
        if (paramString.length() > 0) {
            if (!path.contains("?")) {
                path += "?" + paramString;
            } else {
                path += "&" + paramString;
            }
        }
        HttpGet httpGet = new HttpGet(path);
        return networkGet(httpGet, userAgent);
    }

    /**
     * Like requestGet, but adds only os, so a country parameter appears only if the caller
     * supplies one.
     */
    public synchronized String requestGetCustom(String path,
                                          HashMap<String, String> mapParams, String userAgent)
            throws Exception {
        nameValuePairs.clear();

        String os = "android";

        if(mapParams == null){
            mapParams = new HashMap<String, String>();
        }
        mapParams.put("os", os);
        if (mapParams != null) {
            Iterator<String> iterator = mapParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                nameValuePairs.add(new BasicNameValuePair(key, mapParams
                        .get(key)));
            }
        }
        String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
        // Since os is always present, the query string is non-empty and is joined with "?" or "&"
        // as in requestGet.
        if (paramString.length() > 0) {
            if (!path.contains("?")) {
                path += "?" + paramString;
            } else {
                path += "&" + paramString;
            }
        }
        HttpGet httpGet = new HttpGet(path);
        return networkGet(httpGet, userAgent);
    }

    /**
     * Posts a multipart body of UTF-8 text parts and file parts on a fresh client with a 90000 ms
     * timeout, which is shut down after the body is read. fileParams maps part names to file
     * paths. The text map gets the same device and code fields as requestPost but is sent without
     * encoding.
     */
    public synchronized String requestPostWithFile(String url,
                                                   HashMap<String, String> textParams,
                                                   HashMap<String, String> fileParams, String userAgent) throws Exception {
        DefaultHttpClient mHttpClient;
        mHttpClient = getNewHttpClientWithTimeout(90000);
        HttpPost httpPost = new HttpPost(url);

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        ContentType contentTypeText = ContentType.create("text/plain",
                "UTF-8");

        String country = getCountry(application);
        String os = "android";
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            version = pInfo.versionName;
        } catch (Exception e) {

        }

        if(textParams == null){
            textParams = new HashMap<String, String>();
        }
        textParams.put("country", country);
        textParams.put("os", os);
        textParams.put("version", version);
        if(textParams.containsKey("code")){
            textParams.put("code_app", "94269");
        }else{
            textParams.put("code", "94269");
        }
        if (textParams != null) {
            Iterator<String> iterator = textParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();

                builder.addTextBody(key,
                        textParams.get(key), contentTypeText);
            }
        }
        // Logs the text map after the device fields were added; fileParams goes through
        // String.valueOf below, so a null map prints "null" instead of throwing.
        LogUtils.logBlue(TAG, url + " PARAM - TEXT:  " + textParams.toString());
        if (fileParams != null) {
            Iterator<String> iterator = fileParams.keySet().iterator();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    File file = new File(fileParams.get(key));
                    // Paths that do not exist are skipped silently. An error on one entry, such as
                    // a null path, is printed, and the loop moves on to the next key.
                    if (file.exists()) {
                        builder.addBinaryBody(key, file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtils.logBlue(TAG, url + " PARAM - FILE:  " + String.valueOf(fileParams));
        HttpEntity multipartEntity = builder.build();
        CustomEntity customEntity = new CustomEntity(multipartEntity);
        httpPost.setEntity(customEntity);
        HttpResponse httpResponse = mHttpClient.execute(httpPost);

        String content = EntityUtils.toString(httpResponse.getEntity(),
                HTTP.UTF_8).trim();
        mHttpClient.getConnectionManager().shutdown();
        LogUtils.logRed(TAG, content);
        return content;
    }

    /**
     * Encodes the UTF-8 bytes as Base64 with NO_WRAP, so the output has no line breaks; for
     * example, "hi" becomes "aGk=".
     */
    public String encodeBase64Str(String str) {
        return new String(Base64.encode(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP), Charset.forName("UTF-8")).trim();
    }

    /**
     * This overload takes a String and returns raw bytes, while the byte[] overload below returns
     * a UTF-8 string; Java picks between them by the argument type.
     */
    private byte[] decodeBase64(String value) {
        return Base64.decode(value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    private String encodeBase64(byte[] value) {
        return new String(Base64.encode(value, Base64.NO_WRAP), Charset.forName("UTF-8")).trim();
    }

    private String decodeBase64(byte[] value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), Charset.forName("UTF-8")).trim();
    }

    /**
     * XORs the string's bytes with the repeating key and Base64-encodes the result. decodeXor
     * reverses this, because XOR with the same key restores each byte.
     */
    public String encodeXor(String str, String keyPwd) {
        return encodeBase64(xorWithKey(str.getBytes(), keyPwd.getBytes()));
    }

    /**
     * Expects Base64 text as produced by encodeXor, and reads the restored bytes as UTF-8.
     */
    public String decodeXor(String xorKeyPwd, String keyPwd) {
        return new String(xorWithKey(decodeBase64(xorKeyPwd), keyPwd.getBytes()), Charset.forName("UTF-8"));
    }

    /**
     * Key bytes repeat by index modulo key length, so a 5-byte input with a 2-byte key uses key
     * bytes 0, 1, 0, 1, 0. The output has the input's length. An empty key makes the modulo divide
     * by zero and throws ArithmeticException.
     */
    private byte[] xorWithKey(byte[] data, byte[] keyPwd) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ keyPwd[i % keyPwd.length]);
        }
        return out;
    }
}
