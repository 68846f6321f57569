/*
 * Helpers that ask the PackageManager about a single package, for its label, last update time or
 * system status. Each lookup catches its own failure and returns a default: a null label, a time
 * of 0 or false. AppInfo records turn into JSON objects with short keys, and AppLists holds
 * separate user and system lists.
 */
package app.packages;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtils {


    /**
     * True when either flag bit is set; FLAG_SYSTEM is the lowest bit, so its masked value can
     * only be 0 or 1.
     */
    public static boolean isSystemApp(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1
                || (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * Builds two new empty lists; no package data is read here.
     */
    public static AppLists emptyAppLists(Context context) {
        ArrayList<AppInfo> userApps = new ArrayList<AppInfo>();
        ArrayList<AppInfo> systemApps = new ArrayList<AppInfo>();

        return new AppLists(userApps, systemApps);
    }


    public static String getAppLabel(Context context, String packageName) {
        String appName = null;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                // Concatenating with an empty string turns the CharSequence label into a String.
                appName = "" + (applicationInfo.loadLabel(pm));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Stays null when the package is not installed or the lookup throws.
        return appName;
    }

    public static class AppLists {
        public ArrayList<AppInfo> userApps;
        public ArrayList<AppInfo> systemApps;

        public AppLists(ArrayList<AppInfo> userApps,
                        ArrayList<AppInfo> systemApps) {
            this.userApps = userApps;
            this.systemApps = systemApps;
        }
    }

    public static class AppInfo {
        public String packageName;
        public String appName;
        public String appVersion;
        public long appSize;
        public long firstInstallTime;
        public long lastUpdateTime;

        /**
         * Null or empty input gives an empty object with no "list" key. Two records give
         * {"list":[{...},{...}]}, in input order.
         */
        public static JSONObject toJsonList(List<AppInfo> appInfos) {
            JSONObject packageList = new JSONObject();
            JSONArray jsonList = new JSONArray();

            if (appInfos != null && appInfos.size() > 0) {
                try {
                    for (AppInfo info : appInfos) {
                        jsonList.put(toJson(info));
                    }
                    packageList.put("list", jsonList);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            return packageList;
        }

        /**
         * Keys are pkg, an, av, as, ft and lt. In org.json, putting a null value removes the key,
         * so a null name or version is simply absent.
         */
        public static JSONObject toJson(AppInfo appInfo) {
            JSONObject json = new JSONObject();
            try {
                json.put("pkg", appInfo.packageName);
                json.put("an", appInfo.appName);
                json.put("av", appInfo.appVersion);
                json.put("as", appInfo.appSize);
                json.put("ft", appInfo.firstInstallTime);
                json.put("lt", appInfo.lastUpdateTime);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return json;
        }


    }

    public static long getLastUpdateTime(Context context, String packageName) {
        // Returned as 0 when the package cannot be found.
        long lastUpdateTime = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName,
                    0);
            lastUpdateTime = packageInfo.lastUpdateTime;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }

    public static boolean isSystemPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            if (pm == null) {
                pm = context.getPackageManager();
            }

            pi = pm.getPackageInfo(
                    packageName, 0);
        } catch (Throwable e) {
            // package not found: treated as not a system package
        }

        // A failed lookup leaves pi null, so unknown packages count as not system.
        return pi != null && PackageUtils.isSystemApp(pi);
    }
}
