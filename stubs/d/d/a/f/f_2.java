// Stand-in for the Mixpanel SDK's logger (obfuscated name f_2): keeps the log level it is set to.
package d.d.a.f;

public class f_2 {
    public static int level = android.util.Log.WARN;

    /** setLevel */
    public static void g(int newLevel) {
        level = newLevel;
    }
}
