/*
 * Mutable holder of a user's avatar, coin total, name, QR code and share URL. It is Serializable
 * so that openForMission can put it in an Intent extra and onCreate can read it back with
 * getSerializableExtra.
 */
package com.valtalia.weearn.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String avatar;
    /**
     * The long type keeps totals beyond int range; the value is concatenated into the coin text on
     * the share screen.
     */
    private long coin;
    private String name;
    private String qrcode;
    private String wechatUrl;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getWechatUrl() {
        return wechatUrl;
    }

    public void setWechatUrl(String wechatUrl) {
        this.wechatUrl = wechatUrl;
    }
}
