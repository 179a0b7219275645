package com.taltenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.taltenor.storage.FileManager;
import com.taltenor.utils.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the device does for the app in the tests: it starts the launcher's activity, starts the
 * services that the app asks for, and runs the main thread while the app's background work ends.
 */
public final class AppHost {
    private static final java.util.List<ActivityController<?>> screens = new java.util.ArrayList<>();

    private AppHost() {
    }

    /** The activity that the manifest names as launcher, started as the launcher does. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
    }

    /** Starts the activity as the device does; it is ended with the others by endScreens. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup();
    }

    /** The screen shown again on return from another (restarted and resumed). */
    public static void reopen(Activity activity) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                screen.pause().stop().restart().start().resume();
            }
        }
    }

    /** Ends the screens started so far, as the device does when the app's process ends. */
    public static void endScreens() {
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        screens.clear();
    }

    /** Starts the services that the app asked for since the last call; gives them. */
    @SuppressWarnings("unchecked")
    public static java.util.List<Service> runStartedServices() throws Exception {
        java.util.List<Service> started = new java.util.ArrayList<>();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        int startId = 1;
        while ((intent = app.getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue; // another app's service (Google Play services): this host has none
            }
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            started.add(Robolectric.buildService(type, intent).create().startCommand(0, startId++).get());
        }
        return started;
    }

    /** Runs the main thread, and lets time pass, until the condition holds (60 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity that the app starts; answers its intent. */
    public static Intent next() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next activity that the app starts, checks its type and starts it as the device would. */
    public static <T extends Activity> T follow(Class<T> type) throws InterruptedException {
        Intent next = next();
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next).get();
    }

    /**
     * Clears what a test leaves in static places for the next test in this JVM: the vault's and the
     * shared albums' folders (their roots are fixed when AppUtils loads) and FileProvider's roots
     * under that test's folders.
     */
    public static void clearStaticFolders() throws Exception {
        new FileManager(RuntimeEnvironment.getApplication()).deleteDirectory(AppUtils.ROOT_FOLDER);
        new FileManager(RuntimeEnvironment.getApplication()).deleteDirectory(AppUtils.SHARED_FOLDERS_DIR);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The next activity that the app started, or null; the system's permission dialog is the host's own. */
    public static Intent nextStartedActivity() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }
}
