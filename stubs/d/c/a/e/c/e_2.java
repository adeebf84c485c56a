// Stand-in for Play services' GoogleApiAvailability (obfuscated name e_2): asks the package
// manager whether Play services (com.google.android.gms) are installed.
package d.c.a.e.c;

import android.content.Context;
import android.content.pm.PackageManager;

public class e_2 {
    private static final e_2 instance = new e_2();

    public static e_2 n() {
        return instance;
    }

    /** isGooglePlayServicesAvailable: 0 (success) when installed, 1 (missing) otherwise. */
    public int g(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
