/*
 * libBigCoin: the app's native library.
 * - HDVRequest.encodeServer: the request encoding shared with the server (Base64 of the content
 *   XOR-ed with key + timestamp, through HDVRequest.encodeXor).
 * - SecurityUtil.*GetApiKey: a request key, the MD5 (SecurityUtil.md5) of the function's name and its arguments.
 * - SecurityUtil.decodeString: the app's hidden resources stay absent; it hands its input back.
 */
#include <jni.h>
#include <string.h>

JNIEXPORT jstring JNICALL Java_com_rennolix_bigcoin_network_HDVRequest_encodeServer(JNIEnv *env, jobject self,
        jobject context, jstring key, jstring content, jstring timestamp) {
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID concat = (*env)->GetMethodID(env, stringClass, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring keyPwd = (jstring) (*env)->CallObjectMethod(env, key, concat, timestamp);
    jclass requestClass = (*env)->GetObjectClass(env, self);
    jmethodID encodeXor = (*env)->GetMethodID(env, requestClass, "encodeXor",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, self, encodeXor, content, keyPwd);
}

JNIEXPORT jstring JNICALL Java_com_rennolix_bigcoin_util_SecurityUtil_decodeString(JNIEnv *env, jclass cls,
        jstring key, jstring strEncode) {
    return strEncode;
}

static jstring apiKey(JNIEnv *env, jclass cls, const char *name, jstring deviceID, jstring apiKeyValue, jstring timeCurrent, jstring token) {
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, stringClass, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jmethodID concat = (*env)->GetMethodID(env, stringClass, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring parts[4] = {deviceID, apiKeyValue, timeCurrent, token};
    jstring text = (*env)->NewStringUTF(env, name);
    for (int i = 0; i < 4; i++) {
        jstring part = (jstring) (*env)->CallStaticObjectMethod(env, stringClass, valueOf, parts[i]);
        text = (jstring) (*env)->CallObjectMethod(env, text, concat, (*env)->NewStringUTF(env, "|"));
        text = (jstring) (*env)->CallObjectMethod(env, text, concat, part);
    }
    jmethodID md5 = (*env)->GetStaticMethodID(env, cls, "md5", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, cls, md5, text);
}

#define API_KEY(name) \
JNIEXPORT jstring JNICALL Java_com_rennolix_bigcoin_util_SecurityUtil_##name##GetApiKey(JNIEnv *env, jclass cls, \
        jstring deviceID, jstring apiKeyValue, jstring timeCurrent, jstring token) { \
    return apiKey(env, cls, #name, deviceID, apiKeyValue, timeCurrent, token); \
}

API_KEY(changeCost)
API_KEY(checkAllBonusUser)
API_KEY(checkAnswerEvent)
API_KEY(checkBonusInstallApp)
API_KEY(checkBonusOpenApp)
API_KEY(checkClickAdsUser)
API_KEY(checkInviteFriend)
API_KEY(checkRotate)
API_KEY(checkShareFacebook)
API_KEY(checkViewAppBonus)
API_KEY(checkViewPopupUser)
API_KEY(checkWatchAds)
API_KEY(clientResponseNotify)
API_KEY(detailCampaign)
API_KEY(extraInfoUser)
API_KEY(getAppViewInfo)
API_KEY(getCampaignQuestion)
API_KEY(getControlBigcoin)
API_KEY(getFQA)
API_KEY(getHistoryBonusInstall)
API_KEY(getHistoryMoneyExchange)
API_KEY(getHistoryWaitInstall)
API_KEY(getInfoAll)
API_KEY(getInfoApp)
API_KEY(getListCampaign)
API_KEY(getListEventCampaign)
API_KEY(getListFanpage)
API_KEY(getListGroupFB)
API_KEY(getListTypeBonus)
API_KEY(getListViewYoutube)
API_KEY(getListYoutubeChannel)
API_KEY(getNotifyDetail)
API_KEY(getTopRankUser)
API_KEY(logBlackListApp)
API_KEY(logBonusViewYoutube)
API_KEY(logJoinGroupFB)
API_KEY(logLikePageNotBigCoin)
API_KEY(logOpenApp)
API_KEY(logSubscribeNotBigCoin)
API_KEY(login)
API_KEY(moneyExchange)
API_KEY(register)
API_KEY(reloadCoin)
API_KEY(sendActiveCode)
API_KEY(sendFeedback)
API_KEY(sendGCMId)
API_KEY(sendInviteCode)
API_KEY(sendPhoneNumber)
API_KEY(trackingClickViewPopup)
API_KEY(trackingInstall)
