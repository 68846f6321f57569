// Stands in for the MSA device id SDK's listener (com.bun.miitmdid), which can't be had here.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    /** Gets the device's ids; the supplier is null when the device has none. */
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
