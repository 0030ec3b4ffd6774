/*
 * Data of the cash/isFirstCash answer; Gson fills each field by its exact name.
 */
package com.valtalia.weearn.bean.cash;

public class CashIsFirstCash {

    private String moeny;
    private String name;

    public String getMoeny() {
        return moeny;
    }

    public String getName() {
        return name;
    }
}
