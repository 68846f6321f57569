// Stands in for the OAID library's (com.github.gzuliyujiang.oaid) result getter, under the name
// the code calls; the library can't be had here.
package com.github.gzuliyujiang.oaid;

public interface zhxcdtqiz7J {
    /** The OAID was read. */
    void zhxcduq1dWZX(String oaid);

    /** No OAID could be read. */
    void zhxcdFbTZEGI(Exception e);
}
