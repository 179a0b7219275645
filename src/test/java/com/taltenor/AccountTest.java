package com.taltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.taltenor.ui.activities.AskLockTypeActivity;
import com.taltenor.ui.activities.IntroActivity;
import com.taltenor.ui.activities.MyAccountActivity;
import com.taltenor.ui.activities.SignInActivity;
import com.taltenor.ui.activities.VerifyOTPActivity;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standins.StandIns;

/** Sign-in by e-mailed code, guest mode and my account, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The stand-ins run and the app holds its configuration, fetched at its first start (the intro follows). */
    static PrefsManager configured() throws Exception {
        StandIns.start();
        AppHost.launch();
        AppHost.runStartedServices();
        AppHost.follow(IntroActivity.class);
        return new PrefsManager(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T screen(Class<T> type) {
        // Each call starts a new instance, ended with the rest by AppHost.endScreens.
        return AppHost.start(type, new Intent(RuntimeEnvironment.getApplication(), type)).get();
    }

    /** The e-mail goes in on the sign-in screen, as the splash screen opens it; the verify screen follows. */
    static VerifyOTPActivity askForCode(String email) throws Exception {
        SignInActivity signIn = screen(SignInActivity.class);
        type(signIn, R.id.etEmail, email);
        signIn.findViewById(R.id.btnLogin).performClick();
        // Fails the test if the app starts anything other than the verify screen.
        return AppHost.follow(VerifyOTPActivity.class);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void waitForToast(String text) throws Exception {
        AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Enters the e-mailed code on the verify screen. */
    static VerifyOTPActivity verify(String email) throws Exception {
        String before = Devices.code(email);
        VerifyOTPActivity verify = askForCode(email);
        // Comparing with the code read before proves this request issued a new one, not one left
        // from earlier.
        assertFalse(Devices.code(email).equals(before));
        type(verify, R.id.etAccessCode, Devices.code(email));
        verify.findViewById(R.id.btnLogin).performClick();
        return verify;
    }

    /** Signs in; returns the screen that follows. */
    static Intent signIn(String email) throws Exception {
        configured();
        verify(email);
        // Waits for the app to start an activity and gives its intent without starting it.
        return AppHost.next();
    }

    @After
    public void newDevice() throws Exception {
        // Runs after each test, pass or fail.
        Devices.newDevice();
    }

    @Test
    public void newUserSignsInWithTheMailedCodeAndChoosesALock() throws Exception {
        PrefsManager prefs = configured();
        VerifyOTPActivity verify = askForCode("new@example.com");
        String first = Devices.code("new@example.com");

        verify.findViewById(R.id.btnLogin).performClick();
        // Read straight after the click with no wait, so the empty-code check must happen
        // synchronously.
        assertEquals(verify.getString(R.string.validation_input_access_code), ShadowToast.getTextOfLatestToast());
        type(verify, R.id.etAccessCode, "x");
        verify.findViewById(R.id.btnLogin).performClick();
        // A wrong code needs the backend's answer, so this waits for the toast.
        waitForToast("The code is not correct.");

        View resend = verify.findViewById(R.id.tvResendCode);
        assertEquals(View.GONE, resend.getVisibility()); // the countdown shows first
        // 61 seconds of looper time must end the countdown; the clock moves without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        waitForToast(verify.getString(R.string.code_resent));
        // The resent code must differ, so the entry below uses the fresh one.
        assertFalse(first.equals(Devices.code("new@example.com")));
        type(verify, R.id.etAccessCode, Devices.code("new@example.com"));
        verify.findViewById(R.id.btnLogin).performClick();

        assertEquals(AskLockTypeActivity.class.getName(), AppHost.next().getComponent().getClassName());
        assertTrue(prefs.isLoggedIn());
        assertEquals("new@example.com", prefs.getEmail());
        assertTrue(prefs.isFirstTimeAfterLogin());
        // The folder name comes from the preferences and must exist under the vault root.
        assertTrue(new File(AppUtils.ROOT_FOLDER + prefs.getUserFolderName()).isDirectory());
    }

    @Test
    public void skipGoesOnAsAGuest() throws Exception {
        PrefsManager prefs = configured();
        screen(SignInActivity.class).findViewById(R.id.tvSkip).performClick();
        assertEquals(AskLockTypeActivity.class.getName(), AppHost.next().getComponent().getClassName());
        assertTrue(prefs.getBoolean("is_guest_user", false));
        // A guest's vault has the fixed folder name Guest.
        assertTrue(new File(AppUtils.ROOT_FOLDER + "Guest").isDirectory());
    }

    /** The name edit reaches the backend: a later sign-in of the same user brings it back, into the same vault. */
    @Test
    public void nameEditShowsAndReachesTheBackend() throws Exception {
        signIn("named@example.com");
        // Built after signIn, so it reads the state the sign-in left.
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        String vault = prefs.getUserFolderName();
        MyAccountActivity account = screen(MyAccountActivity.class);
        assertEquals("named@example.com", ((TextView) account.findViewById(R.id.tvEmail)).getText().toString());
        account.findViewById(R.id.llUserName).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Pressing OK with the name field empty must give the validation toast at once.
        dialog.findViewById(R.id.tvOk).performClick();
        assertEquals(account.getString(R.string.validation_user_name), ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.etFolderName)).setText("Ann Lee");
        dialog.findViewById(R.id.tvOk).performClick();
        waitForToast(account.getString(R.string.profile_updated));
        assertEquals("Ann Lee", ((TextView) account.findViewById(R.id.tvUserName)).getText().toString());

        Devices.reinstall();
        assertEquals(AskLockTypeActivity.class.getName(), signIn("named@example.com").getComponent().getClassName());
        assertEquals("Ann Lee", prefs.getUserName());
        // Checked through the same PrefsManager after the reinstall and the second sign-in.
        assertEquals(vault, prefs.getUserFolderName());
    }

    @Test
    public void declinedNewAccountBesideAnotherAccountsVaultStaysSignedOut() throws Exception {
        // The folder is made before the app starts, so the app finds a vault that is not this
        // user's.
        assertTrue(new File(AppUtils.ROOT_FOLDER + "0A1B2C3D").mkdirs());
        PrefsManager prefs = configured();
        VerifyOTPActivity verify = verify("other@example.com");
        // The backend round trip runs before the question appears, so this waits for it.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the negative button posts before the login state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.isLoggedIn());
    }
}
