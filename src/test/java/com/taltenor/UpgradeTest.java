package com.taltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.PaidStore;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.ui.activities.SettingActivity;
import com.taltenor.ui.activities.UpgradeSettingsActivity;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A signed-in basic user opens the upgrade screen from settings and taps a plan. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private ActivityController<UpgradeSettingsActivity> screen;
    private boolean premiumPosted;

    @Subscribe
    public void onFolderEvent(EventMessages.FolderEvent event) {
        premiumPosted |= event.getSelected();
    }

    private UpgradeSettingsActivity openAfterSignIn(String email) throws Exception {
        AccountTest.signIn(email);
        screen = Robolectric.buildActivity(UpgradeSettingsActivity.class).setup();
        View yearly = screen.get().findViewById(R.id.cvYearly);
        AppHost.waitFor(yearly::hasOnClickListeners);
        return screen.get();
    }

    @Before
    public void newDevice() {
        AccountTest.freshVault();
    }

    @After
    public void close() {
        PaidStore.close();
        EventBusHolder.getBus().unregister(this);
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** The settings row checks Play services first (it needs their version in the manifest); this host has none. */
    @Test
    public void settingsCheckPlayServicesBeforeTheUpgrade() {
        AccountTest.screen(SettingActivity.class).findViewById(R.id.tvUpgrade).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theUnpaidStoreLetsNoPurchaseThrough() throws Exception {
        UpgradeSettingsActivity upgrade = openAfterSignIn("basic@example.com");
        upgrade.findViewById(R.id.cvMonthly).performClick();
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppUtils.isLoggedIn());
        assertEquals(View.GONE, upgrade.findViewById(R.id.ivMonthly).getVisibility());
    }

    @Test
    public void aPaidPurchaseMakesTheUserPremiumHereAndOnTheBackend() throws Exception {
        PaidStore.sell("keep_them_safe_yearly", "$29.99");
        EventBusHolder.getBus().register(this);
        UpgradeSettingsActivity upgrade = openAfterSignIn("buyer@example.com");
        assertEquals("$29.99", ((TextView) upgrade.findViewById(R.id.tvPriceYearly)).getText().toString());
        upgrade.findViewById(R.id.cvYearly).performClick();
        AppHost.waitFor(AppUtils::isLoggedIn);
        PrefsManager prefs = new PrefsManager(upgrade);
        assertEquals("keep_them_safe_yearly", prefs.getString("purchased_id", ""));
        assertTrue(premiumPosted);
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.ivYearly).getVisibility());
        assertEquals(View.GONE, upgrade.findViewById(R.id.ivMonthly).getVisibility());

        AccountTest.signIn("buyer@example.com");
        assertTrue(prefs.isPremium());
    }
}
