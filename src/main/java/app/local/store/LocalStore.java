package app.local.store;

import android.content.Context;

import java.io.File;

/**
 * Local place for the plain temporary copies that MediaSaver needs while it reads a vault file.
 */
public class LocalStore {

    private final File directory;

    public LocalStore(Context context) {
        directory = context.getCacheDir();
    }

    /**
     * A file of that name in the app's private cache, which no other app can read.
     */
    public File getTempFile(String name) {
        return new File(directory, name);
    }
}
