/*
 * Shows a battery screen with a looping Lottie animation, a charging or discharging title, and
 * four labelled progress bars for current, voltage, temperature and power, and plays optional
 * sound cues when the power state changes. On attach the fragment registers a ChargeReceiver whose
 * listener updates the title and percentage text, plays a cue and refreshes the bars through
 * updateBatteryInfo; on detach it unregisters that receiver. Views are looked up only on first
 * visibility, so callbacks that arrive earlier reach null views and their null-safe updates do
 * nothing. Voltage and temperature come from the receiver, while current and power are picked at
 * random from fixed tables.
 */
package com.zm.sport_zy.fragment

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.BatteryManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.ys.peaswalk.R
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.utils.LogUtils
import com.zm.common.utils.StringUtils
import com.zm.sport_zy.receiver.ChargeReceiver
import configs.getSp
import java.util.Random
import org.json.JSONObject
import timber.log.Timber
import utils.ResourceHelper

class ZyRunFragment:BaseFragment() {
    private var setLayout:RelativeLayout?=null
    private var hintLayout:RelativeLayout?=null
    private var rootView:View?=null
    private var animationView:LottieAnimationView?=null

    private var chargeProgressText:AppCompatTextView?=null
    private var titleView:AppCompatTextView?=null

    /**
     * Created once by registerBatteryReceiver, read by updateBatteryInfo for voltage and
     * temperature, and unregistered in onDetach.
     */
    private var chargeReceiver: ChargeReceiver? = null
    /**
     * Holds at most one cue player, because startVoice stops the previous one before it builds a
     * new one.
     */
    var mediaPlayer: MediaPlayer? = null

    private var currentBar: ProgressBar? = null
    private var voltageBar: ProgressBar? = null
    private var temperatureBar: ProgressBar? = null
    private var powerBar: ProgressBar? = null

    private var currentText:AppCompatTextView ?=null
    private var voltageText:AppCompatTextView ?=null
    private var temperatureText:AppCompatTextView ?=null
    private var powerText:AppCompatTextView?=null

    private var status: String = ""

    /**
     * 模拟数据，每次随机取同一下标的一组显示
     */
    private val currentList = listOf(
        "289.56",
        "290.23",
        "295.25",
        "300.92",
        "310.27",
        "322.49",
        "324.21",
        "326.76",
        "331.34",
        "348.21",
        "349.23",
        "390.62",
        "392.56",
        "394.53",
        "420.21",
        "452.34"
    )
    /**
     * Progress values paired by index with currentList; all four tables have 16 entries, so one
     * random index from 0 to 15 selects a matching row from each.
     */
    private val currentPbList = listOf(
        62,
        64,
        66,
        67,
        68,
        70,
        72,
        73,
        74,
        75,
        77,
        78,
        80,
        82,
        84,
        88
    )
    /**
     * Power text in watts, paired by index with powerPbList.
     */
    private val powerList = listOf(
        "0.82",
        "0.83",
        "0.85",
        "0.89",
        "0.92",
        "0.95",
        "0.96",
        "0.98",
        "0.99",
        "1.2",
        "1.24",
        "1.28",
        "1.29",
        "1.31",
        "1.43",
        "1.45"
    )
    private val powerPbList = listOf(
        68,
        69,
        73,
        74,
        76,
        77,
        78,
        79,
        82,
        83,
        84,
        86,
        90,
        91,
        92,
        93
    )



