/*
 * Read-only holder of a rank and a money string; it has no setters, so only reflective parsing
 * such as Gson can fill it.
 */
package com.valtalia.weearn.bean.message;

public class MsgActivity {

    private int rank;
    private String money;

    public int getRank() {
        return rank;
    }

    public String getMoney() {
        return money;
    }
}
