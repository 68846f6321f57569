/*
 * Shows three tip switches and a three-column grid of nine sounds, keeping all of their state in
 * one JSON string stored in shared preferences under SONG_DATE_KEY. The JSON holds an on/off flag
 * and a sound position for each of the slots 1, 2 and 3, which map to the CrCd, DlCm and BcCd
 * keys. Tapping a sound opens HwTipsDialogFragment, and its callback saves the sound for the
 * chosen slot through saveMusicPosition and then switches that slot on through setTipOpen. Both
 * methods read the JSON, change it and write it back, while refreshIcons only reads it to pick the
 * icons. Views are looked up in onFragmentFirstVisible, so rootView must already have been set by
 * onCreateView.
 */
package com.zm.sport_zy.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.ys.peaswalk.R
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.utils.LogUtils
import com.zm.common.utils.StringUtils
import com.zm.common.utils.ToastUtils
import com.zm.sport_zy.adapter.HwHomeSongAdapter
import com.zm.sport_zy.bean.KingSongEntity
import com.zm.sport_zy.util.GridItemDecoration

import configs.getSp

import org.json.JSONObject

import utils.ResourceHelper

/**
 * ARouter registers this fragment under this path, so it can be opened by its route string instead
 * of by its class.
 */
@Route(path = "/module_flavor/battery_tips")
class HwBatteryTipsFragment : BaseFragment() {
    /**
     * The six icons form one open/close pair per slot, and each method that sets them shows one
     * icon of a pair and hides the other.
     */
    private var threeCloseIcon: AppCompatImageView? = null
    private var twoOpenIcon: AppCompatImageView? = null

    private var twoCloseIcon: AppCompatImageView? = null

    private var threeOpenIcon: AppCompatImageView? = null

    private var oneCloseIcon: AppCompatImageView? = null

    private var oneOpenIcon: AppCompatImageView? = null

    private var rootView: View? = null
    private var backButton: LinearLayout? = null

    /**
     * The list is filled in onFragmentFirstVisible. A grid index plus one is saved as the music
     * position, so 0 in the JSON means no sound has been chosen yet.
     */
    private var songs: MutableList<KingSongEntity> = mutableListOf()
    /**
     * The adapter is lazy, so requireActivity runs on first use, after the fragment is attached.
     */
    private val songAdapter by lazy { HwHomeSongAdapter(requireActivity()) }


    /**
     * Saves the sound for slot position (1 to 3) and leaves the on/off flags alone. For example,
     * position 2 with musicPosition 5 sets dlCmTipMusicPosition to 5. Any other position writes no
     * sound but still saves the JSON.
     */
    private fun saveMusicPosition(position: Int, musicPosition: Int) {
        val string = getSp(Kue.kue).getString(SONG_DATE_KEY, "")
        val jsonObject: JSONObject
        if (!StringUtils.isEmpty(string)) {
            jsonObject = JSONObject(string!!)
        } else {
            jsonObject = JSONObject()
        }

        // When nothing is stored yet, all six keys get default values. Later getBoolean and getInt
        // calls depend on these keys being present.
        if (StringUtils.isEmpty(string)) {
            jsonObject.put("isOpenCrCdTip", false)
            jsonObject.put("isOpenDlCmTip", false)
            jsonObject.put("isOpenBcCdTip", false)
            jsonObject.put("crCdTipMusicPosition", 0)
            jsonObject.put("dlCmTipMusicPosition", 0)
            jsonObject.put("bcCdTipMusicPosition", 0)
        }

        if (position == 1) {
            jsonObject.put("crCdTipMusicPosition", musicPosition)
        }
        if (position == 2) {
            jsonObject.put("dlCmTipMusicPosition", musicPosition)
        }
        if (position == 3) {
            jsonObject.put("bcCdTipMusicPosition", musicPosition)
        }
        LogUtils.debug("BATTERY_TAG", "saveDate2保存的数据" + jsonObject.toString())
        // apply writes to disk in the background but updates the in-memory preferences at once.
        // setTipOpen, which runs right after this in the dialog callback, therefore already sees
        // the new sound position.
        val edit = getSp(Kue.kue).edit()
        edit.putString(SONG_DATE_KEY, jsonObject.toString())
        edit.apply()
    }

