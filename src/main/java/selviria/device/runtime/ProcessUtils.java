/*
 * Decides whether the current process is the app's main process, meaning its process name equals
 * the package name. isMainProcess tries up to three sources of the name in turn and stops at the
 * first that matches. readProcessName is the /proc source and can also be called on its own.
 */
package selviria.device.runtime;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class ProcessUtils {

    public static boolean isMainProcess(Context context) {
        String pkgName = context.getPackageName();
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        boolean isMain = false;
        // The running-process list can be null or empty; in that case the loop is skipped and the
        // fallbacks decide.
        if (runningAppProcesses != null && runningAppProcesses.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
                if (process.pid == pid) {
                    // Only the entry with this process's pid is compared, and the loop stops there
                    // whether or not the name matches.
                    isMain = TextUtils.equals(pkgName, process.processName);
                    break;
                }
            }
        }

        // Fall back to /proc, then to the platform API on Android P and above
        if (!isMain) {
            String currentProcessName = readProcessName(android.os.Process.myPid());
            isMain = TextUtils.equals(pkgName, currentProcessName);
        }

        if (!isMain && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            isMain = TextUtils.equals(pkgName, processName);
        }
        return isMain;
    }

    public static String readProcessName(int pid) {
        BufferedReader reader = null;
        String line;
        try {
            // readLine returns the whole NUL-separated cmdline, and trim strips the trailing NUL
            // characters because trim removes every character at or below a space.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                line = line.trim();
            }
            // An empty file makes readLine return null. Any read failure is logged and also yields
            // null once the reader is closed.
            return line;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
