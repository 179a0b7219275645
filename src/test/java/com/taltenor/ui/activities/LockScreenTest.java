/*
 * Robolectric tests of the lock flow on a later start. Each test first runs Devices.setUp with a
 * PIN or a pattern, and @After resets the device. lockScreen relaunches the app, follows to
 * LoginActivity, then enters PINs or draws patterns through LockScreens. follow asserts and builds
 * the next screen, and an unchanged nextStartedActivity shows a refusal. Beyond PIN and pattern,
 * the tests cover a fingerprint, a PIN reset through the security answer, changing the PIN or the
 * pattern, and asking again after the home screen goes to the background or is rebuilt.
 */
package com.taltenor.ui.activities;

import static com.taltenor.AppHost.follow;
import static com.taltenor.ui.activities.LockScreens.draw;
import static com.taltenor.ui.activities.LockScreens.message;
import static com.taltenor.ui.activities.LockScreens.pin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltenor.AppHost;
import com.taltenor.Devices;
import com.taltenor.R;
import com.taltenor.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** A later start: the lock screen, what unlocks it, what is refused, a forgotten or changed secret. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final PrefsManager prefs = new PrefsManager(app);

    @After
    public void newDevice() throws Exception {
        Devices.newDevice();
    }

    /** The next start of the app. */
    private Activity lockScreen() throws Exception {
        // The app is launched fresh, and whatever it starts must be LoginActivity.
        AppHost.launch();
        return follow(LoginActivity.class);
    }

    @Test
    public void theRightPinOpensHomeAndAWrongOneIsRefused() throws Exception {
        Devices.setUp(null, false);
        Activity login = lockScreen();
        // 1243 is the set PIN 1234 with its last two digits swapped. It is refused with the
        // wrong-PIN message, and no activity starts.
        pin(login, "1243");
        assertEquals(login.getString(R.string.str_err_wrong_pin), message(login));
        assertNull(AppHost.nextStartedActivity());
        pin(login, "1234");
        follow(MainActivity.class);
    }

    @Test
    public void theRightPatternOpensHomeAndAWrongOneIsRefused() throws Exception {
        Devices.setUp(null, true);
        Activity login = lockScreen();
        // Pattern cells are given as indexes 0 to 8. The diagonal 0, 4, 8 is refused, while the
        // set pattern 0, 1, 2, 5, 8 opens home.
        draw(login, 0, 4, 8);
        assertEquals(login.getString(R.string.error_pattern), message(login));
        LockScreens.settle();
        assertNull(AppHost.nextStartedActivity());
        draw(login, 0, 1, 2, 5, 8);
        follow(MainActivity.class);
    }

    @Test
    public void aFingerprintOpensHomeWhenItsSwitchIsOn() throws Exception {
        Devices.setUp(null, false);
        ((CompoundButton) AppHost.start(LockScreenSettingsActivity.class, null).get()
                .findViewById(R.id.switchFingerPrint)).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // Installed before the lock screen starts, so that any request for the "AndroidKeyStore"
        // provider on the host finds the in-memory one.
        DeviceKeyStore.install();
        lockScreen();
        LockScreens.settle();
        // Robolectric reports success to the authentication the lock screen started, and home
        // opens without a PIN.
        sensor.authenticationSucceeds();
        follow(MainActivity.class);
    }

    @Test
    public void aForgottenPinIsReplacedThroughTheAnswerAndTheNewOneUnlocks() throws Exception {
        Devices.setUp(null, false);
        lockScreen().findViewById(R.id.tvForgotPin).performClick();
        SecurityCheckActivity check = follow(SecurityCheckActivity.class);
        ((TextView) check.findViewById(R.id.etAnswer)).setText("Rome");
        shadowOf(check).clickMenuItem(R.id.action_security);
        // A wrong answer only shows a toast and starts nothing.
        assertEquals("Answer doesn't match, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStartedActivity());
        ((TextView) check.findViewById(R.id.etAnswer)).setText(" paris ");
        shadowOf(check).clickMenuItem(R.id.action_security);
        Activity create = follow(LoginActivity.class);
        pin(create, "5678");
        pin(create, "5678");
        follow(MainActivity.class);

        // On the next start the new PIN unlocks.
        Activity login = lockScreen();
        pin(login, "5678");
        follow(MainActivity.class);
    }

    /** From the lock-screen settings: the old PIN first, then the new one twice; it is the one that unlocks. */
    @Test
    public void thePinIsChangedAfterTheOldOne() throws Exception {
        Devices.setUp(null, false);
        AppHost.start(LockScreenSettingsActivity.class, null).get().findViewById(R.id.tvChangePIN).performClick();
        Activity change = follow(LoginActivity.class);
        pin(change, "1111");
        // An entry that is not the old PIN is refused with its own message.
        assertEquals(change.getString(R.string.wrong_old_pin), message(change));
        pin(change, "1234");
        // After the old PIN is accepted, the fourth dot is deselected again, so the entry is
        // cleared for the new PIN.
        assertEquals(R.drawable.ic_vector_pin_deselected, shadowOf(((ImageView) change.findViewById(R.id.ivAsteriskFour)).getDrawable()).getCreatedFromResId());
        pin(change, "4321");
        pin(change, "4321");
        // Entering the new PIN twice finishes the change screen.
        assertTrue(change.isFinishing());

        Activity login = lockScreen();
        pin(login, "1234");
        // The old PIN no longer unlocks.
        assertNull(AppHost.nextStartedActivity());
        AppHost.waitFor(() -> login.findViewById(R.id.tvSecondary).getAnimation() == null); // the shake ends
        pin(login, "4321");
        follow(MainActivity.class);
    }

    @Test
    public void thePatternIsChangedAfterTheOldOne() throws Exception {
        Devices.setUp(null, true);
        AppHost.start(LockScreenSettingsActivity.class, null).get().findViewById(R.id.tvChangePIN).performClick();
        Activity change = follow(LoginActivity.class);
        draw(change, 0, 1, 2, 5, 8);
        draw(change, 6, 7, 8);
        draw(change, 6, 7, 8);
        LockScreens.settle();
        // The new pattern 6, 7, 8 is saved as the string of its cell indexes, "678".
        assertEquals("678", prefs.getStringOrEmpty("pattern"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void returningToTheAppAsksForThePinAgain() throws Exception {
        Devices.setUp(null, false);
        pin(lockScreen(), "1234");
        // Home is started from the intent that the correct PIN produced.
        ActivityController<MainActivity> home = AppHost.start(MainActivity.class, AppHost.nextStartedActivity());
        home.pause().stop();
        home.restart().start().resume();
        Intent again = AppHost.nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        // Coming back from the background starts LoginActivity flagged isForLoginAgain.
        assertTrue(again.getBooleanExtra("isForLoginAgain", false));
        Activity login = AppHost.start(LoginActivity.class, again).get();
        pin(login, "1234");
        // In this mode a correct PIN only finishes the lock screen instead of starting home again,
        // and home then resumes with nothing new started.
        assertTrue(login.isFinishing());
        AppHost.reopen(home.get());
        assertNull(AppHost.nextStartedActivity());

        // the system ends the home screen in the background and builds it again on return
        Bundle saved = new Bundle();
        home.pause().stop().saveInstanceState(saved).destroy();
        // Rebuilding from saved state still starts LoginActivity, so the saved state does not skip
        // the lock.
        ActivityController<MainActivity> rebuilt = Robolectric.buildActivity(MainActivity.class, home.get().getIntent()).setup(saved);
        assertEquals(LoginActivity.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());
        rebuilt.pause().stop().destroy();
    }
}
