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
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.karumi.dexter.DexterActivity;
import com.android.billingclient.api.PaidStore;
import com.taltenor.awsbucket.S3ClientProvider;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.ui.activities.AskLockTypeActivity;
import com.taltenor.ui.activities.GetPermissionActivity;
import com.taltenor.ui.activities.IntroActivity;
import com.taltenor.ui.activities.LockScreens;
import com.taltenor.ui.activities.LoginActivity;
import com.taltenor.ui.activities.MainActivity;
import com.taltenor.ui.activities.MyAccountActivity;
import com.taltenor.ui.activities.SecuritySettingsActivity;
import com.taltenor.ui.activities.SignInActivity;
import com.taltenor.ui.activities.UpgradeSettingsActivity;
import com.taltenor.ui.activities.VerifyOTPActivity;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standins.StandIns;

/**
 * The devices and their users. setUp is the first start of a new install as its user goes through
 * it; signIn is a user signed in that way with the code that the backend logs (read from System.out).
 * newDevice ends the screens and services started so far and clears the app's data, as another
 * device would have it; the stand-ins keep theirs.
 */
public final class Devices {
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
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
        return AppHost.start(type, intent).get();
    }

    /** The next screen of the given type that the app started (earlier others are passed over). */
    public static Intent started(Class<? extends Activity> type) throws Exception {
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = AppHost.nextStartedActivity()) != null && next[0].getComponent() != null
                && type.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    public static <T extends Activity> T next(Class<T> type) throws Exception {
        return open(type, started(type));
    }

    public static MainActivity signIn(String email, String name) throws Exception {
        return signIn(email, name, true);
    }

    /**
     * A new install set up as its user does it, up to the lock type: the intro skipped, the
     * permissions allowed, then signed in with the mailed code or, with no e-mail, on as a guest.
     */
    public static AskLockTypeActivity toLockType(String email) throws Exception {
        StandIns.start();
        AppHost.launch();
        AppHost.runStartedServices();
        AppHost.follow(IntroActivity.class).findViewById(R.id.skip).performClick();
        AppHost.follow(GetPermissionActivity.class).findViewById(R.id.btn_grant_perssion).performClick();
        allowAsked(AppHost.follow(DexterActivity.class));
        SignInActivity signIn = AppHost.follow(SignInActivity.class);
        if (email == null) {
            signIn.findViewById(R.id.tvSkip).performClick();
        } else {
            ((TextView) signIn.findViewById(R.id.etEmail)).setText(email);
            signIn.findViewById(R.id.btnLogin).performClick();
            Activity verify = AppHost.follow(VerifyOTPActivity.class);
            ((TextView) verify.findViewById(R.id.etAccessCode)).setText(code(email));
            verify.findViewById(R.id.btnLogin).performClick();
        }
        return AppHost.follow(AskLockTypeActivity.class);
    }

    /**
     * The whole setup: then the PIN 1234 (or the pattern 0-1-2-5-8) twice, and the first security
     * question answered "Paris". Answers the intent of the home screen that follows.
     */
    public static Intent setUp(String email, boolean pattern) throws Exception {
        AskLockTypeActivity lockType = toLockType(email);
        lockType.findViewById(pattern ? R.id.rbPattern : R.id.rbPIN).performClick();
        lockType.findViewById(R.id.btnContinue).performClick();
        Activity create = AppHost.follow(LoginActivity.class);
        for (int i = 0; i < 2; i++) {
            if (pattern) LockScreens.draw(create, 0, 1, 2, 5, 8);
            else LockScreens.pin(create, "1234");
        }
        SecuritySettingsActivity question = AppHost.follow(SecuritySettingsActivity.class);
        ((TextView) question.findViewById(R.id.etAnswer)).setText("Paris");
        shadowOf(question).clickMenuItem(R.id.action_security);
        return started(MainActivity.class);
    }

    /** The user allows what the system's permission dialog asks. */
    public static void allowAsked(Activity dexter) {
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        ((DexterActivity) dexter).onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
    }

    /**
     * A signed-in user at home, with the backup on (its default) and a display name; the account
     * of a premium user has bought a plan once, through the upgrade screen.
     */
    public static MainActivity signIn(String email, String name, boolean premium) throws Exception {
        GalleryStore.install();
        Intent main = setUp(email, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        rename(name);
        PlanRead plan = new PlanRead();
        EventBusHolder.getBus().register(plan);
        MainActivity home = open(MainActivity.class, main);
        AppHost.waitFor(() -> plan.read);
        EventBusHolder.getBus().unregister(plan);
        if (premium && !AppUtils.isLoggedIn()) {
            // the account's plan is bought once; its next sign-ins read it from the backend
            buy(open(UpgradeSettingsActivity.class, new Intent()));
            newDevice();
            return signIn(email, name, true);
        }
        return home;
    }

    /**
     * The end of the home screen's sync of the account's plan. The backup service that it starts
     * runs at once, as on a device, before the replies of the tabs' calls to the backend.
     */
    public static final class PlanRead {
        private boolean read;

        @Subscribe(priority = -1)
        public void onPlanRead(EventMessages.ScanEvent event) throws Exception {
            services.addAll(AppHost.runStartedServices());
            read = true;
        }
    }

    /** The monthly plan bought on the upgrade screen, with the store's paid side (PaidStore). */
    private static void buy(UpgradeSettingsActivity upgrade) throws Exception {
        PaidStore.sell("keep_them_safe_monthly", "$2.99");
        View monthly = upgrade.findViewById(R.id.cvMonthly);
        AppHost.waitFor(monthly::hasOnClickListeners);
        monthly.performClick();
        AppHost.waitFor(AppUtils::isLoggedIn);
        PaidStore.close();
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
    public static void newDevice() throws Exception {
        reinstall();
        AppHost.clearStaticFolders();
    }

    /** The app installed again: its data is cleared; the vault's folder on shared storage stays. */
    public static void reinstall() throws Exception {
        AppHost.endScreens();
        for (Service service : services) {
            service.onDestroy();
        }
        services.clear();
        while (AppHost.nextStartedActivity() != null) {
            // the screens that the last device asked for are not this one's
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        app.getSharedPreferences("settings", 0).edit().clear().commit();
        app.deleteDatabase("AppLocker");
        AppUtils.setLoading(false);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the user reads the dialog first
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

    /** The last sign-in code that the backend wrote for the address. */
    static String code(String email) {
        Matcher matcher = Pattern.compile("sign-in code for " + Pattern.quote(email) + ": (\\d+)").matcher(backendLog());
        String code = null;
        while (matcher.find()) {
            code = matcher.group(1);
        }
        return code;
    }
}
