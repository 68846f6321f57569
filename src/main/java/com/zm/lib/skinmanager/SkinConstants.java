/*
 * Holds the string keys the skin library matches against layout XML: the custom skin namespace
 * with its enable flag, the framework and app namespaces, resource type names, bare and
 * namespace-prefixed attribute names, and view tag names. Every member is a compile-time constant
 * grouped in a nested class, and the class has no behaviour of its own.
 */
package com.zm.lib.skinmanager;

import androidx.annotation.RestrictTo;

/**
 * The annotation marks these keys as internal to the library rather than part of its public API.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SkinConstants {
    /** 皮肤属性命名空间 **/
    public static final String skinNamespace = "http://schemas.android.com/clskinmanager";
    /** 原生属性命名空间 **/
    public static final String androidNamespace = "http://schemas.android.com/apk/res/android";
    /** 应用命名空间 **/
    public static final String appNamespace = "http://schemas.android.com/apk/res-auto";
    /** 开启控件换肤，不开启换肤的不进入缓存 **/
    public static final String enableAttr = "enable";

    public static class ResourceTypeNames {
        /** 颜色类型名称 **/
        public static final String color = "color";
        /** Drawable类型名称 **/
        public static final String drawable = "drawable";
    }

    /**
     * These are bare attribute names with no namespace. The tab entries are attributes of the
     * material TabLayout, declared in the app namespace rather than the framework one.
     */
    public static class SkinAttributeNames {
        /** 背景属性 **/
        public static final String backgroundAttr = "background";
        /** 文字颜色属性 **/
        public static final String textColorAttr = "textColor";
        /** 图片源属性 **/
        public static final String srcAttr = "src";
        /** 兼容图片源属性 **/
        public static final String srcCompatAttr = "srcCompat";
        /** 文字起始位置图片属性 **/
        public static final String drawableStartAttr = "drawableStart";
        /** 文字属性 **/
        public static final String textAttr = "text";

        public static final String tabSelectedTextColorAttr = "tabSelectedTextColor";
        public static final String tabTextColorAttr = "tabTextColor";
        public static final String tabIndicatorAttr = "tabIndicator";
        public static final String tabIndicatorColorAttr = "tabIndicatorColor";
    }

    /**
     * Each value joins a namespace prefix and an attribute name with an underscore. For example,
     * android plus textColor gives android_textColor, and app plus tabIndicator gives
     * app_tabIndicator.
     */
    public static class PrefixedAttributeNames {
        public static final String androidBackgroundAttr = "android_background";
        public static final String androidTextColorAttr = "android_textColor";
        public static final String androidSrcAttr = "android_src";
        public static final String androidSrcCompatAttr = "android_srcCompat";
        public static final String androidDrawableStartAttr = "android_drawableStart";
        public static final String androidTextAttr = "android_text";
        public static final String appTabTextColorAttr = "app_tabTextColor";
        public static final String appTabSelectedTextColorAttr = "app_tabSelectedTextColor";
        public static final String appTabIndicatorAttr = "app_tabIndicator";
        public static final String appTabIndicatorColorAttr = "app_tabIndicatorColor";
    }

    public static class ViewTypeNames {
        public static final String imageView = "ImageView";
        public static final String view = "View";
        public static final String linearLayout = "LinearLayout";
        public static final String relativeLayout = "RelativeLayout";
        public static final String frameLayout = "FrameLayout";
        /**
         * ConstraintLayout and TabLayout carry full package names because an XML tag for a class
         * outside the framework widget packages must spell out the whole class name.
         */
        public static final String constraintLayout = "androidx.constraintlayout.widget.ConstraintLayout";
        public static final String textView = "TextView";
        public static final String tabLayout = "com.google.android.material.tabs.TabLayout";
    }
}
