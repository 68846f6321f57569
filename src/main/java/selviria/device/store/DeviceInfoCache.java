/*
 * Keeps device and browser details. Two values are persisted in the private preferences file
 * CACHE_DEVICE. The system http agent and the WebView user agent are cached in static fields,
 * together with URL-encoded copies. Each cached getter computes its value on first use and
 * computes it again while the cached value is still empty. The encoded getters call the plain
 * ones, so an encoded value stays empty until the plain value is available.
 */
package selviria.device.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.URLEncoder;

public class DeviceInfoCache {
    public static final String PREFS_NAME = "CACHE_DEVICE";

    public static final String DETECT_VALUE_KEY = "DETECT_VALUE";

    public static final String CREATE_DATA_KEY = "create_data";

    /**
     * An empty value means not yet computed. These fields last only for the life of the process.
     */
    private static String httpAgent = "", encodedHttpAgent = "";
    private static String webViewUserAgent = "", encodedWebViewUserAgent = "";

    public static void saveDetectValue(Context context, String detectValue) {
        if (context == null) return;

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // -1 is stored when the text does not parse as a float, such as "abc" or null, and
        // getDetectValue also returns -1 for a missing key. "2.5" is stored as 2.5f.
        float value = -1;

        try {
            value = Float.valueOf(detectValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        sp.edit().putFloat(DETECT_VALUE_KEY, value).apply();
    }

    public static String getEncodedHttpAgent() {
        if (TextUtils.isEmpty(encodedHttpAgent)) {
            try {
                // If getHttpAgent returns null, encode throws and the exception is caught. The
                // cache stays empty, so the next call tries again.
                encodedHttpAgent = URLEncoder.encode(getHttpAgent(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encodedHttpAgent;
    }

    public static String getCreateData(Context context) {
        if (context == null) return "";
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns an empty string both for a null context and for a missing key.
        return sp.getString(CREATE_DATA_KEY, "");
    }

    public static String getHttpAgent() {
        if (TextUtils.isEmpty(httpAgent)) {
            try {
                // System.getProperty can return null; TextUtils.isEmpty treats null as empty, so
                // the next call reads the property again.
                httpAgent = System.getProperty("http.agent");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return httpAgent;
    }

    public static float getDetectValue(Context context) {
        if (context == null) return -1;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getFloat(DETECT_VALUE_KEY, -1);
    }

    public static void saveCreateData(Context context, String createData) {
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(CREATE_DATA_KEY, createData).apply();
    }

    /**
     * Reads the default user agent string from a newly built WebView, so the caller's context must
     * be able to construct one.
     */
    public static String getWebViewUserAgent(Context context) {
        if (TextUtils.isEmpty(webViewUserAgent)) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    // Below Android P the WebView is created on the main thread; the value is available on a later call
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                WebView webView = new WebView(context);
                                WebSettings webSettings = webView.getSettings();
                                webViewUserAgent = webSettings.getUserAgentString();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // On Android P and above the WebView is built on the calling thread, so the
                    // value is returned by this same call.
                    WebView webView = new WebView(context);
                    WebSettings webSettings = webView.getSettings();
                    webViewUserAgent = webSettings.getUserAgentString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Below Android P, every call made before the posted runnable finishes posts another
        // WebView creation.
        return webViewUserAgent;
    }

    public static String getEncodedWebViewUserAgent(Context context) {
        if (TextUtils.isEmpty(encodedWebViewUserAgent)) {
            try {
                // Below Android P the plain agent can still be empty here. Encoding it caches an
                // empty string, which is tried again on the next call.
                encodedWebViewUserAgent = URLEncoder.encode(getWebViewUserAgent(context), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encodedWebViewUserAgent;
    }
}
