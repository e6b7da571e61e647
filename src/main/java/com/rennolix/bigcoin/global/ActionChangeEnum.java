/*
 * Names eight kinds of user action as plain enum constants.
 */
package com.rennolix.bigcoin.global;

public enum  ActionChangeEnum {
    lucky,
    share,
    click_ads_partner,
    view_popup_partner,
    watch_video_ads,
    like_fanpage,
    subscribe,
    invite_friend_fb
}
