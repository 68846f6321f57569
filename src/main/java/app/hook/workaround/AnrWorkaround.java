package app.hook.workaround;

import android.os.Build;

import com.zm.common.utils.LogUtils;

import java.lang.reflect.Field;

public class AnrWorkaround {
  private static final String TAG = "spanr-SpAnrHelper";
  private static final MessageLogCallback LOGGING_CALLBACK = new MessageLogCallback();
  /**
   * Installs the callback into the ActivityThread.mH.mCallback field.
   */
  public static void install() {
    // The hook is applied only up to API 25. Newer levels keep the default handler callback.
    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) return;
    try {
      applyHook(new ReflectNames());
    } catch (Exception e) {
      // Any reflection failure is only logged, and the app continues without the callback.
      LogUtils.INSTANCE.tag(TAG).d("class=%s msg=%s", e.getClass().getName(), e.getMessage());
    }
  }
  private static void applyHook(ReflectNames names) throws Exception {
    Class<?> atClass = Class.forName(names.activityThreadClassName);
    // get ActivityThread
    Field fCurrentAT = atClass.getDeclaredField(names.currentActivityThreadField);
    fCurrentAT.setAccessible(true);
    Object currentActivityThread = fCurrentAT.get(null);
    // get mH field
    Field fmH = atClass.getDeclaredField(names.handlerField);
    fmH.setAccessible(true);
    Object mH = fmH.get(currentActivityThread);
    // get mCallback field
    Class<?> mHCls = mH.getClass().getSuperclass();
    Field fcb = mHCls.getDeclaredField(names.callbackField);
    fcb.setAccessible(true);
    // hook mCallback
    // This replaces any callback already set on mH.
    fcb.set(mH, LOGGING_CALLBACK);
  }
  /**
   * Holds all the reflective class and field names needed to get a foot in the door.
   */
  private static class ReflectNames {
    String activityThreadClassName = "android.app.ActivityThread";
    String currentActivityThreadField = "sCurrentActivityThread";
    String handlerField = "mH";
    String callbackField = "mCallback";
  }
}
