package com.zm.lib.skinmanager.parser;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 属性解析器 - 从XML属性中取出可换肤属性引用的资源
 */
public class SkinAttrParser {

    /**
     * @param attrNames prefixed names (SkinConstants.PrefixedAttributeNames) the item can skin
     * @return prefixed name to the resource id it references; literal values are left out
     */
    public Map<String, Integer> parse(String[] attrNames, AttributeSet attrs, Context context) {
        List<String> wanted = Arrays.asList(attrNames);
        Resources res = context.getResources();
        Map<String, Integer> result = new HashMap<>();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            int nameRes = attrs.getAttributeNameResource(i);
            int value = attrs.getAttributeResourceValue(i, 0);
            if (nameRes == 0 || value == 0) {
                continue;
            }
            // android: attributes belong to the framework, app: ones to the app and its libraries
            String prefix = "android".equals(res.getResourcePackageName(nameRes))
                    ? "android" : "app";
            String key = prefix + "_" + attrs.getAttributeName(i);
            if (wanted.contains(key)) {
                result.put(key, value);
            }
        }
        return result;
    }
}
