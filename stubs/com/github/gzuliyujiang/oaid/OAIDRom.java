// Stands in for the OAID library's (com.github.gzuliyujiang.oaid) ROM checks (OAIDRom); the library
// can't be had here. A plain device: each check asks whether the phone's maker or brand (Build
// fields) is the maker it names.
package com.github.gzuliyujiang.oaid;

import android.os.Build;

public class OAIDRom {

    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHuawei() {
        return is("huawei");
    }

    public static boolean isHonor() {
        return is("honor");
    }

    public static boolean isXiaomi() {
        return is("xiaomi");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isSamsung() {
        return is("samsung");
    }

    public static boolean isMeizu() {
        return is("meizu");
    }

    public static boolean isOnePlus() {
        return is("oneplus");
    }

    public static boolean isLenovo() {
        return is("lenovo");
    }
}
