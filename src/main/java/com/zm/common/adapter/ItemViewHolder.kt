/*
 * Base RecyclerView holder that keeps the last bound item behind a SoftReference and forwards
 * clicks and long clicks on the whole row to typed listeners, with the item, row view and
 * layoutPosition. Subclasses overriding bind must call super so the listeners see the current
 * item.
 */
package com.zm.common.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.SoftReference

abstract class ItemViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Listeners receive null when bind was never called or the referenced item has been cleared.
     */
    protected var itemRef: SoftReference<T?>? = null

    /*** 单击事件监听器*/
    private var onItemClickListener: OnItemClickListener<T>? = null

    /*** 长按事件监听器*/
    private var onItemLongClickListener: OnItemLongClickListener<T>? = null

    open fun getOnItemClickListener(): OnItemClickListener<T>? = onItemClickListener

    fun getOnItemLongClickListener(): OnItemLongClickListener<T>? = onItemLongClickListener

    open fun bind(item: T?) {
        itemRef = SoftReference(item)
    }

    open fun setOnItemClickListener(clickListener: OnItemClickListener<T>?) {
        itemView.setOnClickListener {
            clickListener?.onItemClick(itemRef?.get(), itemView, layoutPosition)
        }
        onItemClickListener = clickListener
    }

    fun setOnItemLongClickListener(longClickListener: OnItemLongClickListener<T>?) {
        // With no listener, the long click still returns true, so it counts as consumed.
        itemView.setOnLongClickListener { v: View? ->
            longClickListener?.onItemLoneClick(itemRef?.get(), itemView, layoutPosition)
                ?: true
        }
        onItemLongClickListener = longClickListener
    }
}
