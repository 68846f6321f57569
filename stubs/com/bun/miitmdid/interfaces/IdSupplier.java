// Stands in for the MSA device id SDK's id supplier (com.bun.miitmdid), which can't be had here.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
