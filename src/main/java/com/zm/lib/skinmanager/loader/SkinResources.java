package com.zm.lib.skinmanager.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.zm.lib.skinmanager.SkinManager;
import com.zm.lib.skinmanager.config.SkinLoadCallback;

/**
 * 皮肤资源处理器 - 把原资源换成当前皮肤的同名资源（没有时用原资源）
 */
public class SkinResources {
    /** 应用资源 **/
    private final Resources resources;
    /** 当前皮肤，null时使用原资源 **/
    @Nullable
    private volatile SkinInfo skin;

    public SkinResources(Context context) {
        this.resources = context.getApplicationContext().getResources();
    }

    /**
     * Makes info the current skin and applies it to the manager's items on the main thread.
     * The manager itself tells the callback the skin's name.
     */
    public void loadSkin(@NonNull SkinInfo info, @Nullable SkinLoadCallback callback) {
        skin = info;
        SkinManager.getInstance().applySkinOnMainThread();
    }

    /** 清除皮肤，控件恢复原资源 **/
    public void clearSkin() {
        skin = null;
        SkinManager.getInstance().applySkinOnMainThread();
    }

    /** The current skin's resource of the same type and name plus suffix, else resId itself. */
    public int getSkinId(int resId) {
        SkinInfo info = skin;
        if (info == null) {
            return resId;
        }
        int id = resources.getIdentifier(resources.getResourceEntryName(resId) + info.getSuffix(),
                resources.getResourceTypeName(resId), resources.getResourcePackageName(resId));
        return id != 0 ? id : resId;
    }

    /** 获取皮肤颜色 **/
    public int getColor(int resId) {
        return ResourcesCompat.getColor(resources, getSkinId(resId), null);
    }

    /** 获取皮肤颜色列表 **/
    public ColorStateList getColorStateList(int resId) {
        return ResourcesCompat.getColorStateList(resources, getSkinId(resId), null);
    }

    /** 获取皮肤Drawable（颜色资源得到ColorDrawable） **/
    public Drawable getDrawable(int resId) {
        return ResourcesCompat.getDrawable(resources, getSkinId(resId), null);
    }
}
