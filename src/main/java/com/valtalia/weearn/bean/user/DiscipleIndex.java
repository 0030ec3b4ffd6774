/*
 * Data of the disciple/index answer. It holds the same five values UserInfo carries to
 * ShareMeActivity, under different names; Gson matches the fields by exact name, acatar included.
 */
package com.valtalia.weearn.bean.user;

public class DiscipleIndex {

    private String acatar;
    private long coin;
    private String nickname;
    private String qrCodeImageUrl;
    private String wxShareUrl;

    public String getAcatar() {
        return acatar;
    }

    public long getCoin() {
        return coin;
    }

    public String getNickname() {
        return nickname;
    }

    public String getQrCodeImageUrl() {
        return qrCodeImageUrl;
    }

    public String getWxShareUrl() {
        return wxShareUrl;
    }
}
