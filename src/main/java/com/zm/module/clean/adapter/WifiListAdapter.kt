/*
 * A RecyclerView adapter that lists Wi-Fi networks, one row per network with a name, a signal icon
 * and one of two buttons. Each bind picks the text colour and visible button from the connected
 * flag, and the icon from encryption plus level. Row taps go to an optional ItemClickListener, and
 * setData replaces the list wholesale.
 */
package com.zm.module.clean.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zm.module.clean.R
import com.zm.module.clean.data.Wifi

class WifiListAdapter(wifiList: List<Wifi>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This field is lateinit with no default. Because onBindViewHolder checks isInitialized, rows
     * bound before setItemClickListener get no click handlers until they are bound again.
     */
    private lateinit var connectListener: ItemClickListener
    /**
     * Holds the caller's list by reference; setData replaces the reference.
     */
    private var wifiList: List<Wifi> = wifiList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.wifi_list_item, parent, false)
        return ViewHolderList(view, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderList) {
            holder.wifiName.text = wifiList[position].name
            // Connected rows hide the connect button, show the connected one and turn the name
            // green. Other rows set both buttons and the colour back, which recycled holders need.
            if (wifiList[position].isConnected) {
                holder.wificrack.visibility = View.GONE
                holder.wifiConnected.visibility = View.VISIBLE
                holder.wifiName.setTextColor(Color.parseColor("#35C600"))
            } else {
                holder.wificrack.visibility = View.VISIBLE
                holder.wifiConnected.visibility = View.GONE
                holder.wifiName.setTextColor(Color.BLACK)
            }
            if (wifiList[position].isEncrypt) {
                // Level 0 and level 1 map to the first two icons. Any other value, including
                // negatives or values above 2, falls to the third.
                when (wifiList[position].level) {
                    0 -> holder.wifiIcon.setImageResource(R.drawable.qyny_wifi_level_1_key)
                    1 -> holder.wifiIcon.setImageResource(R.drawable.qyny_wifi_level_2_key)
                    else -> holder.wifiIcon.setImageResource(R.drawable.qyny_wifi_level_3_key)
                }
            } else {
                when (wifiList[position].level) {
                    0 -> holder.wifiIcon.setImageResource(R.drawable.qyny_wifi_level_1)
                    1 -> holder.wifiIcon.setImageResource(R.drawable.qyny_wifi_level_2)
                    else -> holder.wifiIcon.setImageResource(R.drawable.qyny_wifi_level_3)
                }
            }
            if (this::connectListener.isInitialized) {
                holder.connectNameLayout.setOnClickListener {
                    // The position captured at bind time is passed, not the holder's current
                    // adapter position.
                    connectListener.onNameClick(position)
                }
                holder.wificrack.setOnClickListener {
                    connectListener.onConnectClick(position)
                }
                holder.wifiConnected.setOnClickListener {
                    connectListener.onConnectedClick(position)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return wifiList.size
    }

    fun setData(data: List<Wifi>) {
        // Replaces the list and redraws every row without diffing.
        wifiList = data
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: ItemClickListener) {
        connectListener = listener
    }

    inner class ViewHolderList(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
        val connectNameLayout: LinearLayout = view.findViewById(R.id.wifi_connect_name)
        val wifiIcon: ImageView = view.findViewById(R.id.wifi_ico)
        val wifiName: TextView = view.findViewById(R.id.wifi_name)
        val wificrack: Button = view.findViewById(R.id.wifiConnect)
        val wifiConnected: Button = view.findViewById(R.id.wifiConnected)
    }

    interface ItemClickListener {
        /**
         * onNameClick has an empty default body, so implementers need only the two button
         * callbacks.
         */
        fun onNameClick(position: Int) {}
        fun onConnectClick(position: Int)
        fun onConnectedClick(position: Int)
    }
}
