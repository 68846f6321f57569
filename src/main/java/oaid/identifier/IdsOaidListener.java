/*
 * Bridges the Mdid SDK to an IdsResultCallback. start passes this object to MdidSdkHelper.InitSdk
 * as the listener and logs the integer it returns. OnSupport later puts the supplier's OAID, VAID
 * and AAID into a map under the keys "oaid", "vaid" and "aaid" and hands that map to the callback.
 */
package oaid.identifier;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.HashMap;
import java.util.Map;

class IdsOaidListener implements IIdentifierListener {
    /**
     * May be null; OnSupport then reads the ids but delivers them nowhere.
     */
    private IdsResultCallback callback;

    public IdsOaidListener(IdsResultCallback callback) {
        this.callback = callback;
    }

    private int initSdk(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // A null supplier ends the call before the callback, so the callback may never fire.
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
        Map<String, String> results = new HashMap<>();
        results.put("oaid", oaid);
        results.put("vaid", vaid);
        results.put("aaid", aaid);
        if (callback != null) {
            callback.onIdsResult(results);
        }
    }

    public void start(Context cxt) {
        long beginTime = System.currentTimeMillis();
        int re = initSdk(cxt);
        long costTime = System.currentTimeMillis() - beginTime;
        // Only the SDK's return code is logged, tagged with the runtime class's simple name.
        Log.d(this.getClass().getSimpleName(), "return value: " + re);
    }
}
