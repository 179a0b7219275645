/*
 * Stand-in for Crashlytics (com.crashlytics.android, not served; the Fabric service is closed):
 * the crash-reporting kit that Fabric.with takes. It sends nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
