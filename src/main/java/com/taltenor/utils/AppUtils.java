package com.taltenor.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.telephony.TelephonyManager;

import com.taltenor.storage.FileManager;
import com.taltenor.ui.model.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Static helpers: the vault's folders and file names, connectivity, and the app-wide flags.
 */
public class AppUtils {

    /**
     * The vault root, ending in "/": it holds one folder per signed-in user and "Guest/".
     */
    public static final String ROOT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.KeepThemSafe/";
    /**
     * Folder of the shared albums ("sf_<id>" below it), kept apart from the users' folders.
     */
    public static final String SHARED_FOLDERS_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.KeepThemSafeShared";
    public static final String UNLOCKED_IMAGES_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/KeepThemSafe";
    public static final String UNLOCKED_VIDEOS_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/KeepThemSafe";
    /**
     * Private cloud space of a premium account, in bytes.
     */
    public static final long maxFileSize = 10L * 1024 * 1024 * 1024;

    static final String KEY_PREMIUM = "premium";
    /**
     * Marks the end of the original name in a vault file name; the type letter and the extension
     * follow it (see FileRecoveryTask.extractTypeAndExtension).
     */
    private static final String NAME_MARKER = "_121a3m4j5p4g";
    private static final String FILLER = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random random = new Random();

    /**
     * The preferences of the latest PrefsManager, where the premium flag is kept.
     */
    static SharedPreferences preferences;
    private static boolean loading;

    public static FileManager createStorage(Context context) {
        return new FileManager(context);
    }

    public static void createDirectory(String path) {
        new File(path).mkdirs();
    }

    /**
     * Vault name of a file: the original name, the marker, the type letter ("I" or "V"), then
     * each character of the extension (without its dot) after two filler characters.
     */
    public static String encode(StringBuilder name, String type, String extension) {
        name.append(NAME_MARKER).append(type);
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        for (char c : ext.toCharArray()) {
            name.append(FILLER.charAt(random.nextInt(FILLER.length())))
                    .append(FILLER.charAt(random.nextInt(FILLER.length())))
                    .append(c);
        }
        return name.toString();
    }

    /**
     * The original name of a vault file name; a name without the marker is returned unchanged.
     */
    public static String decode(String name) {
        int index = name.lastIndexOf(NAME_MARKER);
        return index == -1 ? name : name.substring(0, index);
    }

    public static String getBucketName(PrefsManager prefs) {
        return prefs.getStringOrEmpty("bucket_name");
    }

    /**
     * True while cloud backup runs, so file changes go to the backup service.
     */
    public static boolean isLoading() {
        return loading;
    }

    public static void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    /**
     * The premium flag, kept in the preferences beside the account type that it stands for.
     */
    public static boolean isLoggedIn() {
        return preferences != null && preferences.getBoolean(KEY_PREMIUM, false);
    }

    public static void setLoggedIn(boolean premium) {
        if (preferences != null) {
            preferences.edit().putBoolean(KEY_PREMIUM, premium)
                    .putInt(PrefsManager.KEY_ACCOUNT_TYPE, premium ? 2 : 1).apply();
        }
    }

    /**
     * Not premium: ads are shown.
     */
    public static boolean isGuest() {
        return !isLoggedIn();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A fingerprint reader with at least one enrolled finger.
     */
    public static boolean hasFingerprint(Context context) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /**
     * The device description sent with a sign-in, as DeviceInfo's JSON.
     */
    public static String getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceVersion(Build.MODEL);
        info.setDeviceManufacturer(Build.MANUFACTURER);
        info.setManufacturer(Build.MANUFACTURER);
        info.setDeviceOs("Android");
        info.setOsVersion(Build.VERSION.RELEASE);
        info.setBuildVersion(String.valueOf(Build.VERSION.SDK_INT));
        info.setUuid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            info.setNetworkCountryIso(telephony.getNetworkCountryIso());
            info.setSimCountryIso(telephony.getSimCountryIso());
            info.setSimState(String.valueOf(telephony.getSimState()));
        }
        try {
            info.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    /**
     * Writes the bytes to path as they are.
     */
    public static boolean saveFile(String path, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the share chooser for the files; false when none can be shared.
     */
    public static boolean shareFiles(Activity activity, List<String> paths, String mimeType) {
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            for (String path : paths) {
                uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path)));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        if (uris.isEmpty()) return false;
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
        return true;
    }
}
