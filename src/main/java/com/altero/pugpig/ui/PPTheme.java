/*
 * A phone is any device whose smallest screen width is under 600 dp.
 */
package com.altero.pugpig.ui;

import com.altero.pugpig.app.Application;

public class PPTheme {
    public static boolean isPhone() {
        return Application.context().getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
