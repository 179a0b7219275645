package com.taltenor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taltenor.ui.model.UserModel;

/**
 * The app's preferences: lock settings, configuration values, the signed-in user, the user's
 * vault folder and the backup figures. Every instance reads and writes the same file.
 */
public class PrefsManager {

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_NAME = "name";
    static final String KEY_ACCOUNT_TYPE = "account_type";
    private static final String KEY_USER_FOLDER = "user_folder";
    private static final String KEY_FIRST_TIME_AFTER_LOGIN = "first_time_after_login";
    private static final String KEY_UPLOADED_SIZE = "uploaded_size";
    private static final String KEY_UPLOADED_COUNT = "uploaded_count";
    /**
     * Vault folder of a user who is not signed in.
     */
    private static final String GUEST_FOLDER = "Guest/";

    private final SharedPreferences preferences;

    public PrefsManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        AppUtils.preferences = preferences;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public String getStringOrEmpty(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Stores the user of a verified sign-in. The next backup run is the first after login, so it
     * offers to restore the cloud files instead of deleting those missing here.
     */
    public void saveUser(UserModel user) {
        preferences.edit()
                .putInt(KEY_USER_ID, user.getUserId())
                .putString(KEY_TOKEN, user.getAccessToken())
                .putString(KEY_EMAIL, user.getEmail())
                .putString(KEY_NAME, user.getUserName())
                .putInt(KEY_ACCOUNT_TYPE, user.getAccountType())
                .putBoolean(KEY_FIRST_TIME_AFTER_LOGIN, true)
                .apply();
    }

    /**
     * Signs the user out: the user, the vault folder, the backup figures and the purchase.
     */
    public void clearUser() {
        preferences.edit()
                .remove(KEY_USER_ID).remove(KEY_TOKEN).remove(KEY_EMAIL).remove(KEY_NAME)
                .remove(KEY_ACCOUNT_TYPE).remove(KEY_USER_FOLDER).remove(KEY_FIRST_TIME_AFTER_LOGIN)
                .remove(KEY_UPLOADED_SIZE).remove(KEY_UPLOADED_COUNT)
                .remove("purchased_id").remove("plan_info").remove(AppUtils.KEY_PREMIUM)
                .apply();
    }

    /**
     * True once a verified user is stored, i.e. there is a session token.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    public int getUserId() {
        return preferences.getInt(KEY_USER_ID, -1);
    }

    public String getToken() {
        return getStringOrEmpty(KEY_TOKEN);
    }

    public String getEmail() {
        return getStringOrEmpty(KEY_EMAIL);
    }

    /**
     * The display name, which the account screen also writes under "name".
     */
    public String getUserName() {
        return getStringOrEmpty(KEY_NAME);
    }

    /**
     * Account type 2 is a premium account.
     */
    public boolean isPremium() {
        return preferences.getInt(KEY_ACCOUNT_TYPE, 1) == 2;
    }

    /**
     * The user's folder under the vault root, ending in "/"; "Guest/" when none is set.
     */
    public String getUserFolderName() {
        return preferences.getString(KEY_USER_FOLDER, GUEST_FOLDER);
    }

    public void setUserFolderName(String folderName) {
        putString(KEY_USER_FOLDER, folderName);
    }

    public boolean isFirstTimeAfterLogin() {
        return preferences.getBoolean(KEY_FIRST_TIME_AFTER_LOGIN, false);
    }

    public void setFirstTimeAfterLogin(boolean firstTime) {
        putBoolean(KEY_FIRST_TIME_AFTER_LOGIN, firstTime);
    }

    /**
     * Bytes backed up in the private cloud.
     */
    public long getUploadedSize() {
        return preferences.getLong(KEY_UPLOADED_SIZE, 0);
    }

    public void setUploadedSize(long size) {
        preferences.edit().putLong(KEY_UPLOADED_SIZE, size).apply();
    }

    /**
     * Files backed up in the private cloud.
     */
    public int getUploadedCount() {
        return preferences.getInt(KEY_UPLOADED_COUNT, 0);
    }

    public void setUploadedCount(int count) {
        putInt(KEY_UPLOADED_COUNT, count);
    }
}
