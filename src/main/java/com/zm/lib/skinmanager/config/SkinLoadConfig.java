package com.zm.lib.skinmanager.config;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zm.lib.skinmanager.loader.SkinInfo;

/**
 * 皮肤加载配置 - 由库的调用方提供，把皮肤名变成皮肤信息
 */
public interface SkinLoadConfig {
    /**
     * Runs on a background thread. Null means no skin for this name: the plain resources return.
     */
    @Nullable
    @WorkerThread
    SkinInfo buildSkinInfo(String skinName, Object... params);
}