    /**
     * When no JSON is stored, this returns without touching the views, so the layout's own default
     * visibility stays in place.
     */
    private fun refreshIcons() {
        val string = getSp(Kue.kue).getString(SONG_DATE_KEY, "")
        LogUtils.debug("BATTERY_TAG", "updateUI保存的数据" + string)
        if (!StringUtils.isEmpty(string)) {
            val jsonObject = JSONObject(string!!)
            val isOpenCrCdTip = jsonObject.getBoolean("isOpenCrCdTip")
            val isOpenDlCmTip = jsonObject.getBoolean("isOpenDlCmTip")
            val isOpenBcCdTip = jsonObject.getBoolean("isOpenBcCdTip")
            //第一个
            if (isOpenCrCdTip) {
                oneOpenIcon?.visibility = View.VISIBLE
                oneCloseIcon?.visibility = View.GONE
            } else {
                oneOpenIcon?.visibility = View.GONE
                oneCloseIcon?.visibility = View.VISIBLE
            }
            //第二个
            if (isOpenDlCmTip) {
                twoOpenIcon?.visibility = View.VISIBLE
                twoCloseIcon?.visibility = View.GONE
            } else {
                twoOpenIcon?.visibility = View.GONE
                twoCloseIcon?.visibility = View.VISIBLE
            }

            //第三个
            if (isOpenBcCdTip) {
                threeOpenIcon?.visibility = View.VISIBLE
                threeCloseIcon?.visibility = View.GONE
            } else {
                threeOpenIcon?.visibility = View.GONE
                threeCloseIcon?.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Switches slot position on or off and updates its icon pair. Switching on is refused when the
     * slot's sound position is 0. For example, slot 1 with crCdTipMusicPosition 0 and isOpen true
     * only shows a toast, so nothing is saved and the icons do not change. Switching off is never
     * refused.
     */
    private fun setTipOpen(position: Int,isOpen: Boolean) {
        val string = getSp(Kue.kue).getString(SONG_DATE_KEY, "")
        val jsonObject: JSONObject
        if (!StringUtils.isEmpty(string)) {
            jsonObject = JSONObject(string!!)
        } else {
            jsonObject = JSONObject()
        }

        if (StringUtils.isEmpty(string)) {
            jsonObject.put("isOpenCrCdTip", false)
            jsonObject.put("isOpenDlCmTip", false)
            jsonObject.put("isOpenBcCdTip", false)
            jsonObject.put("crCdTipMusicPosition", 0)
            jsonObject.put("dlCmTipMusicPosition", 0)
            jsonObject.put("bcCdTipMusicPosition", 0)
        }

        if (position == 1) {
            // The flag is put into the local object before the check. If the method returns early,
            // that change is never written back.
            jsonObject.put("isOpenCrCdTip", isOpen)
            if (jsonObject.getInt("crCdTipMusicPosition") == 0 && isOpen) {
                ToastUtils.toast("请先设置提示音")
                return
            }
            if (isOpen) {
                oneCloseIcon?.visibility = View.GONE
                oneOpenIcon?.visibility = View.VISIBLE
            } else {
                oneOpenIcon?.visibility = View.GONE
                oneCloseIcon?.visibility = View.VISIBLE
            }
        }
        if (position == 2) {
            jsonObject.put("isOpenDlCmTip", isOpen)
            if (jsonObject.getInt("dlCmTipMusicPosition") == 0 && isOpen) {
                ToastUtils.toast("请先设置提示音")
                return
            }

            if (isOpen) {
                twoCloseIcon?.visibility = View.GONE
                twoOpenIcon?.visibility = View.VISIBLE
            } else {
                twoOpenIcon?.visibility = View.GONE
                twoCloseIcon?.visibility = View.VISIBLE
            }
        }

        if (position == 3) {
            jsonObject.put("isOpenBcCdTip", isOpen)
            if (jsonObject.getInt("bcCdTipMusicPosition") == 0 && isOpen) {
                ToastUtils.toast("请先设置提示音")
                return
            }
            if (isOpen) {
                threeCloseIcon?.visibility = View.GONE
                threeOpenIcon?.visibility = View.VISIBLE
            } else {
                threeOpenIcon?.visibility = View.GONE
                threeCloseIcon?.visibility = View.VISIBLE
            }
        }

        // Saving happens only after the slot's branch has finished, so every early return above
        // skips it, including the defaults added for an empty store.
        LogUtils.debug("BATTERY_TAG", "saveDate1保存的数据" + jsonObject.toString())
        val edit = getSp(Kue.kue).edit()
        edit.putString(SONG_DATE_KEY, jsonObject.toString())
        edit.apply()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is looked up by its resource name through ResourceHelper instead of through a
        // generated R constant.
        rootView = inflater.inflate(ResourceHelper.getLayout(context, "fragment_hw_battery_tips"), container, false)
        return rootView
    }

    /**
     * Binds the views, fills the grid and attaches the click handlers. Everything here reads views
     * from rootView.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        backButton = rootView?.findViewById(com.zm.sport_zy.R.id.ll_back)

        oneOpenIcon = rootView?.findViewById(R.id.iv_one_open)
        oneCloseIcon = rootView?.findViewById(R.id.iv_one_close)
        twoOpenIcon = rootView?.findViewById(R.id.iv_two_open)
        twoCloseIcon = rootView?.findViewById(R.id.iv_two_close)
        threeOpenIcon = rootView?.findViewById(R.id.iv_three_open)
        threeCloseIcon = rootView?.findViewById(R.id.iv_three_close)

        backButton?.setOnClickListener {
            router.back()
        }

        // The order matters: grid index 0 to 8 follows this list, and the saved position is that
        // index plus one, from 1 to 9.
        songs.add(KingSongEntity(R.mipmap.hw_song_one,"电梯音"))
        songs.add(KingSongEntity(R.mipmap.hw_song_two,"海绵宝宝"))
        songs.add(KingSongEntity(R.mipmap.hw_song_three,"技能释放"))
        songs.add(KingSongEntity(R.mipmap.hw_song_four,"科幻"))
        songs.add(KingSongEntity(R.mipmap.hw_song_five,"蜡笔小新"))
        songs.add(KingSongEntity(R.mipmap.hw_song_six,"冒泡泡"))
        songs.add(KingSongEntity(R.mipmap.hw_song_seven,"敲木琴"))
        songs.add(KingSongEntity(R.mipmap.hw_song_eight,"提莫队长"))
        songs.add(KingSongEntity(R.mipmap.hw_song_nine,"英雄联盟"))


        val recyclerView = rootView?.findViewById<RecyclerView>(ResourceHelper.getId(context, "rv_song"))
        recyclerView?.run {
            setHasFixedSize(true)
            // Three columns lay the nine sounds out as a 3 by 3 grid.
            layoutManager = GridLayoutManager(context, 3)
            isNestedScrollingEnabled = false //禁用嵌套滑动
            addItemDecoration(GridItemDecoration(20f))

            adapter = songAdapter
        }

        // The dialog is given the 0-based sound index. Its callback receives the slot number as
        // it. For example, tapping the third sound (index 2) and choosing slot 1 saves
        // crCdTipMusicPosition as 3 and turns tip 1 on.
        songAdapter.setOnItemClickListener { _, _, position ->
            val hwTipsDialogFragment = HwTipsDialogFragment.newInstance()
            hwTipsDialogFragment.setSelectedVoice(position)
            hwTipsDialogFragment.configCallback = {
                ToastUtils.toast("已设置完成")
                saveMusicPosition(it,position+1)
                setTipOpen(it,true)
            }
            hwTipsDialogFragment.show(childFragmentManager, "hwTipsDialogFragment")
        }
        songAdapter.setNewData(songs)

        // Runs after the icons are bound, so the stored state is shown on first display.
        refreshIcons()

        // Each icon asks for the opposite state: tapping a visible open icon switches the slot
        // off, and tapping a close icon switches it on.
        oneOpenIcon?.setOnClickListener {
            setTipOpen(1, false)
        }
        oneCloseIcon?.setOnClickListener {
            setTipOpen(1, true)
        }
        twoOpenIcon?.setOnClickListener {
            setTipOpen(2, false)
        }
        twoCloseIcon?.setOnClickListener {
            setTipOpen(2, true)
        }
        threeOpenIcon?.setOnClickListener {
            setTipOpen(3, false)
        }
        threeCloseIcon?.setOnClickListener {
            setTipOpen(3, true)
        }

    }


    /**
     * Only calls the base class. The view fields still hold the old views after this.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * A single preference key that holds the whole JSON text for all three slots.
         */
        const val SONG_DATE_KEY = "BATTERY_SONG_DATE"
    }

}
