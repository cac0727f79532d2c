/*
 * Robolectric tests of the detail screen's actions and of the picker launch. Each test grants
 * permissions through the shadows, opens a row's detail screen through AppTestBase and taps a
 * button. It then checks what the app wrote to the system sound settings, the contacts table or
 * the MediaStore provider, along with the toast or intent it left behind. In these tests the
 * catalogue id is the row position plus one, so openDetail(0) works on id 1.
 */
package com.syrafen.ringtone.spanishringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class ActionsTest extends AppTestBase {
    /**
     * The order in which the app is expected to request them; the permission test compares the
     * requested array against it exactly.
     */
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    /** As the user grants them: storage, the write-settings screen, then contacts unless left out. */
    private void grant(boolean contacts) {
        // The storage permission that MyApplication checks from TIRAMISU on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Settings.System.canWrite reads this app-op, so MODE_ALLOWED lets hasSettingsPermission
        // pass without opening the settings screen.
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        if (contacts)
            shadowOf(app).grantPermissions(CONTACTS);
    }

    private void allowWriteSettings(int mode) {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // Set for this process's uid and package, the pair the write-settings check looks up.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private Uri entryOf(String id) {
        // The content URI the app filed for a catalogue id, which the assertions compare with what
        // the system received.
        return RingtonesManager.getInstance().findItemForDownloadedID(id).getFileMediaUri();
    }

    @Test
    public void setsPhoneNotificationAndAlarmSounds() throws Exception {
        grant(true);
        DetailActivity detail = openDetail(0);
        // Parallel arrays: index i pairs a button with the sound type it should change and the
        // toast it should show.
        int[] buttons = {R.id.standard_linearlayout, R.id.notification_linearlayout, R.id.alarm_linearlayout};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        int[] done = {R.string.standard_ringtone_set_ok, R.string.notification_ringtone_set_ok, R.string.alarm_ringtone_set_ok};

        for (int i = 0; i < buttons.length; i++) {
            // Each action asks for confirmation first, and only the dialog's positive button
            // carries it out.
            detail.findViewById(buttons[i]).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the posted work so the setting and the toast are in place before the checks.
            shadowOf(Looper.getMainLooper()).idle();

            Uri set = RingtoneManager.getActualDefaultRingtoneUri(app, types[i]);
            // The same entry URI is expected for all three types, so one MediaStore entry serves
            // ringtone, notification and alarm.
            assertEquals(entryOf("1"), set);
            assertEquals(app.getString(done[i]), ShadowToast.getTextOfLatestToast());
        }
        // Reads the entry back through the content resolver, that is from MediaStoreProvider's
        // file, and expects the same bytes as the cached 1.mp3.
        try (InputStream in = app.getContentResolver().openInputStream(entryOf("1"))) {
            assertArrayEquals(Files.readAllBytes(new File(app.cacheDir, "1.mp3").toPath()), in.readAllBytes());
        }
    }

    @Test
    public void setsPickedContactsRingtone() throws Exception {
        grant(true);
        ContentValues ana = new ContentValues();
        ana.put(ContactsContract.Contacts.DISPLAY_NAME, "Ana");
        // Inserted through the provider registered under the contacts authority in setUpHost.
        Uri contact = app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, ana);
        DetailActivity detail = openDetail(1);

        detail.findViewById(R.id.contact_linearlayout).performClick();
        // The contact button starts a pick activity, and the test answers it with the inserted
        // contact's URI, as if the user had chosen Ana.
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));

        try (Cursor row = app.getContentResolver().query(contact, null, null, null, null)) {
            row.moveToFirst();
            // The app must write the entry's URI into CUSTOM_RINGTONE of that same contact row.
            assertEquals(entryOf("2").toString(), row.getString(row.getColumnIndexOrThrow(ContactsContract.Contacts.CUSTOM_RINGTONE)));
        }
        // Expected as the string immediately followed by the display name, with no separator
        // between them.
        assertEquals(app.getString(R.string.ringtone_assigned_to_contact) + "Ana", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheEntryThroughAChooser() throws Exception {
        // Sharing is expected to work without the contacts permissions.
        grant(false);
        DetailActivity detail = openDetail(2);

        detail.findViewById(R.id.share_linearlayout).performClick();

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mp3", send.getType());
        assertEquals(entryOf("3"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pickerReturnsTheTappedRingtone() throws Exception {
        grant(true);
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // Checks that the manifest routes ACTION_RINGTONE_PICKER to MainActivity before starting
        // it with that intent.
        String picker = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), picker);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitForWholeCatalogue();

        // Position 3 is catalogue id 4.
        row(activity, 3).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(entryOf("4"), shadowOf(activity).getResultIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
        // A picker is expected to answer with RESULT_OK and the picked URI, and then finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPermissionIsAskedForAndGrantingItResumesTheAction() throws Exception {
        DetailActivity detail = openDetail(0);
        // No grants were made, and MODE_DEFAULT makes the write-settings check fail, so the first
        // tap stops at the settings screen with the error toast.
        allowWriteSettings(AppOpsManager.MODE_DEFAULT);

        detail.findViewById(R.id.standard_linearlayout).performClick();
        Intent settings = shadowOf(detail).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals(app.getString(R.string.permission_error), ShadowToast.getTextOfLatestToast());

        // grant(false) covers storage and write settings but not contacts, so the next tap lacks
        // only the contacts pair.
        grant(false);
        detail.findViewById(R.id.alarm_linearlayout).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        // The alarm tap is expected to use code 973 and to ask only for the two permissions still
        // missing, showing no dialog while the request is open.
        assertEquals(973, request.requestCode);
        assertArrayEquals(CONTACTS, request.requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog());

        // A result with one denial must not resume the action.
        detail.onRequestPermissionsResult(973, CONTACTS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(ShadowDialog.getLatestDialog());
        // The shadow is granted before the second callback so the app's own permission state
        // matches the reported grant. The same code with both granted then resumes the alarm
        // action and opens its dialog.
        grant(true);
        detail.onRequestPermissionsResult(973, CONTACTS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alarm_dialog_title), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
