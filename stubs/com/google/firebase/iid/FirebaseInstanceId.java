// Stand-in for Firebase's FirebaseInstanceId: a token made once per process, handed out in an
// already completed task; no network.
package com.google.firebase.iid;

import java.util.UUID;

import d.c.a.d.g.h;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    public final a_2 id = new a_2(UUID.randomUUID().toString());

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public h<a_2> getInstanceId() {
        return new h<>(id, null);
    }
}
