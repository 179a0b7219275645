/*
 * Tests the settings screen reached through the home screen's settings menu item. Each row and
 * menu item must start its expected screen, share intent or link, and the upgrade row must show a
 * dialog instead on this host. Picking a pattern or a PIN in the lock-screen settings must change
 * the stored lock_type. Intents started by a click are read back with AppHost.next(), and where a
 * test goes on inside that screen it is started with AppHost.start.
 */
package com.taltenor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.taltenor.AppHost;
import com.taltenor.Devices;
import com.taltenor.R;
import com.taltenor.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings hub and the lock-screen settings, reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void newDevice() throws Exception {
        Devices.newDevice();
    }

    /**
     * Clicks the settings menu item on the home screen, then starts SettingActivity from the
     * intent that click produced and returns the created activity.
     */
    private static Activity settings(MainActivity home) throws Exception {
        shadowOf(home).clickMenuItem(R.id.actionSettings);
        return AppHost.start(SettingActivity.class, AppHost.next()).get();
    }

    /**
     * Clicks a row and describes the intent it produced. An explicit intent gives its short class
     * name, such as ".ui.activities.LockScreenSettingsActivity". An implicit one gives its action
     * and data joined by one space.
     */
    private static String opened(Activity screen, int row) throws Exception {
        screen.findViewById(row).performClick();
        Intent next = AppHost.next();
        return next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getData();
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        Activity settings = settings(Devices.signIn("rows@settings.test", "Ray", false));
        assertEquals(settings.getString(R.string.account), ((TextView) settings.findViewById(R.id.tvAccount)).getText());
        // the account under the lock screen, which asks for the PIN first
        assertEquals(".ui.activities.LoginActivity", opened(settings, R.id.tvAccount));
        // The second next() reads the intent queued after the login one; it is matched by full
        // class name, unlike opened, which gives the short name.
        assertEquals(MyAccountActivity.class.getName(), AppHost.next().getComponent().getClassName());
        assertEquals(".ui.activities.LockScreenSettingsActivity", opened(settings, R.id.tvLockScreen));
        assertEquals(".ui.activities.PrivateCloudSettingsActivity", opened(settings, R.id.tvPrivateCloud));
        assertEquals(Intent.ACTION_VIEW + " http://www.vendor.example/help-support/", opened(settings, R.id.tvHelp));
        assertEquals(Intent.ACTION_VIEW + " http://www.vendor.example/about-us/", opened(settings, R.id.tvAbout));

        shadowOf(settings).clickMenuItem(R.id.actionShareApp);
        Intent share = AppHost.next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only a substring of the share text is checked: it must contain this package's
        // details?id= link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.taltenor"));

        // this host has no Google Play: the check offers Google's own dialog instead of the upgrade
        settings.findViewById(R.id.tvUpgrade).performClick();
        AlertDialog noPlay = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(noPlay.isShowing());
        assertTrue(shadowOf(noPlay).getMessage().toString().contains("Google Play services"));
        // The upgrade click must start no activity at all.
        assertNull(AppHost.nextStartedActivity());
    }

    @Test
    public void aPatternBecomesTheLockTypeOnceItIsCreated() throws Exception {
        Activity settings = settings(HomeTest.unlockedHome().get());
        // The lock-screen settings are started from the very intent the tvLockScreen row produced,
        // so they get whatever extras the settings screen sends.
        Activity lockScreen = AppHost.start(LockScreenSettingsActivity.class, intentOf(settings, R.id.tvLockScreen)).get();
        PrefsManager prefs = new PrefsManager(lockScreen);
        lockScreen.findViewById(R.id.llLockType).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        types.findViewById(R.id.rbPattern).performClick();
        types.findViewById(R.id.tvDone).performClick();
        // Choosing a pattern starts a screen with isForCreatePattern true. Returning RESULT_OK for
        // that same intent is what makes lock_type 2 and relabels the change row "Change Pattern".
        Intent create = AppHost.next();
        assertTrue(create.getBooleanExtra("isForCreatePattern", false));
        shadowOf(lockScreen).receiveResult(create, Activity.RESULT_OK, null);
        assertEquals(2, prefs.getInt("lock_type", 1));
        assertEquals("Change Pattern", ((TextView) lockScreen.findViewById(R.id.tvChangePIN)).getText().toString());
        lockScreen.findViewById(R.id.llLockType).performClick();
        // Switching back to PIN needs no result from another screen: lock_type is 1 right after
        // Done.
        ShadowDialog.getLatestDialog().findViewById(R.id.rbPIN).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDone).performClick();
        assertEquals(1, prefs.getInt("lock_type", 1));
    }

    /**
     * Clicks a row and returns the intent it started, without creating that screen.
     */
    private static Intent intentOf(Activity screen, int row) throws Exception {
        screen.findViewById(row).performClick();
        return AppHost.next();
    }
}
