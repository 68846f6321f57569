/*
 * Empties QueuedWork's static list of pending finishers, so a wait on that list finds nothing left
 * to run. The list is read by reflection on the first call and cached. Which field is read depends
 * on the SDK level. Above R neither field is read, both stay null, and clearing does nothing.
 */
package app.hook.workaround;

import android.os.Build;

import com.zm.common.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QueuedWorkBlocker {
    private static final String TAG = "spanr-SpBlockHelper";

    private static final String QUEUED_WORK_CLASS = "android.app.QueuedWork";
    private static String finishersFieldName = "sFinishers";
    private static String pendingWorkFieldName = "sPendingWorkFinishers";
    // cache pending waits
    private static LinkedList<Runnable> pendingFinishers;
    private static ConcurrentLinkedQueue<Runnable> pendingWorkFinishers;
    /**
     * Set to true even when the lookup throws, so a failed lookup is not tried again on later
     * calls.
     */
    private static boolean initialized = false;

    /**
     * Clears the pending QueuedWork finishers, looking up the queues on first use.
     */
    public static void clearQueuedWork(String from) {
        if (!initialized) {
            initQueues();
            initialized = true;
        }
        if(pendingFinishers != null){
            // The cached reference is the system's own list, so clearing it empties QueuedWork
            // itself, not a copy.
            pendingFinishers.clear();
        }

        if(pendingWorkFinishers != null){
            pendingWorkFinishers.clear();
        }
    }


    private static void initQueues(){
        try {
            Class<?> cls = Class.forName(QUEUED_WORK_CLASS);

            // Up to N_MR1 the finishers sit in sPendingWorkFinishers as a ConcurrentLinkedQueue.
            // From O through R they sit in sFinishers as a LinkedList.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1){
                Field fld = cls.getDeclaredField(pendingWorkFieldName);
                fld.setAccessible(true);
                pendingWorkFinishers = (ConcurrentLinkedQueue<Runnable>)fld.get(null);
            }else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                Field fld = cls.getDeclaredField(finishersFieldName);
                fld.setAccessible(true);
                pendingFinishers = (LinkedList<Runnable>)fld.get(null);
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.tag(TAG).d("class=%s msg=%s", e.getClass().getName(), e.getMessage());
        }
    }
}
