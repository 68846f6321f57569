/*
 * Presents a tips dialog with three option rows and a button that plays a bundled voice clip.
 * Tapping an option passes its number to configCallback and dismisses, while the close controls
 * only dismiss. One MediaPlayer at a time is held in mediaPlayer. playVoice releases any earlier
 * one before it builds the next, and stopVoice runs from both dismissAllowingStateLoss and
 * onDestroyView, so playback ends however the dialog closes. Call setSelectedVoice before
 * playVoice to pick the clip.
 */
package com.zm.sport_zy.fragment

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.ys.peaswalk.R
import com.zm.common.BaseApplication

import timber.log.Timber

open class HwTipsDialogFragment : DialogFragment() {
    /**
     * Receives 1, 2 or 3 from the matching option row just before dismissal. The default ignores
     * it, so the caller must assign it to react.
     */
    var configCallback: (Int) -> Unit = {}
    /**
     * A zero-based index: playVoice opens the asset voice{selectedVoice + 1}.mp3, so 0 plays
     * voice1.mp3 and 2 plays voice3.mp3.
     */
    private var selectedVoice = 0
    private var message: String = ""
    var mediaPlayer: MediaPlayer? = null

    /**
     * Overridden so that every in-dialog close path (the close text, the close icon and the option
     * rows) also stops playback.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        stopVoice()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.hw_dialog_tips, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        view.findViewById<AppCompatTextView>(
            R.id.tv_close
        )?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<AppCompatImageView>(
            com.zm.sport_zy.R.id.iv_close
        )?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<LinearLayout>(com.zm.sport_zy.R.id.ll_one)?.setOnClickListener {
            configCallback.invoke(1)
            dismissAllowingStateLoss()
        }
        view.findViewById<LinearLayout>(com.zm.sport_zy.R.id.ll_two)?.setOnClickListener {
            configCallback.invoke(2)
            dismissAllowingStateLoss()
        }
        view.findViewById<LinearLayout>(R.id.ll_three)?.setOnClickListener {
            configCallback.invoke(3)
            dismissAllowingStateLoss()
        }
        view.findViewById<AppCompatTextView>(
            R.id.tv_st
        )?.setOnClickListener {
            playVoice()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag) // 正常显示
        } catch (e: IllegalStateException) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss() // 状态已保存时改用允许状态丢失的提交
        }
    }

    companion object {
        fun newInstance(): HwTipsDialogFragment {
            val fragment = HwTipsDialogFragment()
            return fragment
        }
    }

    /**
     * Stops, resets and releases the player and clears the field whether or not it is playing. Any
     * Throwable from the player is swallowed.
     */
    fun stopVoice() {
        try {
            mediaPlayer?.run {
                if (isPlaying) {
                    mediaPlayer?.stop()
                    mediaPlayer?.reset()
                    mediaPlayer?.release()
                    mediaPlayer = null
                }
                mediaPlayer?.stop()
                mediaPlayer?.reset()
                mediaPlayer?.release()
                mediaPlayer = null
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Stopping first keeps only one player alive. prepare is synchronous, so start can follow it
     * directly. A missing asset makes openFd throw, and nothing here catches that.
     */
    fun playVoice() {
        stopVoice()
        mediaPlayer = MediaPlayer().apply {
            val file = BaseApplication.app.assets.openFd("voice${selectedVoice + 1}.mp3")
            this.setDataSource(file.fileDescriptor, file.startOffset, file.length)
            // The asset descriptor is closed right after setDataSource has taken its offset and
            // length.
            file.close()
            this.setAudioStreamType(AudioManager.STREAM_MUSIC)
            this.isLooping = false
        }
        mediaPlayer!!.setOnErrorListener(MediaErrorListener)
        mediaPlayer!!.prepare()
        mediaPlayer!!.start()
    }

    fun setSelectedVoice(i: Int) {
        selectedVoice = i
    }

    override fun getTheme(): Int = com.zm.sport_zy.R.style.DialogCommon

    /**
     * A single shared listener logs errors. Returning true marks the error as handled, so
     * MediaPlayer does not go on to call any completion listener.
     */
    object MediaErrorListener : MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            Timber.tag("MediaError").d("what = $what mp = $mp extra = $extra")
            return true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Back and outside taps close the dialog without dismissAllowingStateLoss.
        stopVoice()
    }
}
