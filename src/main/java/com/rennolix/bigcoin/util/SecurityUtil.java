/*
 * Java hashing helpers plus a set of native methods backed by the library that the static
 * initializer loads. getKeyHash gives a Base64 SHA digest of the app's signing certificate, which
 * FileUtil passes as the key to the native decodeString. md5 gives the hex digest that FileUtil
 * uses for file names and XOR keys. The native methods take and return strings and are implemented
 * in native code; none can run until this class has been initialized and the library loaded.
 */
package com.rennolix.bigcoin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * Encrypted data SecurityUtil class
 */
public class SecurityUtil {

    static {
        // Runs once, when the class is first initialized. If the library cannot be loaded,
        // System.loadLibrary throws UnsatisfiedLinkError, class initialization fails, and no
        // method of this class, Java or native, can be used.
        System.loadLibrary("BigCoin");
    }

    /**
     * Base64 SHA hash of the first signing certificate of the app, or "" on failure
     */
    public static String getKeyHash(Context context) {
        String strReturn = "";
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, because the loop breaks after one pass; an empty
            // array leaves "".
            for (int i = 0, len = packageInfo.signatures.length; i < len; i++) {
                Signature signature = packageInfo.signatures[i];
                // The algorithm name "SHA" selects SHA-1, which gives a 20-byte digest.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                // Base64.DEFAULT ends its output with a newline; trim removes it so the key is a
                // single line.
                strReturn = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT).trim();
                break;
            }
        } catch (Exception e) { }
        // Any failure, such as a missing package entry or a null signatures array, returns "".
        return strReturn;
    }

    /**
     * Encoded string only MD5
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the bytes of the platform default charset, so non-ASCII input hashes however
            // that charset encodes it.
            digest.update(text.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single-digit bytes, so 0x0a becomes "0a" rather than "a". This keeps the
                // result at exactly 32 lowercase hex characters, which FileUtil cuts in half.
                if (h.length() == 1) hexString.append('0');
                hexString.append(h);
            }
            return hexString.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // On failure, prints the stack trace and returns "".
            return "";
        }
    }

    //-----------------------------------------------------------------------
    // Encryption
    //-----------------------------------------------------------------------
    public static native String encodeString(String key, String str);

    /**
     * encodeServer and decodeServer have the same String-in, String-out shape as encodeString and
     * decodeString; only the native code tells them apart.
     */
    public static native String encodeServer(String key, String str);

    //-----------------------------------------------------------------------
    // Decryption
    //-----------------------------------------------------------------------
    public static native String decodeString(String key, String strEncode);

    public static native String decodeServer(String key, String strEncode);

    //-----------------------------------------------------------------------
    // Encryption method
    //-----------------------------------------------------------------------
    public static native String logOpenAppGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    /**
     * Each *GetApiKey method takes, in this order, a device ID, an API key, a current-time string
     * and a token, and returns a string computed in native code. Every parameter is a String, so
     * the compiler cannot catch arguments passed in a different order.
     */
    public static native String loginGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getListTypeBonusGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String registerGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getListViewYoutubeGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String sendActiveCodeGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getAppViewInfoGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getHistoryBonusInstallGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getCampaignQuestionGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getHistoryMoneyExchangeGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String sendInviteCodeGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getListEventCampaignGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String checkAnswerEventGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String sendPhoneNumberGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getListCampaignGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String checkBonusInstallAppGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getListTypeFeedbackGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String checkBonusOpenAppGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String sendFeedbackGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String sendGCMIdGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getListFanpageGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String checkViewAppBonusGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String trackingClickViewPopupGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getListYoutubeChannelGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String checkWatchAdsGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String trackingInstallGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String checkShareFacebookGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String logLikePageNotBigCoinGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String checkClickAdsUserGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String logSubscribeNotBigCoinGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String checkTypeLoginGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String reloadCoinGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String logJoinGroupFBGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String checkAllBonusUserGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String checkViewPopupUserGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String checkInviteFriendGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getListGroupFBGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String sendVirtualDeviceInfoGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String changeCostGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String checkRotateGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String logBlackListAppGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getNotifyDetailGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getTopRankUserGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String moneyExchangeGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getInfoAllGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getControlBigcoinGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String detailCampaignGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String clientResponseNotifyGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String extraInfoUserGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getInfoAppGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getFQAGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    public static native String getHistoryWaitInstallGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);

    /**
     * Each native declaration needs a matching exported function in the loaded library; without
     * one, the first call throws UnsatisfiedLinkError.
     */
    public static native String logBonusViewYoutubeGetApiKey(String deviceID, String apiKey, String timeCurrent, String token);
}
