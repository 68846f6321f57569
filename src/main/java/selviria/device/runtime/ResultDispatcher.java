/*
 * Posts DelayedAction callbacks on its own thread, req_result_thread. Each postWithDelays call
 * replaces whatever the previous call left pending.
 */
package selviria.device.runtime;

import android.os.Handler;
import android.os.HandlerThread;

import selviria.device.DelayedAction;

public class ResultDispatcher {

    private static final Handler handler;

    static {
        HandlerThread handlerThread = new HandlerThread("req_result_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    // Cancels earlier posts; delays of zero or less run the callback immediately
    public static void postWithDelays(DelayedAction callback, long... delays) {
        handler.removeCallbacksAndMessages(null);
        for (long delay : delays) {
            if (delay <= 0) {
                // Immediate runs happen inline on the caller's thread, in the order the delays are
                // listed.
                callback.invoke();
            } else {
                handler.postDelayed(callback::invoke, delay);
            }
        }
    }
}
