/*
 * Schedules a unique periodic WorkManager job that posts one reminder notification every eight
 * hours, and a tap on it opens the app. schedule enqueues the job under a fixed name, and
 * SysNotifyWorker.doWork runs once per period. On Android O and later it first creates the channel
 * the notification posts to.
 */
package com.zm.module.clean.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.Worker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.zm.module.clean.R
import java.util.concurrent.TimeUnit

/** Schedules the app's periodic system-notification reminder. */
class SysNotifyWorkerManager(private val context: Context) {

    companion object {
        const val WORK_NAME = "sys_notify"
        const val CHANNEL_ID = "sys_notify"
        private const val NOTIFY_ID = 1001
        private const val INTERVAL_HOURS = 8L
    }

    /** Enqueues the reminder once; a reminder already scheduled is kept. */
    fun schedule() {
        val request = PeriodicWorkRequest.Builder(SysNotifyWorker::class.java, INTERVAL_HOURS, TimeUnit.HOURS).build()
        // KEEP leaves a job already queued under WORK_NAME as it is, so calling schedule again
        // does not restart the 8-hour period.
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    /** Posts the reminder notification; a tap opens the app. */
    class SysNotifyWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result {
            val ctx = applicationContext
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    CHANNEL_ID, ctx.getString(R.string.sys_notify_channel), NotificationManager.IMPORTANCE_DEFAULT
                )
                // Creating a channel that already exists does not add a second one, so this step
                // can run on every period.
                ctx.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
            }
            val builder = NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(ctx.getString(R.string.sys_notify_title))
                .setContentText(ctx.getString(R.string.sys_notify_text))
                .setAutoCancel(true)
            // getLaunchIntentForPackage returns null when the app has no launcher activity, and
            // the notification is then posted with no tap action.
            ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)?.let {
                // Request code 0 with the same launch intent yields the same PendingIntent on each
                // run. FLAG_IMMUTABLE is required from Android 12 on.
                builder.setContentIntent(PendingIntent.getActivity(ctx, 0, it, PendingIntent.FLAG_IMMUTABLE))
            }
            // Because the id is fixed, each run replaces the previous reminder instead of adding
            // another.
            NotificationManagerCompat.from(ctx).notify(NOTIFY_ID, builder.build())
            return Result.success()
        }
    }
}
