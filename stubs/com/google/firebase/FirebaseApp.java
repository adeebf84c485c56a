// Stand-in for Firebase's FirebaseApp entry point: a(Context) makes the same default app as
// d.c.b.c_2.m(Context).
package com.google.firebase;

import android.content.Context;

import d.c.b.c_2;

public class FirebaseApp {
    public static c_2 a(Context context) {
        return c_2.m(context);
    }
}
