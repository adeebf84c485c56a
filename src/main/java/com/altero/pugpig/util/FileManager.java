/*
 * The path of the app's cache directory, from the Application context.
 */
package com.altero.pugpig.util;

import com.altero.pugpig.app.Application;

public class FileManager {
    public static String cachesDirectoryPath() {
        return Application.context().getCacheDir().getPath();
    }
}
