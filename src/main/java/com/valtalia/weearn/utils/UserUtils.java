/*
 * Login state is derived from the stored token on every call: any non-empty token counts as logged
 * in, and a missing token yields the empty default.
 */
package com.valtalia.weearn.utils;

import android.text.TextUtils;

public class UserUtils {

    /**
     * The key under which sign-in saves the login token.
     */
    public static final String KEY_TOKEN = "TOKEN";

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public static String getToken() {
        return SPUtils.getString(KEY_TOKEN, "");
    }
}
