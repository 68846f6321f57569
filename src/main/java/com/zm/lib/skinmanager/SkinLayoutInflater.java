/*
 * Creates each view of an inflated layout and picks out the ones to be reskinned. onCreateView
 * first asks the AppCompat delegate given through setDelegate, then falls back to SkinViewCreator.
 * It records the view when the view is itself a SkinItem, or when its tag sets the enable flag in
 * the skin namespace. Each recorded item lands both in this inflater's own list and in
 * SkinManager's active list, where it is painted at once if the manager is ready. applySkin later
 * takes this inflater's items back out of the manager's active list and refreshes tabs on tab
 * layout items.
 */
package com.zm.lib.skinmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.zm.lib.skinmanager.skinitem.SkinItem;
import com.zm.lib.skinmanager.skinitem.SkinTabLayoutItem;
import com.zm.lib.skinmanager.util.SkinViewCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤布局加载工厂 - 通过LayoutInflater.Factory2拦截视图创建
 * 核心作用：
 * 1. 实现LayoutInflater.Factory2接口拦截所有视图创建
 * 2. 识别并收集可换肤的视图（SkinItem）
 */
public class SkinLayoutInflater implements LayoutInflater.Factory2 {
    // 存储本加载器已收集的可换肤控件对象集合
    private List<SkinItem> skinItems = new ArrayList<>();

    /**
     * AppCompat委托对象 - 优先用于创建AppCompat版本的视图
     */
    private AppCompatDelegate delegate;

    /**
     * 视图创建核心方法
     *
     * @param parent  父视图
     * @param name    视图标签名
     * @param context 上下文
     * @param attrs   标签属性集（所有XML属性）
     * @return 创建的视图对象
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // 创建皮肤控件处理对象（用于之后的创建）
        SkinViewCreator skinViewCreator = new SkinViewCreator(context);
        // 1. 优先使用AppCompat委托创建
        View view = (delegate != null) ?
                delegate.createView(parent, name, context, attrs) : null;
        // 2. AppCompat未创建出视图时，交给SkinViewCreator创建
        if (view == null) {
            // Reached when no delegate is set or the delegate returned null. A new SkinViewCreator
            // is built on every call, bound to the current context.
            view = skinViewCreator.onCreateView(name, attrs);
        }

        // 仅处理非空视图
        if (view != null) {
            // 情况1：view本身就是SkinItem（用户已定义可换肤控件）
            if (view instanceof SkinItem) {
                // 加入本加载器的控件集合
                skinItems.add((SkinItem) view);
                // 添加到皮肤管理器的活跃列表
                SkinManager.getInstance().addActiveItem((SkinItem) view);
            }
            // 情况2：XML标签启用了可换肤属性（手动声明需要换肤）
            else if (attrs.getAttributeBooleanValue(
                    SkinConstants.skinNamespace,
                    SkinConstants.enableAttr, //启用控件换肤
                    false)
            ) {
                // 通过管理器创建换肤条目
                SkinItem item = SkinManager.getInstance()
                        .createSkinItem(name, view, attrs, context);

                // createSkinItem returns null when the factory has no item for this tag, and such
                // a view is simply not recorded. A non-null item is already in the manager's
                // active list, so only the local list needs updating.
                if (item != null) {
                    skinItems.add(item);
                }
            }
        }

        // The view is returned whether or not it was recorded, so inflation itself does not depend
        // on skin handling.
        return view;
    }

    /**
     * 简易创建接口（兼容Factory1）
     * 内部重定向到Factory2的create方法
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Passing a null parent sends the one-argument form through the same creation and
        // recording path.
        return onCreateView(null, name, context, attrs);
    }

    /** 设置AppCompat委托对象 */
    public void setDelegate(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 处理本加载器收集的控件
     * 流程：
     * 1. 从皮肤管理器的活跃列表中移除这些控件
     * 2. 对SkinTabLayoutItem调用refreshTabs
     */
    public void applySkin() {
        // 控件集合为空时不处理
        if (skinItems.isEmpty()) {
            // Nothing was recorded, so there is nothing to remove from the manager or refresh.
            return;
        }

        // 从管理器中移除本加载器的控件
        SkinManager.getInstance().removeActiveItems(skinItems);

        // 遍历所有控件
        for (SkinItem skinItem : skinItems) {
            // Only tab layout items get the extra refresh step; other items just leave the
            // manager's active list.
            if (skinItem instanceof SkinTabLayoutItem) {
                ((SkinTabLayoutItem) skinItem).refreshTabs();
            }
        }
    }
}
