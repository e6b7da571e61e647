/*
 * Describes a friend offered for invitation: an invite token, a name, an avatar and a mutable
 * selection flag.
 */
package com.rennolix.bigcoin.model;

public class FriendFBInviteItem {
    private String tokenInvite;
    private String name;
    private String avatar;
    /**
     * Starts false, so a new friend is unselected until setIsSelect(true) is called. The setter is
     * the only way to change it.
     */
    private boolean isSelect;

    public String getTokenInvite() {
        return tokenInvite;
    }

    public void setTokenInvite(String tokenInvite) {
        this.tokenInvite = tokenInvite;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
