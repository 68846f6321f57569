/*
 * Drives a bounded retry chain for a UDI request on the thread udi_req_result_thread. Each call
 * posts the callback once, using the next delay from a fixed list. When the stored success flag is
 * set or the list is empty, it stops the thread for good.
 */
package selviria.device.runtime;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Arrays;

import selviria.device.DelayedAction;
import selviria.device.UdiConstants;
import selviria.device.store.UdiStore;

public class UdiRequestScheduler {
    private static Handler handler;

    static {
        HandlerThread handlerThread = new HandlerThread("udi_req_result_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Delays in milliseconds, taken from the front. The list is shared and never refilled, so at
     * most nine posts are made over the process lifetime.
     */
    private static ArrayList<Long> retryDelays = new ArrayList<>(Arrays.asList(new Long[]{
            1000L, 2000L, 3000L, 10000L, 30000L, 60000L,
            120000L, 180000L, 300000L
    }));

    public interface UdiCallback {
        void onFinished();
    }

    // Posts the next retry with the next delay; once the UDI succeeded or the delays run out, the handler and its thread are released
    public static void retryUdiRequest(DelayedAction callback) {
        // Once the thread has been stopped, the handler is null and later calls do nothing.
        if (handler == null) return;
        handler.removeCallbacksAndMessages(null);
        if (!UdiStore.isUdiSucceeded(UdiConstants.appContext) && retryDelays != null && retryDelays.size() > 0) {
            handler.postDelayed(callback::invoke, retryDelays.remove(0));
        } else {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quitSafely();
            handler = null;
        }
    }
}
