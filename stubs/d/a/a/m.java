// Stand-in for the Adobe Mobile SDK's Config (obfuscated name m): keeps the settings and the
// lifecycle state it is given in memory, no network.
package d.a.a;

import android.app.Activity;
import android.content.Context;

public class m {
    public static Context context;
    public static boolean debugLogging;
    /** Set by a(), the lifecycle setup made right after the context. */
    public static boolean configured;
    /** True between b(Activity) (collectLifecycleData) and c() (pauseCollectingLifecycleData). */
    public static boolean collecting;
    public static Activity activity;
    public static r0 privacyStatus = r0.MOBILE_PRIVACY_STATUS_OPT_IN;

    public static void e(Context c) {
        context = c;
    }

    public static void g(boolean debug) {
        debugLogging = debug;
    }

    public static void a() {
        configured = true;
    }

    public static void b(Activity a) {
        activity = a;
        collecting = true;
    }

    public static void c() {
        collecting = false;
    }

    public static void h(r0 status) {
        privacyStatus = status;
    }
}
