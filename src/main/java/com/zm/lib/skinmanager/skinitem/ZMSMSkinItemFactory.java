/*
 * Decides from an XML tag name which prefixed attribute names a view's skin item follows. Plain
 * container tags get only the background, an image view also gets its source, a text view gets
 * text colour and start drawable, and a tab layout gets its tab text, selected text and indicator
 * attributes. Each recognised tag returns a SkinTabLayoutItem built from the view and those names.
 * Any other tag returns null, so the caller can leave that view out of skinning.
 */
package com.zm.lib.skinmanager.skinitem;

import android.view.View;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.SkinConstants.PrefixedAttributeNames;
import com.zm.lib.skinmanager.SkinConstants.ViewTypeNames;

/**
 * 换肤项工厂 - 按XML标签名决定控件可换肤的属性
 */
public class ZMSMSkinItemFactory {

    /** Null for tag names that are not in SkinConstants.ViewTypeNames. */
    @Nullable
    public SkinTabLayoutItem createItem(String tagName, View view) {
        // The tag is matched exactly against the ViewTypeNames constants, so a name spelled
        // another way, such as a fully qualified one, falls to default. A null tagName throws here
        // and never reaches default.
        switch (tagName) {
            case ViewTypeNames.view:
            case ViewTypeNames.linearLayout:
            case ViewTypeNames.relativeLayout:
            case ViewTypeNames.frameLayout:
            case ViewTypeNames.constraintLayout:
                // Five container tags reach this one case by falling through.
                return new SkinTabLayoutItem(view, PrefixedAttributeNames.androidBackgroundAttr);
            case ViewTypeNames.imageView:
                return new SkinTabLayoutItem(view, PrefixedAttributeNames.androidBackgroundAttr,
                        PrefixedAttributeNames.androidSrcAttr);
            case ViewTypeNames.textView:
                return new SkinTabLayoutItem(view, PrefixedAttributeNames.androidBackgroundAttr,
                        PrefixedAttributeNames.androidTextColorAttr,
                        PrefixedAttributeNames.androidDrawableStartAttr);
            case ViewTypeNames.tabLayout:
                return new SkinTabLayoutItem(view, PrefixedAttributeNames.androidBackgroundAttr,
                        PrefixedAttributeNames.appTabTextColorAttr,
                        PrefixedAttributeNames.appTabSelectedTextColorAttr,
                        PrefixedAttributeNames.appTabIndicatorAttr,
                        PrefixedAttributeNames.appTabIndicatorColorAttr);
            default:
                return null;
        }
    }
}
