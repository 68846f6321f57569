/*
 * A RecyclerView adapter that shows a list of ring entries, each row with a title and two image
 * buttons. The host replaces the whole list through updateItems and handles taps by assigning the
 * two callback properties, which receive the bound position and the entry.
 */
package com.zm.module.clean.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zm.module.clean.R
import com.zm.module.clean.data.RingEntity

/**
 * 列表适配器
 */
class RingAdapter : RecyclerView.Adapter<RingAdapter.AddCarViewHolder>() {
    /**
     * The adapter owns this list; updateItems copies into it rather than keeping the caller's
     * list.
     */
    private var items: MutableList<RingEntity>? = ArrayList<RingEntity>()
     var editMode = false
    var itemItemClickListener:((Int, RingEntity) -> Unit) = { _, _ -> }
    var itemPlayClickListener:((Int, RingEntity) -> Unit) = { _, _ -> }
    //获取item布局
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddCarViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ring, parent, false)
        return AddCarViewHolder(v)
    }

    //item数量
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    //设置数据
    override fun onBindViewHolder(holder: AddCarViewHolder, position: Int) {
        items?.get(position)?.let { ring ->
            holder.titleView.text = ring.title
            // The position is captured when the row is bound, so the callbacks report the index
            // the row had at its last bind.
            holder.addView.setOnClickListener { itemItemClickListener.invoke(position,ring) }
            holder.startView.setOnClickListener { itemPlayClickListener.invoke(position,ring) }
        }
    }

    //更新数据
    fun updateItems(dataList: List<RingEntity>?) {
        // A null list is ignored and the current rows stay; an empty list clears them.
        if (dataList == null) {
            return
        }
        items?.clear()
        items?.addAll(dataList)
        notifyDataSetChanged()
    }

    //View 缓存
    class AddCarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: AppCompatTextView = itemView.findViewById(R.id.tv_title)
        val addView: AppCompatImageView = itemView.findViewById(R.id.iv_add)
        val startView: AppCompatImageView = itemView.findViewById(R.id.iv_start)
    }
}
