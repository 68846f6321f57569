package com.zm.lib.skinmanager.config;

/**
 * 换肤状态监听 - 由库的调用方提供，在主线程收到皮肤名
 */
public interface SkinLoadCallback {
    /** 皮肤状态变化 **/
    void onStateChanged(String skinName);
}
