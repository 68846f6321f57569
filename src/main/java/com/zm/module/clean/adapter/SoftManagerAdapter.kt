/*
 * Binds each installed-app entry to a row showing its icon, a label loaded through the package
 * manager, a formatted size and a selected state taken from isChecked.
 */
package com.zm.module.clean.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.clean.R
import entity.AppInfoEntity
import utils.file.FileUtils

class SoftManagerAdapter () : BaseQuickAdapter<AppInfoEntity, BaseViewHolder>(R.layout.item_soft_manager) {
    override fun convert(helper: BaseViewHolder, item: AppInfoEntity) {
        helper.getView<ImageView>(R.id.app_logo).setImageDrawable(item.drawable)
        helper.getView<TextView>(R.id.app_name).text =
            item.packageInfo.applicationInfo.loadLabel(context.packageManager)
        helper.getView<TextView>(R.id.app_size).text = FileUtils.formatFileSize(item.size)
        // To toggle the selection, update the entity and rebind the row. The divider below is
        // hidden only for the last row in data.
        helper.getView<ImageView>(R.id.app_select).isSelected=item.isChecked
        //设置线是否显示
        helper.getView<View>(R.id.line)
            .visibility = if(helper.adapterPosition != data.size-1) View.VISIBLE else View.GONE

    }
}
