/*
 * Stand-in for FirebaseInstanceId (firebase-iid). The pre-AndroidX 17.x/18.x are not on Maven
 * Central; 19.0.0 is, but it is built on AndroidX and play-services-basement 17, and its token
 * comes from Google's servers for a configured Firebase project. Here the instance gets a random
 * id, and its token (the push target the backend stores as device id) is made from it.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String id = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** Completes with this instance's token. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return "local:" + id;
            }
        });
    }
}
