/*
 * Follows the same flow as IdsOaidListener, but delivers a single string. start registers this
 * object with MdidSdkHelper.InitSdk and logs its return code. OnSupport forwards
 * supplier.getOAID() only when both the supplier and the callback are non-null.
 */
package oaid.identifier;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

@Deprecated
class LegacyOaidListener implements IIdentifierListener {
    private LegacyOaidCallback callback;

    public LegacyOaidListener(LegacyOaidCallback callback) {
        this.callback = callback;
    }

    private int initSdk(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();
        String supportedShow = "support: " + (isSupport ? "true" : "false") + "\n" +
                "OAID: " + oaid + "\n" +
                "VAID: " + vaid + "\n" +
                "AAID: " + aaid + "\n";
        // A null callback drops the result without notice; the callback is set only through the
        // constructor.
        if (callback != null) {
            callback.onOaidResult(oaid);
        }
    }

    public void start(Context cxt) {
        long beginTime = System.currentTimeMillis();
        int re = initSdk(cxt);
        long costTime = System.currentTimeMillis() - beginTime;
        Log.d(this.getClass().getSimpleName(), "return value: " + re);
    }
}
