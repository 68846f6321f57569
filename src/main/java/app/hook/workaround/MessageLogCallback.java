/*
 * Runs before the main-thread handler processes a message and empties the pending QueuedWork
 * finishers for six message codes. For other codes it does nothing.
 */
package app.hook.workaround;

import android.os.Handler;
import android.os.Message;

public class MessageLogCallback implements Handler.Callback {
   /**
    * These codes are compared against msg.what of messages reaching the ActivityThread handler
    * that AnrWorkaround installs this callback on.
    */
   public final static int MSG_STOP_ACTIVITY_SHOW = 103;
   public final static int MSG_STOP_ACTIVITY_HIDE = 104;
   public final static int MSG_SERVICE_ARGS = 115;
   public final static int MSG_STOP_SERVICE = 116;
   public final static int MSG_SLEEPING = 137;
   public final static int MSG_ENTER_ANIMATION_COMPLETE = 149;



   @Override
   public boolean handleMessage(Message msg) {
      switch (msg.what) {
         case MSG_STOP_ACTIVITY_SHOW:
            QueuedWorkBlocker.clearQueuedWork("STOP_ACTIVITY_SHOW");
            break;
         case MSG_STOP_ACTIVITY_HIDE:
            QueuedWorkBlocker.clearQueuedWork("STOP_ACTIVITY_HIDE");
            break;
         case MSG_SERVICE_ARGS:
            QueuedWorkBlocker.clearQueuedWork("SERVICE_ARGS");
            break;
         case MSG_STOP_SERVICE:
            QueuedWorkBlocker.clearQueuedWork("STOP_SERVICE");
            break;
         case MSG_SLEEPING:
            QueuedWorkBlocker.clearQueuedWork("SLEEPING");
            break;
         case MSG_ENTER_ANIMATION_COMPLETE:
            QueuedWorkBlocker.clearQueuedWork("ENTER_ANIMATION_COMPLETE");
            break;
         default:
            break;
      }
      // Returning false lets the handler still run its own handling for every message, including
      // the six cleared ones.
      return false;
   }



}
