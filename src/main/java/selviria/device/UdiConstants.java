package selviria.device;

import android.content.Context;

public class UdiConstants {
    /**
     * The application context, set once when the app starts; the device stores and ids read it.
     */
    public static Context appContext;
}
