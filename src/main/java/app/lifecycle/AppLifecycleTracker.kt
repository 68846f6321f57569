/*
 * Counts started activities to tell EventCenter when the app enters the foreground or background,
 * and reports timing events through EventReporter for activities in the same task as the
 * configured main activity. onActivityStarted saves a start time for each class name, and
 * onActivityStopped uses it to report how long that activity ran. launchTime and resumeTime are
 * public and stay zero here until something assigns them. The next resume of the main activity
 * reports the time elapsed since one of them and then clears it.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

import app.sdk.core.module.common.Logger
import app.sdk.core.module.common.SdkConfig

import app.report.event.EventReporter

import com.android.sdk.oun.component.HLBaseApplication
import com.android.sdk.oun.events.EventCenter

object AppLifecycleTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Holds the task id last seen for the main activity; until that activity has passed through
     * isMainTask, comparisons use this initial value.
     */
    private var mainTaskId: Int = -100

    /**
     * Keyed by class name, so two instances of one class share an entry and the later start
     * overwrites the earlier one.
     */
    private val activityStartTimes = HashMap<String, Long>()

    var launchTime: Long = 0

    var resumeTime: Long = 0

    private var activityCount = 0


    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        Logger.log("onActivityCreated:${activity?.javaClass?.name}")
    }

    override fun onActivityDestroyed(activity: Activity?) {
        Logger.log("onActivityDestroyed:${activity?.javaClass?.name}")
    }

    override fun onActivityPaused(activity: Activity?) {
        Logger.log("onActivityPaused:${activity?.javaClass?.name}")
    }

    override fun onActivityResumed(activity: Activity?) {
        Logger.log("onActivityResumed:${activity?.javaClass?.name}")

        if (isTrackedActivity(activity)) {
            // resumeTime is checked first, so if both are set only reportPopupOpen fires and
            // launchTime waits for a later resume; resumeTime set 1500 ms earlier reports 1500.
            if (resumeTime != 0L) {
                // 上报距 resumeTime 记录时刻的间隔
                val interval = System.currentTimeMillis() - resumeTime
                EventReporter.reportPopupOpen(interval)
                resumeTime = 0
            } else if (launchTime != 0L) {
                // 上报距 launchTime 记录时刻的间隔
                val interval = System.currentTimeMillis() - launchTime
                EventReporter.reportPopupSession(interval)
                launchTime = 0
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity?) {
        Logger.log("onActivityStarted:${activity?.javaClass?.name}")
        // Only the change from 0 to 1 signals foreground; going from 1 to 2 reports nothing.
        activityCount++
        if (activityCount == 1) {
            EventCenter.onAppForeground()
        }

        // Besides testing, this call stores the task id when the activity is the main activity.
        if (isMainTask(activity)) {
            activity?.let { activityStartTimes[it.javaClass.name] = System.currentTimeMillis() }
            EventReporter.reportPopupStart(activity?.javaClass?.name ?: "")
        }
    }

    override fun onActivityStopped(activity: Activity?) {
        Logger.log("onActivityStopped:${activity?.javaClass?.name}")
        activityCount--
        if (activityCount == 0) {
            EventCenter.onAppBackground()
        }

        if (isMainTask(activity)) {
            val stopDuration =
                activity?.let { activityStartTimes.takeIf { times -> times.containsKey(it.javaClass.name) }?.get(it.javaClass.name)?.let { System.currentTimeMillis() - it } }
                    ?: 0L
            EventReporter.reportPopupStop(activity?.javaClass?.name ?: "", stopDuration)
        }
    }

    fun isTrackedActivity(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        val mainActivity = SdkConfig.getMainActivityName(HLBaseApplication.getContext())
        return activity.javaClass.name == mainActivity
    }

    fun isMainTask(activity: Activity?): Boolean {
        activity ?: return false
        // Other activities only match once the main activity has been seen here, so the order of
        // lifecycle calls decides the result.
        if (isTrackedActivity(activity)) {
            mainTaskId = activity.taskId
        }

        return activity.taskId == mainTaskId
    }
}
