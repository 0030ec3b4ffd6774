/*
 * Data of the task/userTasks answer: eleven read-only values grouped by the name prefixes novice,
 * every and sign. Gson fills each field from the JSON key with the same name. A key the server
 * leaves out stays 0 for the ints and null for signInfo, so callers must allow 0 as a possible
 * missing value.
 */
package com.valtalia.weearn.bean.task;

public class TaskUserTasks {

    private int noviceStatus;
    private int noviceShareCircle;
    private int noviceShare;
    private int noviceDisciple;
    private int everyShareCommon;
    private int everyShareHigh;
    private int everyShowMoney;
    private int everyLuckyMoney;
    private int signTimes;
    private int signStatus;
    private String signInfo;

    public int getNoviceStatus() {
        return noviceStatus;
    }

    public int getNoviceShareCircle() {
        return noviceShareCircle;
    }

    public int getNoviceShare() {
        return noviceShare;
    }

    public int getNoviceDisciple() {
        return noviceDisciple;
    }

    public int getEveryShareCommon() {
        return everyShareCommon;
    }

    public int getEveryShareHigh() {
        return everyShareHigh;
    }

    public int getEveryShowMoney() {
        return everyShowMoney;
    }

    public int getEveryLuckyMoney() {
        return everyLuckyMoney;
    }

    public int getSignTimes() {
        return signTimes;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public String getSignInfo() {
        return signInfo;
    }
}
