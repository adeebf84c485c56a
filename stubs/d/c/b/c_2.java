// Stand-in for Firebase's FirebaseApp (obfuscated name c_2): holds the default app and the
// context it was made with; no network.
package d.c.b;

import android.content.Context;

public class c_2 {
    /** The default app; null until m(Context) makes it. */
    public static c_2 defaultApp;

    public final Context context;

    private c_2(Context context) {
        this.context = context;
    }

    /** getInstance: the default app, or IllegalStateException when it has not been made. */
    public static synchronized c_2 h() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    /** initializeApp: makes the default app once and returns it. */
    public static synchronized c_2 m(Context context) {
        if (defaultApp == null) {
            defaultApp = new c_2(context.getApplicationContext());
        }
        return defaultApp;
    }
}
