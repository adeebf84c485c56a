// Stand-in for the Appboy SDK's push utilities (obfuscated name d_2). An uninstall-tracking push
// is one whose extras hold the key "appboy_uninstall_tracking".
package com.appboy.push;

import android.os.Bundle;

public class d_2 {
    public static boolean d(Bundle extras) {
        return extras != null && extras.containsKey("appboy_uninstall_tracking");
    }
}
