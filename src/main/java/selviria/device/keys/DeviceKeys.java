/*
 * Holds short string constants used as keys elsewhere in the program. Several constants share one
 * value: KEY_A_1, KEY_A_2 and KEY_A_3 are all "a", KEY_AF_1 and KEY_AF_2 are "af", and KEY_AS_1
 * and KEY_AS_2 are "as", so any map or payload keyed by them treats each group as a single key.
 */
package selviria.device.keys;

public class DeviceKeys {
    public static final String KEY_U = "u";

    public static final String KEY_AF_1 = "af";

    public static final String KEY_GF = "gf";

    public static final String KEY_GS = "gs";

    public static final String KEY_A_1 = "a";

    public static final String KEY_A_2 = "a";

    public static final String KEY_SF = "sf";

    public static final String KEY_HXQ = "hxq";

    public static final String KEY_GA = "ga";

    public static final String KEY_AS_1 = "as";

    public static final String KEY_S = "s";

    public static final String KEY_AF_2 = "af";

    public static final String KEY_SA = "sa";

    public static final String KEY_NAL = "nal";

    public static final String KEY_A_3 = "a";

    public static final String KEY_SS = "ss";

    public static final String KEY_BINF = "binf";

    public static final String KEY_AS_2 = "as";

    public static final String KEY_R = "r";

    public static final String KEY_BH = "bh";
}
