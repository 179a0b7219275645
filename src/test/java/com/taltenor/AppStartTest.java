package com.taltenor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.taltenor.ui.activities.IntroActivity;
import com.taltenor.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void freshInstallGoesFromSplashThroughTheConfigurationToTheIntro() throws Exception {
        StandIns.start();
        assertEquals(SplashActivity.class, AppHost.launch().getClass());
        AppHost.runStartedServices();
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = AppHost.nextStartedActivity()) != null);
        assertEquals(IntroActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
