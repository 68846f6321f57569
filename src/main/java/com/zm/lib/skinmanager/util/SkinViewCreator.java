package com.zm.lib.skinmanager.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 控件创建器 - 按标签名反射创建控件（AppCompat未创建时使用）
 */
public class SkinViewCreator {
    /** 框架控件的包名前缀（短标签名） **/
    private static final String[] PREFIXES =
            {"android.widget.", "android.view.", "android.webkit."};
    private final Context context;

    public SkinViewCreator(Context context) {
        this.context = context;
    }

    /**
     * Builds the view with its (Context, AttributeSet) constructor. Null when the tag is no view
     * class that can be built so; LayoutInflater then builds it itself.
     */
    @Nullable
    public View onCreateView(String name, AttributeSet attrs) {
        if (name.indexOf('.') != -1) {
            return createView(name, attrs);
        }
        for (String prefix : PREFIXES) {
            View view = createView(prefix + name, attrs);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    @Nullable
    private View createView(String className, AttributeSet attrs) {
        try {
            return context.getClassLoader().loadClass(className).asSubclass(View.class)
                    .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
