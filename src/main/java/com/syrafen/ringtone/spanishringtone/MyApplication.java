/*
 * Keeps process-wide state made once in onCreate and reached through getInstance: the cache folder
 * that holds the ringtone files, a temp subfolder for downloads, and the app's private
 * preferences. The permission helpers check first and, when something is missing, start the system
 * request or settings screen themselves and return false. A caller therefore runs its action only
 * on true and resumes it later, from the permission result or from a later tap.
 */
package com.syrafen.ringtone.spanishringtone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The application: holds the folders the ringtones are kept in, the preferences, and the
 * permission checks that the screens run before an action.
 */
public class MyApplication extends Application
{
    /**
     * Set in onCreate, so it is null before the Application has been created.
     */
    private static MyApplication instance = null;
    /** Downloaded and copied ringtones, as cacheDir/<id>.mp3. */
    public File cacheDir;
    /** Downloads in progress; a finished one is moved into cacheDir. */
    public File tempDir;
    public SharedPreferences sharedPreferences;

    public static MyApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        cacheDir = getCacheDir();
        tempDir = new File(cacheDir, "temp");
        // Called on every start with its result ignored, so the temp folder is in place before any
        // download writes into it.
        tempDir.mkdirs();
        // Named after the package and private to this app.
        sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }

    /**
     * Contacts and storage. Asks for the missing ones with the given request code, which the
     * activity's onRequestPermissionsResult maps back to its action.
     */
    public boolean hasAllRequiredPermissions(Activity activity, int requestCode)
    {
        // Copied into an ArrayList because Arrays.asList gives a fixed-size list, which would
        // reject the two add calls below.
        ArrayList<String> permissions = new ArrayList<>(Arrays.asList(storagePermissions()));
        permissions.add(Manifest.permission.READ_CONTACTS);
        permissions.add(Manifest.permission.WRITE_CONTACTS);
        // All the missing ones go out in a single request under the one code; on API 33 that can
        // be READ_MEDIA_AUDIO plus both contacts permissions.
        return hasPermissions(activity, requestCode, permissions.toArray(new String[0]));
    }

    public boolean hasExternalStoragePermission(Activity activity, int requestCode)
    {
        return hasPermissions(activity, requestCode, storagePermissions());
    }

    /**
     * Changing the phone's sounds needs WRITE_SETTINGS, which only the system's settings screen
     * grants, so that screen is opened for this app when it is missing.
     */
    public boolean hasSettingsPermission(Activity activity)
    {
        if (Settings.System.canWrite(this))
            return true;

        // The package: URI opens the settings page for this app alone. It is started without
        // waiting for a result, so the caller learns of a grant only when it checks again.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
        activity.startActivity(intent);
        // False means the user has been sent to settings, so the caller is expected to stop its
        // action here.
        return false;
    }

    // The storage permission that the manifest declares for the running SDK.
    private String[] storagePermissions()
    {
        // For example, on API 33 only READ_MEDIA_AUDIO is checked, on 29 to 32 only the read
        // permission, and on 28 both read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return new String[]{Manifest.permission.READ_MEDIA_AUDIO};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private boolean hasPermissions(Activity activity, int requestCode, String[] permissions)
    {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions)
        {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        // Also true for an empty array, in which case nothing is requested.
        if (missing.isEmpty())
            return true;

        // The answer arrives later, in the activity's onRequestPermissionsResult with this
        // requestCode; this call does not wait for it.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}
