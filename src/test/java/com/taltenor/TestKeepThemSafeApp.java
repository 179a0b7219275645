package com.taltenor;

import org.robolectric.Shadows;

/**
 * The app as the tests start it (robolectric.properties), on a host that is a device without Google
 * Play services: binding to their advertising-id service fails at once (the Facebook SDK would
 * otherwise wait for it for ever, on a thread of the shared AsyncTask pool). The host also gives the
 * native-library folder that a device always gives and SoLoader (Fresco) reads: the cache folder.
 */
public class TestKeepThemSafeApp extends KeepThemSafeApp {
    @Override
    public void onCreate() {
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        super.onCreate();
    }
}
