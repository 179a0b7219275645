package com.taltenor.utils;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.taltenor.ui.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceKeysTest {

    @Test
    public void signInAndLockKeysAreReadWhereTheyAreWritten() {
        PrefsManager session = new PrefsManager(RuntimeEnvironment.getApplication());
        assertFalse(session.isLoggedIn());
        assertEquals("Guest/", session.getUserFolderName());

        // the "user" object of the verify reply, as VerifyOTPActivity reads it
        UserModel user = new Gson().fromJson("{\"user_id\":7,\"access_token\":\"s1\",\"email\":\"a@b.c\","
                + "\"user_name\":\"Ann\",\"account_type\":2}", UserModel.class);
        session.saveUser(user);
        String folder = AesHelper.encrypt("wxyz" + user.getUserId());
        assertEquals("wxyz7", AesHelper.decrypt(folder));
        session.setUserFolderName(folder + "/");

        // another screen's instance reads the same values
        PrefsManager other = new PrefsManager(Robolectric.setupActivity(Activity.class));
        assertTrue(other.isLoggedIn());
        assertEquals(7, other.getUserId());
        assertEquals("s1", other.getToken());
        assertEquals("a@b.c", other.getEmail());
        assertTrue(other.isPremium());
        assertTrue(other.isFirstTimeAfterLogin());
        assertEquals(folder + "/", other.getUserFolderName());
        other.putString("name", "Bea");
        assertEquals("Bea", session.getUserName());
        other.putString("pin", "1234");
        assertEquals("1234", session.getStringOrEmpty("pin"));
        AppUtils.setLoggedIn(true);
        assertFalse(AppUtils.isGuest());

        session.clearUser();
        assertFalse(other.isLoggedIn());
        assertEquals("Guest/", other.getUserFolderName());
        assertEquals("", other.getUserName());
        assertTrue(AppUtils.isGuest());
    }
}
