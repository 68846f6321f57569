/*
 * Coordinates skin loading and the views that follow it, through one process-wide instance. init
 * must run first, because isReady needs the enabled flag from preferences, a config and a
 * SkinResources. loadSkin asks the config for a SkinInfo, then has SkinResources either load that
 * skin or clear the current one, always off the main thread and under a shared lock. Items enter
 * through the active list, filled during inflation, or through the pending list. Each is painted
 * on entry when the manager is ready, and applySkinOnMainThread repaints both lists.
 */
package com.zm.lib.skinmanager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.zm.lib.skinmanager.config.SkinLoadCallback;
import com.zm.lib.skinmanager.config.SkinLoadConfig;
import com.zm.lib.skinmanager.loader.SkinInfo;
import com.zm.lib.skinmanager.loader.SkinResources;
import com.zm.lib.skinmanager.parser.SkinAttrParser;
import com.zm.lib.skinmanager.skinitem.SkinItem;
import com.zm.lib.skinmanager.skinitem.SkinTabLayoutItem;
import com.zm.lib.skinmanager.skinitem.ZMSMSkinItemFactory;
import com.zm.lib.skinmanager.util.SkinPreferences;

import java.util.ArrayList;
import java.util.List;

public class SkinManager {
    /** 单例实例 **/
    private static volatile SkinManager instance;
    /** 换肤加载监听器 **/
    @Nullable
    private SkinLoadCallback stateListener;
    /** 加载锁 **/
    private final Object lock = new Object();
    /** 主线程Handler **/
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 活跃换肤项列表 **/
    private final List<SkinItem> activeItems = new ArrayList<>();
    /** 挂起换肤项列表 **/
    private final List<SkinItem> pendingItems = new ArrayList<>();
    /** 是否启用 **/
    private boolean enabled;
    /** 皮肤加载配置 **/
    private SkinLoadConfig config;
    /** 资源处理器 **/
    private volatile SkinResources resources;
    /** 换肤项工厂 **/
    private ZMSMSkinItemFactory itemFactory = new ZMSMSkinItemFactory();
    /** 属性解析器 **/
    private SkinAttrParser attrParser = new SkinAttrParser();

    private SkinManager() {}

    /** 获取单例实例 **/
    public static SkinManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance. The second check inside the lock stops two threads that both saw null
        // from each creating one.
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the enabled flag from preferences only here. enable and disable only write the
     * preference, so a change reaches isReady only after init runs again.
     */
    public void init(Context context, @NonNull SkinLoadConfig config) {
        this.config = config;
        this.resources = new SkinResources(context);
        this.enabled = SkinPreferences.isEnabled(context);
    }

