/*
 * Data of the user/mineIndex answer, which MineFragment loads and forwards over EventBus.
 */
package com.valtalia.weearn.bean.user;

public class MineIndex {

    private int isMessageApp;
    private int isMessageNotice;

    public int getIsMessageApp() {
        return isMessageApp;
    }

    public int getIsMessageNotice() {
        return isMessageNotice;
    }
}
