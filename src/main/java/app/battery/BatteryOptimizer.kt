/*
 * Gates a battery-optimization whitelist prompt and keeps BHPro's enabled flag in step with
 * InformationCenter.canBHPro(). requestBatteryPermission throttles prompts with an uptime
 * timestamp kept in LauncherSP, shows BatteryDialogHelper's explanation and launches the system
 * request. handleBatteryResult is then needed on the result path to dismiss that dialog and log
 * whether the user agreed. onConfigUpdate pushes a change to BHPro only after initialization and
 * only when the flag differs from lastEnabledState.
 */
package app.battery

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import platform.base.BasePlatform
import app.report.event.EventReporter
import app.sdk.module.common.report.EventStats
import app.sdk.module.common.report.FeatureGate
import app.sdk.module.common.user.UserStateHolder
import app.sdk.module.common.util.AppLogger
import app.sdk.module.common.util.dialog.BatteryDialogHelper
import com.android.sdk.oun.component.HLBaseApplication
import com.android.sdk.oun.infomation.InformationCenter
import com.android.sdk.oun.utils.LauncherSP
import com.magic.kd.BHPro
import com.magic.others.BatteryUtils

/**
 * 电池优化管理
 *
 * 功能：
 * 1. 检测应用是否被电池优化
 * 2. 引导用户将应用加入电池优化白名单
 * 3. 初始化 BHPro，并在配置更新时同步其开关
 */
object BatteryOptimizer : BasePlatform() {

    override fun getPlatformId(): Int = 8

    override fun isAllowed(): Boolean = FeatureGate.isBatteryEnabled()

    override fun onInit() {
        AppLogger.log("KlPro init canBHPro:" + InformationCenter.canBHPro())
        // BHPro is started first; the boot-init report follows it.
        BHPro.init(context)
        EventReporter.reportBootInit()
    }

    override fun onInitialized() {
        super.onInitialized()
        refreshConfig()
    }

    /**
     * 请求忽略电池优化权限
     *
     * @param activity 当前 Activity
     * @param requestCode 请求码
     * @param title 弹窗标题，为 null 则使用默认标题
     * @param message 弹窗内容，为 null 则使用默认内容
     */
    fun requestBatteryPermission(activity: Activity, requestCode: Int, title: String?, message: String?) {
        // When the gate is off, the method returns without writing the timestamp, so the throttle
        // is untouched.
        if (!isAllowed()) {
            return
        }
        val curTime = SystemClock.elapsedRealtime()
        var preTime = LauncherSP.batteryPreSetTime
        // 新用户间隔 5 分钟，其他用户间隔 2 小时
        var minInterval: Long
        if (UserStateHolder.isNewUser()) {
            minInterval = 5 * 60 * 1000L
        } else {
            minInterval = 120 * 60 * 1000L
        }
        // Example: a new user last asked at 1,000,000 ms and now at 1,200,000 ms differs by
        // 200,000, under 300,000, so nothing is shown. A time stored before a reboot is above the
        // new uptime: that wait is over.
        if (curTime >= preTime && curTime - preTime < minInterval) {
            AppLogger.log("电量优化距离上次设置权限时间不超过2小时，不调用")
            return
        }
        // The timestamp is written before the state check. Even an app that is already whitelisted
        // therefore resets the wait, and the next call within the interval is skipped.
        LauncherSP.batteryPreSetTime = SystemClock.elapsedRealtime()
        // Only a result of 1 counts as whitelisted. Any other value shows the dialog, with
        // built-in text for a null title or message.
        if (checkBatteryOptimization(activity) != 1) {
            BatteryDialogHelper.attach(activity)
            if (null == title) {
                BatteryDialogHelper.titleView()?.text = "设备权限使用说明"
            } else {
                BatteryDialogHelper.titleView()?.text = title
            }
            if (null == message) {
                BatteryDialogHelper.messageView()?.text = "为了提升步数计数的及时和准确定，提升用户体验，需要您授权。"
            } else {
                BatteryDialogHelper.messageView()?.text = message
            }
            EventStats.logEvent("boau", "ca")
            // The system result comes back to this activity under requestCode.
            BatteryUtils.ignoringBatteryOptimizationsForResult(activity, requestCode)
        }
    }

    /**
     * 处理电池优化权限请求结果
     *
     * @param activity 当前 Activity
     */
    fun handleBatteryResult(activity: Activity) {
        if (!isAllowed()) {
            return
        }
        BatteryDialogHelper.currentDialog()?.dismiss()
        // This check logs its own "cs" event as well, before the agree or refuse event.
        if (checkBatteryOptimization(activity) == 1) {
            EventStats.logEvent("boau", "agr")
        } else {
            EventStats.logEvent("boau", "ref")
        }

    }

    /**
     * 检查应用是否在电池优化白名单中
     *
     * @param context 上下文
     * @return 1 表示已加入白名单
     */
    fun checkBatteryOptimization(context: Context): Int {
        // Every check logs the raw state as an event, so each request and each result produces
        // one.
        val state = BatteryUtils.isIgnoringBatteryOptimizations(context)
        EventStats.logEvent(
            "boau",
            "cs",
            state.toString()
        )

        return state
    }

    /**
     * 获取电池优化状态
     *
     * @return 白名单状态的字符串形式，出现异常时返回 "-1"
     */
    fun getBatteryOptimizationState(): String {
        // Any failure returns "-1", a string outside the state values this call normally returns.
        return try {
            BatteryUtils.isIgnoringBatteryOptimizations(HLBaseApplication.getApplication()).toString()
        } catch (e: Throwable) {
            "-1"
        }
    }

    @JvmField
    var lastEnabledState = -1

    override fun onConfigUpdate() {
        // Updates that arrive before initialization are dropped, not queued.
        if (!isInitialized()) {
            return
        }
        val enable = if (InformationCenter.canBHPro()) 1 else 0
        AppLogger.log("KlPro updateConfig canBH:${enable == 1}")
        // Example: canBHPro() is true and the last state is -1, so BHPro is enabled, the status is
        // reported and 1 is stored. Another update while the flag is still true does nothing.
        if (enable != lastEnabledState) {
            BHPro.setEnable(enable == 1)
            EventReporter.reportBackgroundStatus(enable == 1)
            lastEnabledState = enable
        }
    }
}
