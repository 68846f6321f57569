package app.metrics

import com.android.sdk.report.EventReporter
import com.geek.detection.DetectionEntry

object MetricsReporter {
    /**
     * 上报带有完整参数的事件
     */
    fun report(processRate: Float, eventCode: String, eventValue: Int, vararg params: String) {
        if (!DetectionEntry.isEnabled()) return
        try {
            // The list begins with the rate and then the value, followed by any extra params;
            // report(0.5f, "x", 3, "a") sends ["0.5", "3", "a"].
            val allParams = arrayListOf(processRate.toString(), eventValue.toString())
            allParams.addAll(params)
            // The enabled state is checked again here, so the event is sent only if detection is
            // still enabled at this point.
            if (DetectionEntry.isEnabled()) {
                EventReporter.reportEvent("nb", eventCode, allParams)
            }
        } catch (e: Throwable) {
        }
    }
    
    /**
     * 快捷方法：从 DetectionEntry 获取处理率后上报
     */
    fun reportWithDetection(eventCode: String, eventValue: Int, vararg params: String) {
        if (!DetectionEntry.isEnabled()) return
        // The rate is read only once detection is enabled.
        val detectedRate = DetectionEntry.getProcessRate()
        report(detectedRate, eventCode, eventValue, *params)
    }
}
