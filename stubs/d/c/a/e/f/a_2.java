// Stand-in for Play services' ProviderInstaller (obfuscated name a_2): counts the installs asked
// for; installs nothing.
package d.c.a.e.f;

import android.content.Context;

public class a_2 {
    public static int installs;

    /** installIfNeeded */
    public static void a(Context context) {
        installs++;
    }
}
