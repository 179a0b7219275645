package com.taltenor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.taltenor.awsbucket.S3ClientProvider;
import com.taltenor.ui.activities.MainActivity;
import com.taltenor.ui.activities.MyAccountActivity;
import com.taltenor.ui.activities.SignInActivity;
import com.taltenor.ui.activities.VerifyOTPActivity;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standins.StandIns;

/**
 * The devices of the shared-album tests. signIn is a user on a device that already chose a PIN and
 * a security question, signed in through the sign-in screens with the code that the backend logs
 * (read from System.out), premium (or not) as the sign-in of such an account leaves it, with the
 * backup on (its default) and a display name. newDevice ends the screens and services started so
 * far and clears the app's data, as another device would have it; the stand-ins keep theirs.
 */
public final class Devices {
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    static final List<Service> services = new ArrayList<>();

    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (log) {
                    log.write(b);
                }
            }
        }, true));
    }

    private Devices() {
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = AppHost.start(type, intent);
        screens.add(screen);
        return screen.get();
    }

    /** The next screen of the given type that the app started (earlier others are passed over). */
    public static Intent started(Class<? extends Activity> type) throws Exception {
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = AppHost.nextStartedActivity()) != null && next[0].getComponent() != null
                && type.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** The screen shown again on return from another (restarted and resumed). */
    public static void reopen(Activity screen) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                controller.pause().stop().restart().start().resume();
            }
        }
    }

    public static <T extends Activity> T next(Class<T> type) throws Exception {
        return open(type, started(type));
    }

    public static MainActivity signIn(String email, String name) throws Exception {
        return signIn(email, name, true);
    }

    public static MainActivity signIn(String email, String name, boolean premium) throws Exception {
        StandIns.start();
        GalleryStore.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PrefsManager prefs = new PrefsManager(app);
        prefs.putBoolean("isAppOpenFirstTime", false);
        prefs.putString("pin", "1234");
        prefs.putInt("SecurityQuestionIndex", 0);
        AppHost.launch();
        AppHost.runStartedServices();
        Activity signIn = next(SignInActivity.class);
        ((TextView) signIn.findViewById(R.id.etEmail)).setText(email);
        signIn.findViewById(R.id.btnLogin).performClick();
        Activity verify = next(VerifyOTPActivity.class);
        ((TextView) verify.findViewById(R.id.etAccessCode)).setText(code(email));
        verify.findViewById(R.id.btnLogin).performClick();
        Intent main = started(MainActivity.class);
        AppUtils.setLoggedIn(premium);
        prefs.putInt("account_type", premium ? 2 : 1);
        rename(name);
        MainActivity home = open(MainActivity.class, main);
        services.addAll(AppHost.runStartedServices()); // the backup service, which the home screen starts
        return home;
    }

    /** The user's display name changed in My account (sent to the backend). */
    public static void rename(String name) throws Exception {
        Activity account = open(MyAccountActivity.class, new Intent());
        account.findViewById(R.id.llUserName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etFolderName)).setText(name);
        dialog.findViewById(R.id.tvOk).performClick();
        AppHost.waitFor(() -> name.equals(new PrefsManager(account).getUserName()));
        account.finish();
    }

    /** Another device: the screens and services started so far end and the app's data is cleared. */
    public static void newDevice() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        for (Service service : services) {
            service.onDestroy();
        }
        services.clear();
        while (AppHost.nextStartedActivity() != null) {
            // the screens that the last device asked for are not this one's
        }
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", 0).edit().clear().commit();
        app.deleteDatabase("AppLocker");
        delete(new File(AppUtils.ROOT_FOLDER));
        delete(new File(AppUtils.SHARED_FOLDERS_DIR));
        AppUtils.setLoading(false);
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    /** A photo in the gallery: a file in Pictures and its row in the media store. */
    public static Uri photo(String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, name.hashCode()); // photos of other names have other bytes
        ImageIO.write(image, "jpg", file);
        return GalleryStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file);
    }

    /** A video in the gallery (bytes that no player needs here). */
    public static Uri video(String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[4096]);
        return GalleryStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file);
    }


    /** A camera app that records videos is installed on the device. */
    public static void videoCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "VideoCamera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
    }

    /** OK in the confirmation that the file tasks ask for. */
    public static void confirm() {
        shadowOf(Looper.getMainLooper()).idle(); // the user reads the dialog first
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
    }

    /** The gallery's answer to the picker that the screen opened last: the given photos chosen. */
    public static void choose(Activity screen, Uri... photos) {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ClipData clip = new ClipData("", new String[]{"image/jpeg"}, new ClipData.Item(photos[0]));
        for (int i = 1; i < photos.length; i++) {
            clip.addItem(new ClipData.Item(photos[i]));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, result);
    }

    /** The keys in the bucket under the prefix ("b_" is the signed-in user's private backup). */
    public static List<String> bucket(String prefix) {
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        List<String> keys = new ArrayList<>();
        for (S3ObjectSummary object : new S3ClientProvider().getS3Client(RuntimeEnvironment.getApplication(),
                prefs.getStringOrEmpty("bucket_pool_id"), prefs.getStringOrEmpty("bucket_region"))
                .listObjects(AppUtils.getBucketName(prefs), prefix + (prefix.startsWith("b_") ? prefs.getUserId() + "/" : ""))
                .getObjectSummaries()) {
            keys.add(object.getKey());
        }
        return keys;
    }

    /** What the stand-ins wrote to the log so far. */
    public static String backendLog() {
        synchronized (log) {
            return log.toString();
        }
    }

    private static String code(String email) {
        Matcher matcher = Pattern.compile("sign-in code for " + Pattern.quote(email) + ": (\\d+)").matcher(backendLog());
        String code = null;
        while (matcher.find()) {
            code = matcher.group(1);
        }
        return code;
    }
}
