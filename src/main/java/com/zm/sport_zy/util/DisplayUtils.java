/*
 * Computes the screen diagonal in inches from the pixel size and the display's per-axis density,
 * rounded to one decimal place. The result is cached in a static field after the first nonzero
 * value. Depending on the SDK level, the pixel size comes from the real display size, a reflective
 * raw-size call, or the plain metrics.
 */
package com.zm.sport_zy.util;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Method;
import java.math.BigDecimal;

/**
 * @fileName: DisplayUtils
 * @note: 屏幕显示工具类
 */
public class DisplayUtils {

    /**
     * 屏幕 对角线 尺寸，英寸为单位
     */
    private static double diagonalInches = 0;

    /**
     * 获取屏幕对角线尺寸，英寸为单位
     */
    public static double getScreenDiagonalInches(Activity activity) {
        // 0 doubles as "not computed", so an attempt that failed is retried on the next call.
        if (diagonalInches != 0) {
            return diagonalInches;
        }
        int realWidth = 0, realHeight = 0;
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {        // 新版本的android 系统有效，可以兼容旧设备，但是通用性不是很好
                Point point = new Point();
                display.getRealSize(point);
                realWidth = point.x;
                realHeight = point.y;
            } else if (sdk < Build.VERSION_CODES.JELLY_BEAN_MR1 && sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // On API levels 14 to 16 the raw sizes are read through reflection.
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) mGetRawW.invoke(display);
                realHeight = (Integer) mGetRawH.invoke(display);
            } else {                // 兼容旧设备，这里除去虚拟导航栏的高度，有待考查
                realWidth = metrics.widthPixels;
                realHeight = metrics.heightPixels;
            }
            // Example: 1080x1920 at 440 dpi on both axes gives about 2.45 by 4.36 inches, a
            // diagonal near 5.01, stored as 5.0.
            float inchX = realWidth / metrics.xdpi;
            float inchY = realHeight / metrics.ydpi;
            diagonalInches = roundTo(Math.sqrt((inchX * inchX) + (inchY * inchY)), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diagonalInches;
    }

    /**
     * @param origin 输入数据
     * @param accuracy 输出数据精度 （小数点后保留位数）
     */
    private static double roundTo(double origin, int accuracy) {
        // Half-up rounding applies to the exact binary value of the double; for example, 5.0071
        // with accuracy 1 gives 5.0.
        BigDecimal b = new BigDecimal(origin);
        return b.setScale(accuracy, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
