/*
 * Skin item for one view: setAttrs receives the parsed map from prefixed attribute name to
 * resource id, and apply redraws each known android attribute from SkinResources, which swaps in
 * the current skin's same-named resource. Tab text colours and the indicator are handled in
 * applyTabs, which apply ends with and refreshTabs reruns through the manager's resources. Until
 * setAttrs is called the map is empty, so apply changes nothing.
 */
package com.zm.lib.skinmanager.skinitem;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zm.lib.skinmanager.SkinConstants.PrefixedAttributeNames;
import com.zm.lib.skinmanager.SkinManager;
import com.zm.lib.skinmanager.loader.SkinResources;

import java.util.Collections;
import java.util.Map;

/**
 * 控件换肤项 - 一个控件及其可换肤属性引用的资源
 * (a TabLayout's tab colours and indicator are refreshed here too)
 */
public class SkinTabLayoutItem implements SkinItem {
    /**
     * State set used to read the selected colour out of the layout's current colour list.
     */
    private static final int[] SELECTED = {android.R.attr.state_selected};
    /** 换肤控件 **/
    private final View view;
    /** 可换肤属性名（带命名空间前缀） **/
    private final String[] attrNames;
    /** 属性名 -> 原资源id **/
    private Map<String, Integer> attrs = Collections.emptyMap();

    public SkinTabLayoutItem(View view, String... attrNames) {
        this.view = view;
        this.attrNames = attrNames;
    }

    /** 获取可换肤属性名 **/
    public String[] getAttrNames() {
        return attrNames;
    }

    /** 设置解析出的属性 **/
    public void setAttrs(Map<String, Integer> attrs) {
        this.attrs = attrs;
    }

    @Override
    public void apply(SkinResources resources) {
        for (Map.Entry<String, Integer> attr : attrs.entrySet()) {
            int id = attr.getValue();
            // Each key is a prefixed name from SkinAttrParser; the casts expect the attribute to
            // suit the view type, e.g. textColor on a TextView.
            switch (attr.getKey()) {
                case PrefixedAttributeNames.androidBackgroundAttr:
                    view.setBackground(resources.getDrawable(id));
                    break;
                case PrefixedAttributeNames.androidTextColorAttr:
                    ((TextView) view).setTextColor(resources.getColorStateList(id));
                    break;
                case PrefixedAttributeNames.androidSrcAttr:
                    ((ImageView) view).setImageDrawable(resources.getDrawable(id));
                    break;
                case PrefixedAttributeNames.androidDrawableStartAttr:
                    TextView text = (TextView) view;
                    Drawable[] drawables = text.getCompoundDrawablesRelative();
                    // Only the start drawable is replaced; the top, end and bottom ones are passed
                    // back from the current relative set.
                    text.setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(id),
                            drawables[1], drawables[2], drawables[3]);
                    break;
                default:
                    // TabLayout attributes: applyTabs
                    break;
            }
        }
        applyTabs(resources);
    }

    /** Applies the current skin to a tab layout's tabs again, once the manager is ready. */
    public void refreshTabs() {
        SkinManager manager = SkinManager.getInstance();
        // Before the manager is ready the call does nothing.
        if (manager.isReady()) {
            applyTabs(manager.getResources());
        }
    }

    private void applyTabs(SkinResources resources) {
        if (!(view instanceof TabLayout)) {
            return;
        }
        TabLayout tabs = (TabLayout) view;
        Integer normal = attrs.get(PrefixedAttributeNames.appTabTextColorAttr);
        Integer selected = attrs.get(PrefixedAttributeNames.appTabSelectedTextColorAttr);
        // If only the selected colour is mapped, the normal colour stays the layout's default and
        // only the selected one comes from the skin; with neither mapped, the text colours are
        // left as they are.
        if (normal != null || selected != null) {
            // The one not given keeps the layout's colour
            ColorStateList current = tabs.getTabTextColors();
            int normalColor = normal != null
                    ? resources.getColor(normal) : current.getDefaultColor();
            // Without a mapped selected colour, the layout's current selected-state colour is
            // kept, falling back to the normal colour when it has none.
            tabs.setTabTextColors(normalColor, selected != null ? resources.getColor(selected)
                    : current.getColorForState(SELECTED, normalColor));
        }
        Integer indicator = attrs.get(PrefixedAttributeNames.appTabIndicatorAttr);
        if (indicator != null) {
            tabs.setSelectedTabIndicator(resources.getDrawable(indicator));
        }
        // Read after the indicator drawable is set, so a mapped colour is applied after any mapped
        // drawable.
        Integer indicatorColor = attrs.get(PrefixedAttributeNames.appTabIndicatorColorAttr);
        if (indicatorColor != null) {
            tabs.setSelectedTabIndicatorColor(resources.getColor(indicatorColor));
        }
    }
}
