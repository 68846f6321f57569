/*
 * Fills each hw_item_song row of a BaseQuickAdapter list from a KingSongEntity, showing its
 * drawable resource and its title.
 */
package com.zm.sport_zy.adapter

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ys.peaswalk.R
import com.zm.sport_zy.bean.KingSongEntity

/**
 * The tip sounds: each item shows the sound's picture and its title.
 */
class HwHomeSongAdapter(private val mContext: Context) :
    BaseQuickAdapter<KingSongEntity, BaseViewHolder>(R.layout.hw_item_song) {

    override fun convert(holder: BaseViewHolder, item: KingSongEntity) {
        // AppCompatResources loads the drawable from item.resId with the adapter's context, which
        // also inflates vector drawables on older platforms.
        holder.setImageDrawable(R.id.iv_song, AppCompatResources.getDrawable(mContext, item.resId))
        holder.setText(R.id.tv_song, item.title)
    }
}
