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

import com.taltenor.storage.FileManager;
import com.taltenor.ui.activities.AskLockTypeActivity;
import com.taltenor.ui.activities.MyAccountActivity;
import com.taltenor.ui.activities.SignInActivity;
import com.taltenor.ui.activities.VerifyOTPActivity;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standins.StandIns;

/** Sign-in by e-mailed code, guest mode, my account and a rejected session, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /** What the stand-ins wrote, where a user reads the sign-in code. */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    /** The stand-ins run and the app holds the configuration that ConfigurationService stores. */
    static PrefsManager configured() throws Exception {
        if (LOG.size() == 0) {
            final PrintStream console = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    console.write(b);
                    LOG.write(b);
                }
            }, true));
            System.out.println("[test] reading the stand-ins' log");
        }
        StandIns.start();
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        prefs.putString("lambda_region", "us-east-1");
        prefs.putString("lambda_pool_id", "us-east-1:00000000-0000-4000-8000-0000000000a1");
        return prefs;
    }

    /** The last code the backend sent to the address. */
    static String code(String email) {
        Matcher m = Pattern.compile("sign-in code for " + Pattern.quote(email) + ": (\\d+)").matcher(LOG.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    static Intent next() throws Exception {
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = AppHost.nextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T screen(Class<T> type) {
        return AppHost.start(type, new Intent(RuntimeEnvironment.getApplication(), type)).get();
    }

    /** The e-mail goes in on the sign-in screen, as the splash screen opens it; the verify screen follows. */
    static VerifyOTPActivity askForCode(String email) throws Exception {
        SignInActivity signIn = screen(SignInActivity.class);
        type(signIn, R.id.etEmail, email);
        signIn.findViewById(R.id.btnLogin).performClick();
        Intent verify = next();
        assertEquals(VerifyOTPActivity.class.getName(), verify.getComponent().getClassName());
        return AppHost.start(VerifyOTPActivity.class, verify).get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void waitForToast(String text) throws Exception {
        AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Enters the e-mailed code on the verify screen. */
    static VerifyOTPActivity verify(String email) throws Exception {
        String before = code(email);
        VerifyOTPActivity verify = askForCode(email);
        assertFalse(code(email).equals(before));
        type(verify, R.id.etAccessCode, code(email));
        verify.findViewById(R.id.btnLogin).performClick();
        return verify;
    }

    /** Signs in; returns the screen that follows. */
    static Intent signIn(String email) throws Exception {
        configured();
        verify(email);
        return next();
    }

    /** The vault root lives on shared storage, past one test as past a reinstall: each test starts on a new device. */
    static void freshVault() {
        new FileManager(RuntimeEnvironment.getApplication()).deleteDirectory(AppUtils.ROOT_FOLDER);
    }

    @Before
    public void newDevice() {
        freshVault();
    }

    @Test
    public void newUserSignsInWithTheMailedCodeAndChoosesALock() throws Exception {
        PrefsManager prefs = configured();
        VerifyOTPActivity verify = askForCode("new@example.com");
        String first = code("new@example.com");

        verify.findViewById(R.id.btnLogin).performClick();
        assertEquals(verify.getString(R.string.validation_input_access_code), ShadowToast.getTextOfLatestToast());
        type(verify, R.id.etAccessCode, "x");
        verify.findViewById(R.id.btnLogin).performClick();
        waitForToast("The code is not correct.");

        View resend = verify.findViewById(R.id.tvResendCode);
        assertEquals(View.GONE, resend.getVisibility()); // the countdown shows first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        waitForToast(verify.getString(R.string.code_resent));
        assertFalse(first.equals(code("new@example.com")));
        type(verify, R.id.etAccessCode, code("new@example.com"));
        verify.findViewById(R.id.btnLogin).performClick();

        assertEquals(AskLockTypeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(prefs.isLoggedIn());
        assertEquals("new@example.com", prefs.getEmail());
        assertTrue(prefs.isFirstTimeAfterLogin());
        assertTrue(new File(AppUtils.ROOT_FOLDER + prefs.getUserFolderName()).isDirectory());
    }

    @Test
    public void skipGoesOnAsAGuest() throws Exception {
        PrefsManager prefs = configured();
        screen(SignInActivity.class).findViewById(R.id.tvSkip).performClick();
        assertEquals(AskLockTypeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(prefs.getBoolean("is_guest_user", false));
        assertTrue(new File(AppUtils.ROOT_FOLDER + "Guest").isDirectory());
    }

    /** The name edit reaches the backend: a later sign-in of the same user brings it back, into the same vault. */
    @Test
    public void nameEditShowsAndReachesTheBackend() throws Exception {
        signIn("named@example.com");
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        String vault = prefs.getUserFolderName();
        MyAccountActivity account = screen(MyAccountActivity.class);
        assertEquals("named@example.com", ((TextView) account.findViewById(R.id.tvEmail)).getText().toString());
        account.findViewById(R.id.llUserName).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        dialog.findViewById(R.id.tvOk).performClick();
        assertEquals(account.getString(R.string.validation_user_name), ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.etFolderName)).setText("Ann Lee");
        dialog.findViewById(R.id.tvOk).performClick();
        waitForToast(account.getString(R.string.profile_updated));
        assertEquals("Ann Lee", ((TextView) account.findViewById(R.id.tvUserName)).getText().toString());

        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().clear().commit();
        assertEquals(AskLockTypeActivity.class.getName(), signIn("named@example.com").getComponent().getClassName());
        assertEquals("Ann Lee", prefs.getUserName());
        assertEquals(vault, prefs.getUserFolderName());
    }

    @Test
    public void aRejectedSessionSignsOutToSignIn() throws Exception {
        PrefsManager prefs = configured();
        prefs.putString("token", "expired");
        MyAccountActivity account = screen(MyAccountActivity.class);
        account.findViewById(R.id.llUserName).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((TextView) dialog.findViewById(R.id.etFolderName)).setText("Ann");
        dialog.findViewById(R.id.tvOk).performClick();
        assertEquals(SignInActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(prefs.isLoggedIn());
        assertTrue(account.isFinishing());
    }

    @Test
    public void declinedNewAccountBesideAnotherAccountsVaultStaysSignedOut() throws Exception {
        assertTrue(new File(AppUtils.ROOT_FOLDER + "0A1B2C3D").mkdirs());
        PrefsManager prefs = configured();
        VerifyOTPActivity verify = verify("other@example.com");
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.isLoggedIn());
        assertFalse(prefs.isLoggedIn());
    }
}
