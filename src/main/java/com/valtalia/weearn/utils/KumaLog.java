/*
 * Writes debug-level log lines under the fixed tag "kuma".
 */
package com.valtalia.weearn.utils;

import android.util.Log;

public class KumaLog {

    public static void kuma(String msg) {
        Log.d("kuma", msg);
    }
}
