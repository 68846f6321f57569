package selviria.device;

import android.provider.Settings;
import android.text.TextUtils;

import selviria.device.store.UdiStore;

/**
 * Device ids read through UdiConstants.appContext.
 */
public class DeviceIdProvider {

    /**
     * Ids are collected only once the app has set UdiConstants.appContext.
     */
    public static boolean isEnabled() {
        return UdiConstants.appContext != null;
    }

    /**
     * The device's ANDROID_ID setting, or "" when disabled or unset.
     */
    public static String getPrimaryId() {
        if (!isEnabled()) return "";
        String id = Settings.Secure.getString(UdiConstants.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The app's own uuid, created once and kept in UdiStore, or "" when disabled.
     */
    public static String getSecondaryId() {
        if (!isEnabled()) return "";
        UdiStore.ensureUuid(UdiConstants.appContext);
        return UdiStore.getUuid(UdiConstants.appContext);
    }

    /**
     * The primary id, or the secondary one when the device has none.
     */
    public static String getDeviceId() {
        String id = getPrimaryId();
        return TextUtils.isEmpty(id) ? getSecondaryId() : id;
    }
}
