/*
 * Stand-in for InstanceIdResult of Firebase instance id (firebase-iid; see FirebaseInstanceId).
 */
package com.google.firebase.iid;

/** The app instance's push token. */
public interface InstanceIdResult {

    String getToken();
}
