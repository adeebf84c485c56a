package com.altero.pugpig.net;

import com.altero.pugpig.app.Application;

import java.io.File;

/**
 * Resources downloaded after install live under &lt;filesDir&gt;/bundle/ and override the packaged ones.
 */
public class PPDynamicBundleManager {
    /** Absolute path of relativePath under the bundle folder, or null when there is no such file. */
    public static String pathForResource(String relativePath) {
        if (Application.filesDir() == null) {
            return null;
        }
        File file = new File(new File(Application.filesDir(), "bundle"), relativePath);
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
