/*
 * Drives the app's first runs through Robolectric screen by screen. One test runs a fresh install
 * from the intro pages, the permission request, the sign-in skip and the lock-type choice through
 * a PIN and the security question to the home screen. Another chooses a pattern as the lock, and a
 * third launches while offline. Each test checks what the screens stored in PrefsManager and calls
 * follow with the screen it expects to come next. Devices.newDevice() runs after every test.
 */
package com.taltenor.ui.activities;

import static com.taltenor.AppHost.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.taltenor.AppHost;
import com.taltenor.Devices;
import com.taltenor.R;
import com.taltenor.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * Built on the Robolectric application so it reads the same preferences the screens write,
     * such as "pin", "pattern", "lock_type" and "SecurityAnswer".
     */
    private final PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());

    @After
    public void newDevice() throws Exception {
        Devices.newDevice();
    }

    @Test
    public void freshInstallGoesFromIntroAndPermissionsThroughAPinAndTheQuestionToHome() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // each screen is declared
        // Registered before the launch so that an intent asking for runtime permissions resolves
        // to an activity of the permission controller package on this host.
        installPermissionDialog();
        StandIns.start();
        AppHost.launch();
        AppHost.runStartedServices();
        IntroActivity intro = follow(IntroActivity.class);
        ViewPager pages = intro.findViewById(R.id.pager);
        TextView label = intro.findViewById(R.id.skip);
        // The skip label is expected to read the done string on page index 2, and a click on it
        // there leaves the intro.
        pages.setCurrentItem(2);
        assertEquals(intro.getString(R.string.done), label.getText().toString());
        label.performClick();

        follow(GetPermissionActivity.class).findViewById(R.id.btn_grant_perssion).performClick();
        Devices.allowAsked(follow(DexterActivity.class));

        follow(SignInActivity.class).findViewById(R.id.tvSkip).performClick();
        AskLockTypeActivity lockType = follow(AskLockTypeActivity.class);
        lockType.findViewById(R.id.rbPIN).performClick();
        lockType.findViewById(R.id.btnContinue).performClick();

        Activity login = follow(LoginActivity.class);
        // The same PIN is entered twice before the check, and only then is "1234" expected under
        // "pin".
        LockScreens.pin(login, "1234");
        LockScreens.pin(login, "1234");
        assertEquals("1234", prefs.getStringOrEmpty("pin"));

        SecuritySettingsActivity question = follow(SecuritySettingsActivity.class);
        ((TextView) question.findViewById(R.id.etAnswer)).setText("Paris");
        // The answer is saved through the action_security menu item rather than a button; it is
        // read back under "SecurityAnswer".
        shadowOf(question).clickMenuItem(R.id.action_security);
        assertEquals("Paris", prefs.getStringOrEmpty("SecurityAnswer"));
        follow(MainActivity.class);
    }

    @Test
    public void aPatternChosenAsTheLockIsDrawnTwiceAndTheQuestionFollows() throws Exception {
        AskLockTypeActivity lockType = Devices.toLockType(null);
        lockType.findViewById(R.id.rbPattern).performClick();
        lockType.findViewById(R.id.btnContinue).performClick();
        Activity login = follow(LoginActivity.class);
        // With dots indexed 0 top left to 8 bottom right, 0, 3, 6 go down the left column and 7, 8
        // along the bottom row. The stored pattern is their indices joined, "03678", and it is
        // drawn twice, like the PIN.
        LockScreens.draw(login, 0, 3, 6, 7, 8);
        LockScreens.draw(login, 0, 3, 6, 7, 8);
        follow(SecuritySettingsActivity.class);
        assertEquals("03678", prefs.getStringOrEmpty("pattern"));
        // 2 is the lock_type a pattern leaves; SettingsTest expects 1 once a PIN is chosen.
        assertEquals(2, prefs.getInt("lock_type", 1));
    }

    @Test
    public void offlineTheSplashWaitsForTheNetworkThenFetchesTheConfiguration() throws Exception {
        StandIns.start();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The active network info is kept before it is cleared so the same object can be put back
        // later.
        shadowOf(network).setActiveNetworkInfo(null);
        AppHost.launch();
        // While there is no network the splash is expected to show the connect_to_internet toast;
        // the condition waits for any toast to appear.
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        // Each settle idles the main looper for one second, so two give the splash two seconds
        // with the network back before the started services run.
        LockScreens.settle();
        LockScreens.settle();
        AppHost.runStartedServices();
        follow(IntroActivity.class);
    }

    /** The system's permission dialog, which a device has. */
    private static void installPermissionDialog() {
        // A ResolveInfo naming the permission controller package is added for the
        // REQUEST_PERMISSIONS action, so that intent resolves on Robolectric's package manager.
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        ResolveInfo dialog = new ResolveInfo();
        dialog.activityInfo = new ActivityInfo();
        dialog.activityInfo.packageName = manager.getPermissionControllerPackageName();
        dialog.activityInfo.name = "GrantPermissionsActivity";
        shadowOf(manager).addResolveInfoForIntent(new Intent("android.content.pm.action.REQUEST_PERMISSIONS")
                .setPackage(dialog.activityInfo.packageName), dialog);
    }
}
