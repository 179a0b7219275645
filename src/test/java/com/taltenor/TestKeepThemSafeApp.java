package com.taltenor;

/**
 * The app as the tests start it (robolectric.properties): the host gives the app no native-library
 * folder, which a device always does and SoLoader (Fresco) reads; here it is the app's cache folder.
 */
public class TestKeepThemSafeApp extends KeepThemSafeApp {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        super.onCreate();
    }
}
