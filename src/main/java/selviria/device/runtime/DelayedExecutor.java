/*
 * Runs DelayedAction callbacks either at once or later on one background thread named
 * device_thread, which is started when the class loads.
 */
package selviria.device.runtime;

import android.os.Handler;
import android.os.HandlerThread;

import selviria.device.DelayedAction;

public class DelayedExecutor {
    private static final Handler handler;

    static {
        HandlerThread handlerThread = new HandlerThread("device_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Runs the task once per delay: a delay of zero or less runs it inline on the caller's thread,
     * so delays 0 and 500 give one run now and one after 500 ms.
     */
    public static void executeWithDelays(DelayedAction task, long... delays) {
        for (long delay : delays) {
            if (delay <= 0) {
                task.invoke();
            } else {
                handler.postDelayed(task::invoke, delay);
            }
        }
    }

    public static void executeAfter(DelayedAction task, long delay) {
        handler.postDelayed(task::invoke, delay);
    }
}
