package com.zm.lib.skinmanager.skinitem;

import com.zm.lib.skinmanager.loader.SkinResources;

/**
 * 可换肤项 - 控件可自己实现，或由ZMSMSkinItemFactory创建
 */
public interface SkinItem {
    /** 用当前皮肤资源刷新 **/
    void apply(SkinResources resources);
}
