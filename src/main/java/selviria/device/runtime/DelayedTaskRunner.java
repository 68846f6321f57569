/*
 * Runs a Task that reports success and retries it on the background thread start_app_thread until
 * it returns true. A success, or a new schedule call, clears every retry still pending on the
 * shared handler.
 */
package selviria.device.runtime;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

public class DelayedTaskRunner {

    /**
     * Ten retries at short growing intervals, then ten at long growing intervals; both intervals
     * are in seconds.
     */
    private static int slowAttempts = 10;
    private static int fastAttempts = 10;
    private static long baseIntervalSec = 2;
    private static long slowIntervalSec = 10;

    public interface Task {
        boolean invoke();
    }

    private static final Handler handler;

    static {
        HandlerThread handlerThread = new HandlerThread("start_app_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                try {
                    // A throwing attempt is only logged, so the retries that are still queued stay
                    // in place.
                    Task task = (Task) msg.obj;
                    // Once the task succeeds, all pending retries are dropped
                    if (task.invoke()) {
                        handler.removeCallbacksAndMessages(null);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    // Runs the task now and, until it succeeds, retries it: first at short intervals, then at longer ones
    public static void schedule(Task task) {
        handler.removeCallbacksAndMessages(null);
        if (task.invoke()) return;

        // Message.obtain copies obj into a fresh pooled message on each pass, because one Message
        // cannot sit in the queue twice.
        Message originalMsg = new Message();
        originalMsg.obj = task;

        // Retry i from 1 to 10 fires 2*i s after scheduling (2 s to 20 s); retry i from 11 to 20
        // fires 20 s plus 10*(i-10) s later (30 s to 120 s).
        for (int i = 1; i <= slowAttempts + fastAttempts; i++) {
            if (i <= fastAttempts) {
                Message msg = Message.obtain(originalMsg);
                handler.sendMessageDelayed(msg, baseIntervalSec * i * 1000);
            } else {
                Message msg = Message.obtain(originalMsg);
                handler.sendMessageDelayed(msg, baseIntervalSec * fastAttempts * 1000 + slowIntervalSec * (i - fastAttempts) * 1000);
            }
        }
    }
}
