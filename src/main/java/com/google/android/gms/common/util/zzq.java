/*
 * Every method takes no arguments and returns true unconditionally, so any caller branching on one
 * of these checks always takes its true path.
 */
package com.google.android.gms.common.util;

public final class zzq {
    public static boolean isAtLeastN() {
        return true;
    }

    public static boolean isAtLeastO() {
        return true;
    }

    public static boolean zzalv() {
        return true;
    }

    public static boolean zzalw() {
        return true;
    }

    public static boolean zzalx() {
        return true;
    }

    public static boolean zzaly() {
        return true;
    }

    public static boolean zzalz() {
        return true;
    }

    public static boolean zzama() {
        return true;
    }

    public static boolean zzamb() {
        return true;
    }
}
