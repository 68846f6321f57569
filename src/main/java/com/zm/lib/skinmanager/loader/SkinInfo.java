package com.zm.lib.skinmanager.loader;

import androidx.annotation.NonNull;

/**
 * 皮肤信息 - 皮肤资源在应用自身资源中，名称为原资源名加"_皮肤名"
 * (e.g. color "title" in skin "night" is "title_night").
 */
public class SkinInfo {
    /** 资源名后缀 **/
    private final String suffix;

    public SkinInfo(@NonNull String skinName) {
        this.suffix = "_" + skinName;
    }

    /** 获取资源名后缀 **/
    public String getSuffix() {
        return suffix;
    }
}
