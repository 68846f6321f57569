/*
 * Configures the AppsFlyer SDK when the platform initializes, then handles its callbacks.
 * Conversion data is logged, sent to EventReporter as JSON, and reduced by reportConversionData
 * into short keys saved in AppsFlyerSp. A change in the saved status string, compared without
 * regard to case, is broadcast through EventCenter with the old and new values. StartCallback and
 * AttributionListener hold no state of their own; they reach the singleton's context and
 * logDeviceInfo through the enclosing object.
 */
package app.attribution

import com.android.sdk.oun.events.EventCenter
import com.android.sdk.oun.infomation.InformationCenter
import com.android.sdk.oun.platform.abroad.af.AppsFlyerSp
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.cp.sdk.common.utils.SimpleJson
import selviria.device.DeviceIdProvider
import oaid.identifier.OaidProxy
import platform.base.BasePlatform
import app.report.event.EventReporter
import app.sdk.module.common.report.FeatureGate
import app.sdk.module.common.util.AdIdHelper
import app.sdk.module.common.util.AppLogger
import app.sdk.module.common.util.ConfigProvider

/**
 * AppsFlyer 归因追踪管理
 *
 * 功能：
 * 1. 初始化 AppsFlyer SDK
 * 2. 管理归因转化数据（adid、oaid、af_uid 等）
 * 3. 归因状态变化时通过 EventCenter 通知各平台
 */
object AppsFlyerManager : BasePlatform() {

    override fun getPlatformId(): Int = 105

    override fun isAllowed(): Boolean = FeatureGate.isAppsFlyerEnabled()

    override fun onInit() {
        AppsFlyerLib.getInstance().setDebugLog(InformationCenter.canDebug())
        // The customer user id and OAID are set before init and start, so they are in place when
        // the SDK begins its session.
        AppsFlyerLib.getInstance().setCustomerUserId(DeviceIdProvider.getDeviceId())
        AppsFlyerLib.getInstance().setOaidData(OaidProxy.getOaid(context))
        AppLogger.log("上下文对象是否为空：${context == null}" + context)
        // init registers AttributionListener with the dev key. start then uses the same key, and
        // StartCallback receives the outcome of that start request.
        AppsFlyerLib.getInstance().init(
            ConfigProvider.getConfig("AF_DEV_KEY"),
            AttributionListener(), context
        )
        AppsFlyerLib.getInstance().start(
            context, ConfigProvider.getConfig("AF_DEV_KEY"), StartCallback()
        )
    }

    fun getAppsFlyerUid(): String {
        // A null UID from the SDK becomes an empty string, so callers never receive null.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context) ?: ""
    }

    class StartCallback : AppsFlyerRequestListener {
        override fun onSuccess() {
            AppLogger.log("onSuccess")
            logDeviceInfo("start success ")
        }

        /**
         * Start failures are only logged; nothing is retried or stored.
         */
        override fun onError(p0: Int, p1: String) {
            AppLogger.log("onError,p0:$p0 p1:$p1")
        }
    }


    class AttributionListener : AppsFlyerConversionListener {
        override fun onConversionDataSuccess(data: Map<String, Any>?) {
            // A null map skips the referrer report and the stored attribution, but device info is
            // still logged below. The map is copied into a HashMap because SimpleJson.fromHashMap
            // takes that type.
            data?.let {
                val jsonStr = SimpleJson().fromHashMap(HashMap(it.toMap()))
                AppLogger.log("onConversionDataSuccess：$jsonStr")
                EventReporter.reportReferrer(jsonStr)
                reportConversionData(it)
            }
            logDeviceInfo("init success ")
        }

        override fun onAttributionFailure(p0: String?) {
            AppLogger.log("onAttributionFailure：$p0")
        }

        override fun onConversionDataFail(p0: String?) {
            AppLogger.log("onConversionDataFail：$p0")
        }

        override fun onAppOpenAttribution(p0: Map<String, String>?) {
            // App-open attribution is only logged; nothing is stored or reported.
            p0?.let {
                val jsonStr = SimpleJson().fromHashMap(HashMap(it.toMap()))
                AppLogger.log("onAppOpenAttribution：$jsonStr")
            }
            logDeviceInfo("init Attribution success ")
        }


    }


    /**
     * 记录设备信息日志（用于调试）
     */
    fun logDeviceInfo(msg: String) {
        // Each value goes on its own log line behind the caller's prefix, so the start, conversion
        // and app-open paths can be told apart.
        AppLogger.log("${msg}adid：${AdIdHelper.getAdid(context)}")
        AppLogger.log("${msg}oaid：${OaidProxy.getOaid(context)}")
        AppLogger.log("${msg}getAppsFlyerUID：${AppsFlyerLib.getInstance().getAppsFlyerUID(context)}")
        AppLogger.log("${msg}getAttributionId：${AppsFlyerLib.getInstance().getAttributionId(context)}")
        AppLogger.log("${msg}sdkVersion：${AppsFlyerLib.getInstance().getSdkVersion()}")
        AppLogger.log("${msg}hostName：${AppsFlyerLib.getInstance().getHostName()}")
        AppLogger.log("${msg}hostName：${AppsFlyerLib.getInstance().getHostPrefix()}")
    }

    /**
     * 上报归因数据到事件中心
     *
     * 该方法用于处理归因数据到来时的逻辑：
     * 1. 保存归因数据到 AppsFlyerSp（包含 af_msc、af_c、af_cid 等字段）
     * 2. 检测归因状态是否发生变化
     * 3. 状态变化时通过 EventCenter 通知各平台
     *
     * @param data 归因数据 Map，包含 media_source、campaign、af_status 等字段
     */
    fun reportConversionData(data: Map<String, Any>) {
        // Keys missing from data are left out, so the saved map holds only fields present in this
        // callback. Example: {media_source: "x", af_status: "Organic"} is saved as {af_msc: "x",
        // af_stt: "Organic"}.
        val attributionMap = HashMap<String, String>()
        try {
            data["media_source"]?.let { attributionMap["af_msc"] = it.toString() }
            data["campaign"]?.let { attributionMap["af_c"] = it.toString() }
            data["campaign_id"]?.let { attributionMap["af_cid"] = it.toString() }
            data["af_adset"]?.let { attributionMap["af_as"] = it.toString() }
            data["adset_id"]?.let { attributionMap["af_asid"] = it.toString() }
            data["af_ad"]?.let { attributionMap["af_a"] = it.toString() }
            val sp = AppsFlyerSp
            // The old status is read before any write. newStatus starts equal to it, so a payload
            // without af_status never notifies. Example: stored "organic" and incoming "Organic"
            // match, so nothing is sent; stored "Organic" and incoming "Non-organic" sends
            // (Organic, Non-organic).
            val oldStatus = sp.getStatus()
            var newStatus = sp.getStatus()
            data["af_status"]?.let {
                newStatus = it.toString()
                sp.setStatus(it.toString())
                attributionMap["af_stt"] = it.toString()
            }
            // This runs even when no field matched, saving an empty map.
            sp.setAttribution(attributionMap)

            AppLogger.log("oldStatus:$oldStatus newStatus:$newStatus")
            if (!oldStatus.equals(newStatus, ignoreCase = true)) {
                EventCenter.notifyAFAttributionChanged(oldStatus, newStatus)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