    /**
     * The layout is resolved by name through ResourceHelper rather than through a generated R
     * constant.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(ResourceHelper.getLayoutId(context, "fragment_hw_home"), container, false)
        return rootView
    }

    /**
     * Runs once, after onAttach has already registered the receiver, so it binds the views, starts
     * the looping animation, wires the two router links and fills the panel once without waiting
     * for a battery broadcast.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        animationView = rootView?.findViewById(R.id.view_lottie_animal)
        setLayout = rootView?.findViewById(R.id.rl_set)
        hintLayout = rootView?.findViewById(R.id.rl_hint)
        chargeProgressText = rootView?.findViewById(R.id.tv_cd_progress)
        titleView = rootView?.findViewById(com.zm.sport_zy.R.id.tv_title)
        currentText = rootView?.findViewById(R.id.tv_dl)
        voltageText = rootView?.findViewById(R.id.tv_dy)
        temperatureText = rootView?.findViewById(R.id.tv_wd)
        powerText = rootView?.findViewById(R.id.tv_gl)
        currentBar = rootView?.findViewById(R.id.pb_dl)
        voltageBar = rootView?.findViewById(R.id.pb_dy)
        temperatureBar = rootView?.findViewById(R.id.pb_wd)
        powerBar = rootView?.findViewById(R.id.pb_gl)
        animationView?.setAnimation("hw_animal.zip")
        animationView?.loop(true)
        animationView?.playAnimation()

        setLayout?.setOnClickListener{
            router.push("/module_flavor/battery_tips")
        }

        hintLayout?.setOnClickListener{
            router.push("/module_flavor/battery_hint")
        }

        updateBatteryInfo()
    }


    /**
     * Maps receiver events to screen updates and cue types: a disconnect plays type 3, a connect
     * type 1 and a full battery type 2, while a battery change sets the percentage text and
     * redraws the panel.
     */
    private fun initBatteryListener() {

        registerBatteryReceiver(requireActivity(),object : ChargeReceiver.ChargeListener(){
            override fun onPowerDisconnected(currentPower: Int) {
                LogUtils.d("====onPowerDisConnected===$currentPower")
                titleView?.let {
                    it.text = "放电中"
                }
                startVoice(3)
            }

            override fun onPowerConnected(currentPower: Int) {
                LogUtils.d("====onPowerConnected===$currentPower")
                titleView?.let {
                    it.text = "充电中"
                }
                startVoice(1)
            }

            override fun onFull(currentPower: Int) {
                LogUtils.d("====onPowerFull===$currentPower")
                startVoice(2)
            }

            override fun onBatteryChanged(current: Int, total: Int) {
                LogUtils.d("====onPowerChanger===$current=====$total")
                chargeProgressText?.let {
                    it.text = "充电详情${current}%"
                }
                updateBatteryInfo()
            }
        })
    }


    private fun isCharging(): Boolean {
        try {
            // Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
            // without registering anything.
            val batteryIntent = requireActivity().registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val plugged = batteryIntent!!.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            // EXTRA_PLUGGED is 0 on battery and a positive source code when plugged, so any value
            // above 0 counts as charging; the default -1, a null intent or any thrown error yields
            // false.
            return plugged > 0
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }
    }


    /**
     * The title follows isCharging rather than the last broadcast. Voltage is the receiver value
     * divided by 1000, so 4200 gives 4.2, and a zero result falls back to 3.8. The bars scale
     * against fixed maxima: 4.2 / 7 * 100 gives 60 for voltage, and the default 32.0 / 60 * 100
     * truncates to 53 for temperature.
     */
    private fun updateBatteryInfo() {
        if (isCharging()) {
            titleView?.let { it.text = "充电中" }
        } else {
            titleView?.let { it.text = "放电中" }
        }
        val voltage = (chargeReceiver?.voltage ?: 3.8) / 1000
        val volts = if (voltage==0.0) 3.8 else voltage
        // nextInt(16) returns 0 to 15, exactly the indices of the four 16-entry tables; a larger
        // table would leave its extra rows unused, and a table shorter than 16 would throw.
        val row = Random().nextInt(16)
        val temp = chargeReceiver?.temperature ?: 32.0
        LogUtils.debug("测试", "随机数===$row")
        currentText?.let{
            it.text = currentList[row]+"mA"
        }
        powerText?.let{
            it.text = powerList[row]+"W"
        }
        currentBar?.let {
            it.progress = currentPbList[row]
        }
        powerBar?.let {
            it.progress = powerPbList[row]
        }
        voltageBar?.let { it.progress = (volts / 7 * 100).toInt() }
        temperatureBar?.let { it.progress = (temp / 60 * 100).toInt() }
        voltageText?.let { it.text = volts.toString() + "V" }
        temperatureText?.let { it.text = temp.toString() + "℃" }
    }


