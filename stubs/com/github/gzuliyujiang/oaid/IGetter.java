// Stands in for the OAID library's (com.github.gzuliyujiang.oaid) result getter (IGetter); the
// library can't be had here.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    /** The OAID was read. */
    void onOAIDGetComplete(String oaid);

    /** No OAID could be read. */
    void onOAIDGetError(Exception e);
}
