/*
 * Stand-in for InstanceIdResult of Firebase instance id (firebase-iid; see FirebaseInstanceId).
 */
package com.google.firebase.iid;

/** The app instance's id and its push token. */
public interface InstanceIdResult {

    String getId();

    String getToken();
}