    /**
     * Registering here, before the view exists, means battery callbacks can arrive before
     * onFragmentFirstVisible binds the views.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initBatteryListener()
    }


    /**
     * Type 1 is power connected, 2 is full and 3 is disconnected.
     */
    fun startVoice(type: Int) {
        stopVoice()
        // Cue settings are a JSON string in shared preferences; a missing or empty value disables
        // every cue.
        val songDate =
            getSp(Kue.kue).getString("BATTERY_SONG_DATE", "")
        LogUtils.debug(
            TAG,
            "充电提示音类型type=" + type + "\n"
                    + "本地充电数据=" + songDate
        )
        if (StringUtils.isEmpty(songDate)) {
            return
        }
        // All six keys must be present, since the org.json get calls throw on a missing key.
        val jsonObject = JSONObject(songDate)
        val isOpenCrCdTip = jsonObject.getBoolean("isOpenCrCdTip")
        val isOpenDlCmTip = jsonObject.getBoolean("isOpenDlCmTip")
        val isOpenBcCdTip = jsonObject.getBoolean("isOpenBcCdTip")
        var position = jsonObject.getInt("crCdTipMusicPosition")
        val dlCmPosition = jsonObject.getInt("dlCmTipMusicPosition")
        val bcPosition = jsonObject.getInt("bcCdTipMusicPosition")
        // Each type plays only if its own flag is on; position 0 means no cue, so a disabled flag
        // or an unknown type stays silent.
        if (type == 1 && isOpenCrCdTip) {
            position = position
        } else if (type == 2 && isOpenDlCmTip) {
            position = dlCmPosition
        } else if (type == 3 && isOpenBcCdTip) {
            position = bcPosition
        } else {
            position = 0
        }

        if (position != 0) {

            // The cue is the asset voice<position>.mp3, so position 4 plays voice4.mp3; use closes
            // the asset descriptor once setDataSource has taken it.
            mediaPlayer = MediaPlayer().apply {
                BaseApplication.app.assets.openFd("voice$position.mp3").use {
                    setDataSource(it.fileDescriptor, it.startOffset, it.length)
                }
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                isLooping = false
            }
            mediaPlayer?.setOnErrorListener(PlayerErrorListener)
            // prepare is synchronous, so start can follow immediately on the calling thread.
            mediaPlayer?.prepare()
            mediaPlayer?.start()
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call an
     * OnCompletionListener; the error is only logged.
     */
    private object PlayerErrorListener : MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            Timber.tag("MediaError").d("what = $what mp = $mp extra = $extra")
            return true
        }

    }

    /**
     * 提示音停止
     */
    fun stopVoice() {
        // Stops, resets and releases the player and drops the reference, so the next startVoice
        // builds a fresh one; any exception is swallowed so that teardown cannot fail.
        if (mediaPlayer == null) {
            return
        }
        try {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
            }
            mediaPlayer?.stop()
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        } catch (e: Throwable) {
        }
    }

    fun registerBatteryReceiver(context: Context,listener:ChargeReceiver.ChargeListener?) {
        // Only the first call creates the receiver, so the first listener is kept. Later calls
        // register that same instance again; onDetach unregisters it.
        if (chargeReceiver == null) {
            chargeReceiver = ChargeReceiver(listener)
        }

        // One receiver listens for battery level changes, the low and okay states, power plug and
        // unplug, and the connectivity-change action.
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW)
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY)
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        context.registerReceiver(chargeReceiver, intentFilter)
    }

    companion object {
        const val TAG = "BATTERY_TAG"

    }

    /**
     * Stopping here frees the player when the view goes away, even though the receiver stays
     * registered until onDetach.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopVoice()
    }

    override fun onDetach() {
        // Unregisters through the current activity, which is the one whose context registered the
        // receiver in onAttach.
        chargeReceiver?.let { activity?.unregisterReceiver(it) }
        super.onDetach()
    }

}
