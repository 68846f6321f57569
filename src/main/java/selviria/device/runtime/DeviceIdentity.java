/*
 * Caches three device identifiers in static fields. Each identifier is fetched only while its
 * cache is empty, and the OAID is also refetched while it is invalid and the support state is 1.
 * refreshIdentifiers tells callers whether to go ahead by combining whether anything new arrived
 * with the public pendingUpdate flag. getTimeZoneInfo separately reads the system locale to report
 * the time zone and the country.
 */
package selviria.device.runtime;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import selviria.device.DeviceIdProvider;
import oaid.identifier.OaidHelper;
import oaid.identifier.OaidProxy;

public class DeviceIdentity {

    /**
     * An empty string means not yet obtained; once set, the first and second ids are never fetched
     * again.
     */
    private static String cachedFirstId = "";
    private static String cachedSecondId = "";
    private static String cachedOaid = "";

    /**
     * When true, refreshIdentifiers returns false unless it obtained something new.
     */
    public static boolean pendingUpdate = false;

    public static class TimeZoneInfo {
        public String countryCode = "";
        public String timeZoneId = "";
        public String timeZoneName = "";
    }

    // Returns true when a new identifier was obtained or no update is pending
    public static synchronized boolean refreshIdentifiers(Context context) {
        boolean updated = false;
        if (TextUtils.isEmpty(cachedOaid) || shouldRefresh()) {
            String oaid = OaidProxy.getOaid(context);
            // A non-empty OAID is cached even when it is invalid, but only a valid one counts as
            // an update.
            if (!TextUtils.isEmpty(oaid)) {
                cachedOaid = oaid;
                if (OaidHelper.isValidOaid(cachedOaid)) {
                    updated = true;
                }
            }
        }
        if (TextUtils.isEmpty(cachedFirstId)) {
            String firstId = DeviceIdProvider.getPrimaryId();
            if (!TextUtils.isEmpty(firstId)) {
                cachedFirstId = firstId;
                updated = true;
            }
        }
        if (TextUtils.isEmpty(cachedSecondId)) {
            String secondId = DeviceIdProvider.getSecondaryId();
            if (!TextUtils.isEmpty(secondId)) {
                cachedSecondId = secondId;
                updated = true;
            }
        }

        if (!updated && pendingUpdate) return false;
        return true;
    }

    public static TimeZoneInfo getTimeZoneInfo(Context context) {
        TimeZoneInfo info = new TimeZoneInfo();
        try {
            // Reads the system configuration into a default Configuration to get the system
            // locale. The JVM default locale is used when no locale is set.
            Configuration config = new Configuration();
            config.setToDefaults();
            Settings.System.getConfiguration(context.getContentResolver(), config);
            Locale currentLocale = config.locale;

            if (currentLocale == null) {
                currentLocale = Locale.getDefault();
            }

            Calendar calendar = Calendar.getInstance(currentLocale);
            if (calendar != null) {
                info.timeZoneId = calendar.getTimeZone().getID();
                // Passing false gives the standard-time short name, even during daylight saving
                // time.
                info.timeZoneName = calendar.getTimeZone().getDisplayName(false, TimeZone.SHORT);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The country comes from the JVM default locale, not from the configuration locale above.
        // It is filled in even when the time zone lookup threw.
        info.countryCode = getCountryCode();
        return info;
    }

    private static boolean isHomeRegion() {
        return OaidHelper.getSupportState() == 1;
    }

    private static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Used by refreshIdentifiers to decide whether to fetch the OAID again while one is already
     * cached.
     */
    public static boolean shouldRefresh() {
        return !OaidHelper.isValidOaid(cachedOaid) && isHomeRegion();
    }
}
