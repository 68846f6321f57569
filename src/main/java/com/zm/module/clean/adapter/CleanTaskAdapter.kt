/*
 * Binds each clean-task entry to an item_clean_task row, setting the icon, title, content and
 * button label on every bind so recycled rows show no stale text.
 */
package com.zm.module.clean.adapter

import android.text.SpannableString
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.clean.R
import com.zm.module.clean.data.CleanMainItemEntity

class CleanTaskAdapter (): BaseQuickAdapter<CleanMainItemEntity, BaseViewHolder>(R.layout.item_clean_task) {
    override fun convert(helper: BaseViewHolder, item: CleanMainItemEntity) {
        helper.getView<ImageView>(R.id.img).setImageResource(item.imgId)
        helper.getView<TextView>(R.id.title).text = item.title
        val view=helper.getView<TextView>(R.id.tv_btn_clean)
        // The content is wrapped in a SpannableString with no spans added, so it shows as plain
        // text.
        val string = SpannableString(item.content)
        view.text=item.btnStr
        helper.getView<TextView>(R.id.content).text= string
    }
}