    /** 加载指定皮肤 **/
    public void loadSkin(@NonNull String skinName, Object... params) {
        // Without init, or with skinning turned off, the request is dropped and no listener is
        // called.
        if (!isReady()) return;

        // A main-thread call is handed to the shared AsyncTask pool so loading does not block the
        // UI thread. A call from any other thread loads in place.
        if (isMainThread()) {
            // 主线程调用 → 切到子线程执行加载逻辑
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                performLoad(skinName, params);
            });
        } else {
            // 子线程调用 → 直接执行加载逻辑
            synchronized (lock) {
                // The notice is posted to the main thread so the listener runs there, whichever
                // thread does the loading.
                mainHandler.post(() -> notifyStart(skinName));
                loadSkinInBackground(skinName, params);
            }
        }
    }

    // 判断是否为主线程
    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // 核心加载逻辑（内部方法）
    private void performLoad(String skinName, Object[] params) {
        synchronized (lock) {
            // Posts notifyFinish to the main thread and then loads. Both notify methods report
            // only the skin name through onStateChanged.
            mainHandler.post(() -> notifyFinish(skinName));
            loadSkinInBackground(skinName, params);
        }
    }

    // 后台加载核心（子线程执行）
    @WorkerThread
    private void loadSkinInBackground(@NonNull String skinName, Object... params) {
        // The config maps the name and extra parameters to a SkinInfo. A null result clears the
        // current skin instead of loading one.
        SkinInfo info = config.buildSkinInfo(skinName, params);
        if (info != null) {
            resources.loadSkin(info, stateListener);
        } else {
            resources.clearSkin(); // 清除资源也放在后台
        }
    }

    /** 在主线程应用皮肤到所有控件 **/
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void applySkinOnMainThread() {
        if (!isReady()) return;
        // Repaints at once when already on the main thread and posts the work otherwise. Nothing
        // happens while the manager is not ready.
        runOnMainThread(() -> applySkinToAllItems());
    }

    private void applySkinToAllItems() {
        for (SkinItem item : activeItems) {
            item.apply(resources);
        }
        synchronized (pendingItems) {
            for (SkinItem item : pendingItems) {
                item.apply(resources);
            }
        }
    }

    private void notifyStart(String skinName) {
        if (stateListener != null) {
            stateListener.onStateChanged(skinName);
        }
    }

    /**
     * Runs inline on the main thread so the caller there sees the result immediately. From any
     * other thread it is queued on the main looper instead.
     */
    private void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void notifyFinish(String skinName) {
        if (stateListener != null) {
            stateListener.onStateChanged(skinName);
        }
    }

    /** 添加挂起换肤项（同步于挂起列表） **/
    public void addPendingItem(SkinItem item) {
        // The item is stored first and, when ready, painted on the main thread. From a worker
        // thread the paint is only posted, so it runs after this lock is released.
        synchronized (pendingItems) {
            pendingItems.add(item);
            if (isReady()) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        item.apply(resources);
                    }
                });
            }
        }
    }

    /** 移除挂起换肤项（同步于挂起列表） **/
    public void removePendingItem(SkinItem item) {
        synchronized (pendingItems) {
            pendingItems.remove(item);
        }
    }

    /** 检查管理器就绪状态 **/
    public boolean isReady() {
        // All three conditions must hold. setConfig alone cannot make the manager ready without
        // init supplying resources and the flag.
        return enabled && config != null && resources != null;
    }

    /** 获取资源处理器 **/
    public SkinResources getResources() {
        return resources;
    }

    /** 获取换肤项工厂 **/
    public ZMSMSkinItemFactory getItemFactory() {
        return itemFactory;
    }

    /** 获取属性解析器 **/
    public SkinAttrParser getAttrParser() {
        return attrParser;
    }

    /** 设置皮肤加载监听 **/
    public void setStateListener(@Nullable SkinLoadCallback listener) {
        this.stateListener = listener;
    }

    /** 启用换肤功能 **/
    public void enable(Context context) {
        SkinPreferences.setEnabled(context, true);
    }

    /** 禁用换肤功能 **/
    public void disable(Context context) {
        SkinPreferences.setEnabled(context, false);
    }

    /** 设置皮肤加载配置 **/
    public void setConfig(@NonNull SkinLoadConfig config) {
        this.config = config;
    }

    /** 重置资源处理器（持有加载锁） **/
    public void resetResources() {
        // Taking the load lock makes a clear wait for any load already in progress.
        synchronized (lock) {
            if (resources != null) {
                resources.clearSkin();
            }
        }
    }

    /** 创建换肤项 **/
    @Nullable
    public SkinItem createSkinItem(String type, View view,
                                   AttributeSet attrs,
                                   Context context) {
        // A null from the factory means this tag has no skin item, so null is returned with
        // nothing recorded.
        SkinTabLayoutItem item = itemFactory.createItem(type, view);
        if (item != null) {
            // 解析属性
            item.setAttrs(attrParser.parse(item.getAttrNames(), attrs, context));

            // 添加到活跃列表
            activeItems.add(item);

            // 立即应用（如果已就绪）
            if (isReady()) {
                // Paints with the current skin right away, so a view inflated after a skin was
                // loaded already matches it.
                item.apply(resources);
            }
        }
        return item;
    }

    /** 添加换肤项 **/
    void addActiveItem(SkinItem item) {
        activeItems.add(item);
        if (isReady()) {
            item.apply(resources);
        }
    }

    /** 批量添加 **/
    void addActiveItems(List<SkinItem> items) {
        // Unlike addActiveItem, items added in bulk are not painted until the next
        // applySkinOnMainThread.
        activeItems.addAll(items);
    }

    /** 批量移除 **/
    void removeActiveItems(List<SkinItem> items) {
        // removeAll drops every entry equal to any listed item; SkinLayoutInflater.applySkin uses
        // this to take back its own items.
        activeItems.removeAll(items);
    }
}
