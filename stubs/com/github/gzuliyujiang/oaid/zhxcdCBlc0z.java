// Stands in for the OAID library's (com.github.gzuliyujiang.oaid) ROM checks, under the names the
// code calls; the library can't be had here. A plain device: each check asks whether the phone's
// maker or brand (Build fields) is one given maker; which maker a name meant is not known here.
package com.github.gzuliyujiang.oaid;

import android.os.Build;

public class zhxcdCBlc0z {

    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean zhxcdwX3MP6x() {
        return is("huawei");
    }

    public static boolean zhxcdwyvO6NM() {
        return is("honor");
    }

    public static boolean zhxcd1IWcQyf() {
        return is("xiaomi");
    }

    public static boolean zhxcdc8BHxDL() {
        return is("oppo");
    }

    public static boolean zhxcddy1btjU() {
        return is("vivo");
    }

    public static boolean zhxcdintG4Ig() {
        return is("samsung");
    }

    public static boolean zhxcdFbTZEGI() {
        return is("meizu");
    }

    public static boolean zhxcd2MK40Fi() {
        return is("oneplus");
    }

    public static boolean zhxcd1dShWpk() {
        return is("lenovo");
    }
}
