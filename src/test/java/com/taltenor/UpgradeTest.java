/*
 * Covers purchases on the upgrade screen against PaidStore, the store side of the billing client:
 * sell offers a product at a price, and close withdraws it. The teardown closes the store and
 * clears the device, so each test starts with nothing offered and no app data. Both tests sign in
 * with premium false, so Devices buys nothing. The first test taps a plan while no product is
 * offered and finds the account still basic. The second buys the yearly plan from the shared tab
 * and checks the change on the open screens, then checks on a second device, with the store
 * closed, that the plan is read back from the backend.
 */
package com.taltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.PaidStore;
import com.taltenor.awsbucket.AWSService;
import com.taltenor.ui.activities.MainActivity;
import com.taltenor.ui.activities.MyAccountActivity;
import com.taltenor.ui.activities.UpgradeSettingsActivity;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Signed-in basic users open the upgrade screen and tap a plan. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @After
    public void endDevice() throws Exception {
        // The store is closed before the device is cleared, so a product offered in one test is
        // not on sale in the next.
        PaidStore.close();
        Devices.newDevice();
    }

    @Test
    public void theUnpaidStoreLetsNoPurchaseThrough() throws Exception {
        Devices.signIn("basic@example.com", "Basic", false);
        UpgradeSettingsActivity upgrade = Devices.open(UpgradeSettingsActivity.class, new Intent());
        View monthly = upgrade.findViewById(R.id.cvMonthly);
        // The card gets its click listener some time after the screen opens, so the test waits for
        // it rather than tapping at once.
        AppHost.waitFor(monthly::hasOnClickListeners);
        monthly.performClick();
        // The tap shows a dialog; once it has gone, neither the plan flag (AppUtils.isLoggedIn)
        // nor the monthly check mark may have changed.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppUtils.isLoggedIn());
        assertEquals(View.GONE, upgrade.findViewById(R.id.ivMonthly).getVisibility());
    }

    /**
     * A basic user buys a plan from the shared tab's upgrade link: the banner goes and the shared
     * albums open. The account's other device reads the plan from the backend at its start.
     */
    @Test
    public void aPurchaseMakesTheAccountPremiumHereAndOnItsOtherDevices() throws Exception {
        // The product goes on sale before sign-in, and the upgrade screen then shows this price on
        // the yearly card.
        PaidStore.sell("keep_them_safe_yearly", "$29.99");
        MainActivity home = Devices.signIn("buyer@example.com", "Buyer", false);
        View banner = home.findViewById(R.id.adView);
        // Fragment 2 of the home screen is the shared tab, whose tvSubscribe link leads to the
        // upgrade screen.
        View tab = home.getSupportFragmentManager().getFragments().get(2).getView();
        assertEquals(View.VISIBLE, banner.getVisibility());
        tab.findViewById(R.id.tvSubscribe).performClick();
        UpgradeSettingsActivity upgrade = Devices.next(UpgradeSettingsActivity.class);
        View yearly = upgrade.findViewById(R.id.cvYearly);
        AppHost.waitFor(yearly::hasOnClickListeners);
        assertEquals("$29.99", ((TextView) upgrade.findViewById(R.id.tvPriceYearly)).getText().toString());
        yearly.performClick();
        AppHost.waitFor(AppUtils::isLoggedIn);
        // The bought product's id is kept in the preferences under purchased_id.
        assertEquals("keep_them_safe_yearly", new PrefsManager(upgrade).getString("purchased_id", ""));
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.ivYearly).getVisibility());
        assertEquals(View.GONE, upgrade.findViewById(R.id.ivMonthly).getVisibility());
        // The banner and the link of the home screen that is still open are hidden too, without
        // reopening it.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tvSubscribe).getVisibility());

        Devices.newDevice();
        PaidStore.close();
        // With the store closed and the app data cleared, this device can see the plan only
        // through what the backend returns at sign-in.
        MainActivity other = Devices.signIn("buyer@example.com", "Buyer", false);
        // The backup service started after the plan was read, as it is only for premium accounts.
        assertTrue(Devices.services.get(0) instanceof AWSService);
        assertEquals(View.GONE, other.getSupportFragmentManager().getFragments().get(2).getView()
                .findViewById(R.id.tvSubscribe).getVisibility());
        Activity account = Devices.open(MyAccountActivity.class, new Intent());
        assertEquals(account.getString(R.string.premium), ((TextView) account.findViewById(R.id.tvAccountType)).getText().toString());
    }
}
