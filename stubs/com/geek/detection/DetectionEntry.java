// Stands in for the detection SDK (com.geek.detection), which can't be had here: a plain
// stand-in whose process rate is the share of the process's heap limit in use, measured per call.
package com.geek.detection;

public class DetectionEntry {

    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    /** Switch for tests only: detection is on unless a test turns it off. */
    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /** Heap in use over the heap limit, 0..1. */
    public static float getProcessRate() {
        Runtime rt = Runtime.getRuntime();
        return (float) (rt.totalMemory() - rt.freeMemory()) / rt.maxMemory();
    }
}
