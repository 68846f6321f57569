// Stands in for the MSA device id SDK (com.bun.miitmdid), the phone's id service, which can't be
// had here: a plain device that answers the ids kept in its secure settings ("oaid", "vaid", "aaid").
package com.bun.miitmdid.core;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

    /**
     * Answers the listener at once: the device's ids, or a null supplier when it holds no OAID.
     * Returns 0 when ids were handed over, 1 when there were none.
     */
    public static int InitSdk(Context context, boolean logging, IIdentifierListener listener) {
        final ContentResolver resolver = context.getContentResolver();
        final String oaid = Settings.Secure.getString(resolver, "oaid");
        if (TextUtils.isEmpty(oaid)) {
            listener.OnSupport(false, null);
            return 1;
        }
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return Settings.Secure.getString(resolver, "vaid");
            }

            @Override
            public String getAAID() {
                return Settings.Secure.getString(resolver, "aaid");
            }
        });
        return 0;
    }
}
