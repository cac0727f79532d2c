/*
 * Shows one downloaded ringtone, found by the id passed in the intent. The screen lets the user
 * preview the ringtone, set it as the default ringtone, notification or alarm sound, assign it to
 * a contact, or share it. Playback state lives in two places: the MediaPlayer field, and the
 * Ringtone's progressBarVisibility and buttonImageDrawable fields, which updatePlayerView copies
 * onto the views while UpdateTime polls the player every 100 ms. Actions that need permissions
 * pass a request code, and onRequestPermissionsResult uses that code to replay the action once
 * everything is granted. onCreate requests audio focus and registers a download receiver; onPause
 * releases the player, and onDestroy undoes the receiver and focus.
 */
package com.syrafen.ringtone.spanishringtone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.UUID;

/**
 * @noinspection ALL
 */
public class DetailActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Permission request codes. onRequestPermissionsResult switches on each value to replay the
     * action that asked, so all of them must stay distinct from each other and from
     * CONTACT_CHOOSER_ACTIVITY_CODE.
     */
    private static final int AllContactButton_RequestCODE = 972;
    /**
     * Request code for the contact picker started in ShowContactChooser; onActivityResult matches
     * it to handle the picked contact.
     */
    public static final int CONTACT_CHOOSER_ACTIVITY_CODE = 970;
    private static final int SpecialContactButton_RequestCODE = 971;
    private static final int AlarmButton_RequestCODE = 973;
    private static final int MessageButton_RequestCODE = 974;
    private static final int ShareButton_RequestCODE = 975;
    /**
     * The global layout listener fires on every layout pass, so this flag makes only the first
     * pass load the banner.
     */
    private boolean initialLayoutComplete = false;

    private FrameLayout adContainerView;
    private AdView adView;

    private MediaPlayer mediaPlayer;
    /**
     * Holds the alarm stream volume saved before it is raised to maximum, so releaseMediaPlayer
     * can restore it; it is read and written only when shouldUseMaxVolume is true.
     */
    private int originalVolume = 4;
    /**
     * While this is false, CreateMeidaPlayerForItem takes the MediaPlayer.create path and no
     * stream volume is changed.
     */
    private final Boolean shouldUseMaxVolume = false;
    /**
     * Duration and position in milliseconds from the last poll. Both start at 0, so the first
     * progress computation is 0f/0, which is NaN and casts to 0.
     */
    private int maxTime, curTime;

    private Button playButton = null;
    private ProgressBar progressBar = null;
    private AudioManager mAudioManager;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so UpdateTime can touch views.
     */
    private final Handler handler = new Handler();

    /**
     * Reposts itself every 100 ms while the player is playing. Once playback ends, is paused or
     * the player is released, the else branch resets the item and redraws the views, which ends
     * the loop.
     */
    Runnable UpdateTime = new Runnable() {
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                maxTime = mediaPlayer.getDuration();
                curTime = mediaPlayer.getCurrentPosition();
                // Scales the position to the bar's range. For example, 1500 ms of a 6000 ms clip
                // with a max of 100 gives 1500f / 6000 * 100 = 25.
                int progress = (int) ((float) curTime / maxTime * progressBar.getMax());
                progressBar.setProgress(progress);
                handler.postDelayed(this, 100);
            } else {
                mItem.resetStatus();
                updatePlayerView();
            }
        }
    };


    /**
     * Intent extra key holding the id of the ringtone this activity presents.
     */
    public static final String ARG_ITEM_ID = "item_id";
    /**
     * The ringtone shown here, or null when the id matches nothing; in that case the content
     * layout is hidden and the action buttons are not wired.
     */
    private Ringtone mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String item_id = getIntent().getStringExtra(ARG_ITEM_ID);
        mItem = RingtonesManager.getInstance().findItemForDownloadedID(item_id);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus changes are reported to onAudioFocusChange; onDestroy abandons the focus requested
        // here.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        setTitle(getString(R.string.app_name));
        playButton = findViewById(R.id.playButton);
        progressBar = findViewById(R.id.playProgressBar);

        playButton.setOnClickListener(DetailActivity.this::playButtonClicked);

        if (mItem != null) {
            mItem.isFileDownloaded();

            ((TextView) findViewById(R.id.ringtone_name_textview)).setText(mItem.getName());

            // Puts the item back in its idle state before the first updatePlayerView, so the views
            // do not show a state left over from an earlier screen.
            mItem.resetStatus();
            updatePlayerView();

            View layout = findViewById(R.id.contentLayout);
            if (layout != null)
                layout.setVisibility(View.VISIBLE);
        } else {
            View layout = findViewById(R.id.contentLayout);
            if (layout != null)
                layout.setVisibility(View.GONE);
        }

        // Every button handler dereferences mItem, so the handlers are attached only when an item
        // was found.
        if (mItem != null) setupButtonActions();

        // Registered on the application instance; onDestroy must unregister from that same
        // LocalBroadcastManager, or the receiver outlives the activity.
        LocalBroadcastManager.getInstance(MyApplication.getInstance())
                .registerReceiver(mMessageReceiver,
                        new IntentFilter("DOWNLOAD_COMPLETE_NOTIFICATION"));

        this.adContainerView = findViewById(R.id.Anchored_Adaptive_Banner);
        adView = new AdView(DetailActivity.this);
        adView.setAdUnitId(getResources().getString(R.string.detail_page_banner_id));

        // Clears the container so it holds only the AdView created here.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        ViewTreeObserver viewTreeObserver = adContainerView.getViewTreeObserver();
        // Loading waits for layout because getAdSize reads the container's measured width. The
        // listener stays attached, and the flag turns its later calls into no-ops.
        viewTreeObserver.addOnGlobalLayoutListener(() -> {
            if (!initialLayoutComplete) {
                initialLayoutComplete = true;
                showBanner();
            }
        });
    }


    /**
     * Sizes the banner to the container, then loads it as a collapsible banner anchored at the
     * bottom. A new random UUID is generated for each request id.
     */
    private void showBanner() {
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        Bundle extras = new Bundle();
        extras.putString("collapsible", "bottom");
        extras.putString("collapsible_request_id", UUID.randomUUID().toString());

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        adView.loadAd(adRequest);
    }

    /**
     * Converts a pixel width to density-independent pixels for the adaptive banner size. The
     * container width is used first, and the window bounds (read only on API 30 and later) are
     * used when it is 0. For example, 1080 px at density 2.625 gives (int) 411.43 = 411 dp.
     */
    private AdSize getAdSize() {

        WindowMetrics windowMetrics = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowMetrics = getWindowManager().getCurrentWindowMetrics();
        }
        Rect bounds = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            bounds = windowMetrics.getBounds();
        }
        float widthPixels = adContainerView.getWidth();

        if (widthPixels == 0) {
            widthPixels = bounds.width();
        }
        float density = getResources().getDisplayMetrics().density;
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.privacy_menu, menu);
        return true;
    }

    /**
     * Privacy opens PrivacyPolicy. Up navigates to the parent with CLEAR_TOP and SINGLE_TOP, so an
     * existing parent instance is brought forward instead of a new one being stacked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int itemId = item.getItemId();
        if (itemId == R.id.privacy_webview) {
            Intent privacyPolicyIntent = new Intent(this, PrivacyPolicy.class);
            startActivity(privacyPolicyIntent);
            return true;
        } else if (itemId == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NavUtils.navigateUpTo(this, upIntent);
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    /**
     * Each handler first checks that the ringtone file exists and shows a toast otherwise. The
     * contact and share handlers check permissions themselves; the other three leave that to
     * performActionWithDialog.
     */
    private void setupButtonActions() {
        LinearLayout standard_btn = findViewById(R.id.standard_linearlayout);

        standard_btn.setOnClickListener(v -> {
            if (mItem.getFile() == null) {
                Toast.makeText(this, R.string.file_not_downloade_external, Toast.LENGTH_SHORT).show();
                return;
            }
            performActionWithDialog(MyActions.standard);
        });

        LinearLayout call_contact_btn = findViewById(R.id.contact_linearlayout);

        call_contact_btn.setOnClickListener(v -> {
            if (mItem.getFile() == null) {
                Toast.makeText(this, R.string.file_not_downloade_external, Toast.LENGTH_SHORT).show();
                return;
            }
            // When the check fails, only a toast is shown here; the matching request code lets
            // onRequestPermissionsResult open the chooser after a grant.
            if (!MyApplication.getInstance().hasAllRequiredPermissions(this, SpecialContactButton_RequestCODE))
                Toast.makeText(MyApplication.getInstance(), R.string.permission_error, Toast.LENGTH_SHORT).show();
            else ShowContactChooser();
        });

        LinearLayout message_btn = findViewById(R.id.notification_linearlayout);

        message_btn.setOnClickListener(v -> {
            if (mItem.getFile() == null) {
                Toast.makeText(this, R.string.file_not_downloade_external, Toast.LENGTH_SHORT).show();
                return;
            }
            performActionWithDialog(MyActions.notification);
        });

        LinearLayout alarm_btn = findViewById(R.id.alarm_linearlayout);

        alarm_btn.setOnClickListener(v -> {
            if (mItem.getFile() == null) {
                Toast.makeText(this, R.string.file_not_downloade_external, Toast.LENGTH_SHORT).show();
                return;
            }
            performActionWithDialog(MyActions.alarm);
        });


        LinearLayout share_btn = findViewById(R.id.share_linearlayout);

        share_btn.setOnClickListener(v -> {
            if (mItem.getFile() == null) {
                Toast.makeText(this, R.string.file_not_downloade_external, Toast.LENGTH_SHORT).show();
                return;
            }

            // Uses ShareButton_RequestCODE so a later grant replays PerformShare.
            if (!MyApplication.getInstance().hasExternalStoragePermission(this, ShareButton_RequestCODE))
                Toast.makeText(MyApplication.getInstance(), R.string.permission_error, Toast.LENGTH_SHORT).show();
            else PerformShare();
        });
    }

    /**
     * Sends the ringtone's media URI through a system chooser as an audio/mp3 stream. Any
     * exception is shown as a long toast with its message appended.
     */
    private void PerformShare() {
        try {
            Uri newUri = mItem.getFileMediaUri();

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("audio/mp3");
            i.putExtra(Intent.EXTRA_STREAM, newUri);
            startActivity(Intent.createChooser(i, getString(R.string.share_title)));
        } catch (Exception e) {
            Toast.makeText(this, this.getString(R.string.share_failed) + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The picked contact comes back in onActivityResult under CONTACT_CHOOSER_ACTIVITY_CODE.
     */
    private void ShowContactChooser() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
        contactPickerIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        startActivityForResult(contactPickerIntent, CONTACT_CHOOSER_ACTIVITY_CODE);
    }


    /**
     * String keys used by performActionWithDialog to pick the request code, the dialog texts and
     * the RingtoneManager type to set.
     */
    static class MyActions {
        public static final String standard = "standard";
        public static final String notification = "notification";
        public static final String alarm = "alarm";

    }

    /**
     * Maps the action to its permission request code and returns early for unknown actions. It
     * requires both the settings permission and the other permissions, then asks for confirmation;
     * only the positive button applies the sound.
     */
    public void performActionWithDialog(String action) {
        int RequestCODE = 0;
        switch (action) {
            case MyActions.standard:
                RequestCODE = AllContactButton_RequestCODE;
                break;
            case MyActions.notification:
                RequestCODE = MessageButton_RequestCODE;
                break;
            case MyActions.alarm:
                RequestCODE = AlarmButton_RequestCODE;
                break;
            default:
                return;
        }

        // The request code passed here comes back to onRequestPermissionsResult, which calls this
        // method again with the same action.
        if (!MyApplication.getInstance().hasSettingsPermission(this) ||
                !MyApplication.getInstance().hasAllRequiredPermissions(this, RequestCODE)) {
            Toast.makeText(MyApplication.getInstance(), R.string.permission_error, Toast.LENGTH_SHORT).show();
            return;
        }

        String title = "", message = "";
        switch (action) {
            case MyActions.alarm:
                title = getString(R.string.alarm_dialog_title);
                message = getString(R.string.alarm_dialog_description);
                break;
            case MyActions.notification:
                title = getString(R.string.notification_dialog_title);
                message = getString(R.string.notification_dialog_description);
                break;
            case MyActions.standard:
                title = getString(R.string.standard_dialog_title);
                message = getString(R.string.standard_dialog_description);
                break;
            // The first switch has already returned for any other action, so this branch is not
            // reached.
            default:
                return;
        }


        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    switch (action) {
                        case MyActions.alarm:
                            setAsAlarmRingtone();
                            break;
                        case MyActions.notification:
                            setAsNotificationRingtone();
                            break;
                        case MyActions.standard:
                            setAsStandardRingtone();
                            break;
                    }
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {

                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Writes the ringtone's media URI as the system default ringtone. Any failure, such as a
     * refused settings write, becomes a long toast with the exception message.
     */
    public void setAsStandardRingtone() {
        try {
            Uri newUri = mItem.getFileMediaUri();

            RingtoneManager.setActualDefaultRingtoneUri(MyApplication.getInstance(), RingtoneManager.TYPE_RINGTONE, newUri);

            Toast.makeText(this, R.string.standard_ringtone_set_ok, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, this.getString(R.string.standard_ringtone_setting_failed) + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as setAsStandardRingtone, but for the default notification sound.
     */
    public void setAsNotificationRingtone() {
        try {
            Uri newUri = mItem.getFileMediaUri();

            RingtoneManager.setActualDefaultRingtoneUri(MyApplication.getInstance(), RingtoneManager.TYPE_NOTIFICATION, newUri);

            Toast.makeText(this, R.string.notification_ringtone_set_ok, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, this.getString(R.string.notification_ringtone_setting_failed) + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as setAsStandardRingtone, but for the default alarm sound.
     */
    public void setAsAlarmRingtone() {
        try {
            Uri newUri = mItem.getFileMediaUri();
            RingtoneManager.setActualDefaultRingtoneUri(MyApplication.getInstance(), RingtoneManager.TYPE_ALARM, newUri);
            Toast.makeText(this, R.string.alarm_ringtone_set_ok, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, this.getString(R.string.alarm_ringtone_setting_failed) + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Views take their state from the item, so every change to playback must update the item's
     * fields before this is called.
     */
    private void updatePlayerView() {
        progressBar.setVisibility(mItem.progressBarVisibility);
        playButton.setBackgroundResource(mItem.buttonImageDrawable);
    }

    /**
     * Toggles among three states: with no player it creates one and starts it; while playing it
     * pauses; when paused it restarts from 0 rather than resuming. It then redraws the views and
     * starts progress polling.
     */
    private void playButtonClicked(View obj) {

        if (!mItem.isFileDownloaded()) {
            Toast.makeText(this, R.string.file_not_downloade_external, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mediaPlayer == null)
            CreateMeidaPlayerForItem(mItem);
        else if (mediaPlayer.isPlaying())
            pauseMediaplayerForItem(mItem);
        else
            restartMediaplayerForItem(mItem);

        updatePlayerView();
        updateProgressOfProgressBar();
    }

    private void pauseMediaplayerForItem(Ringtone item) {
        mediaPlayer.pause();
        // Pausing reports the item as idle: progress is reset, the bar is hidden and the button
        // shows play.
        item.progress = 0;
        item.progressBarVisibility = View.GONE;
        item.buttonImageDrawable = R.drawable.play;
    }

    private void restartMediaplayerForItem(Ringtone item) {
        // Restarts from the beginning instead of resuming at the paused position.
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
        item.progress = 0;
        item.progressBarVisibility = View.VISIBLE;
        item.buttonImageDrawable = R.drawable.pause;
    }

    private void CreateMeidaPlayerForItem(Ringtone item) {
        // Releases any earlier player first, so only one exists at a time.
        releaseMediaPlayer();

        String fileName = item.getFilename();

        File cacheDir = MyApplication.getInstance().cacheDir;
        // The file is expected at cacheDir + "/" + fileName; for example, a fileName of tone.mp3
        // resolves to tone.mp3 directly inside the cache directory.
        File file = new File(cacheDir + "/" + fileName);


        if (!shouldUseMaxVolume) {
            mediaPlayer = MediaPlayer.create(MyApplication.getInstance(), Uri.parse(file.toString()));
        } else {
            AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(AUDIO_SERVICE);

            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, 0);

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);

            try {
                mediaPlayer.setDataSource(MyApplication.getInstance(), Uri.parse(file.toString()));
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // MediaPlayer.create returns null when the file cannot be opened. The ringtone is then
        // downloaded again and its status is left unchanged.
        if (mediaPlayer == null) {
            item.redownload();
            return;
        }
        // After a successful creation, playback starts at 0 and the item is marked as playing, so
        // the button shows pause and the bar is visible.
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
        item.progress = 0;
        item.progressBarVisibility = View.VISIBLE;
        item.buttonImageDrawable = R.drawable.pause;
    }

    /**
     * Setting the field to null makes the next play tap build a new player, and makes UpdateTime
     * stop and reset the item.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            if (shouldUseMaxVolume) {
                AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, originalVolume, 0);
            }
        }
    }

    /**
     * Fixes the range at 0..100 and draws progress from the last polled values before starting the
     * poll loop. Each call posts one more UpdateTime run.
     */
    public void updateProgressOfProgressBar() {
        progressBar.setMax(100);
        int progress = (int) ((float) curTime / maxTime * progressBar.getMax());
        progressBar.setProgress(progress);
        handler.post(UpdateTime);
    }

    /**
     * Only the contact picker result is handled, and a cancelled pick (any result other than
     * RESULT_OK) changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CONTACT_CHOOSER_ACTIVITY_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri result = data.getData();
                    setAsSelectedContactRingtone(result);
                }
        }
    }


    /**
     * Reads the picked contact's _ID and DISPLAY_NAME, builds that contact's URI from the id, and
     * writes the ringtone's media URI into CUSTOM_RINGTONE for it. Any exception shows its message
     * in a toast.
     */
    public void setAsSelectedContactRingtone(Uri result) {
        try {
            // Takes the id from the final segment of the picker's URI.
            String contactID = result.getLastPathSegment();

            String[] projection = new String[]{
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER};

            Cursor c = getContentResolver()
                    .query(result, projection, null, null, null);

            c.moveToFirst();
            String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String displayName = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);

            // The cursor is closed once both values are read, before the update runs.
            c.close();


            ContentValues values = new ContentValues();
            Uri newUri = mItem.getFileMediaUri();

            values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, contactID);
            values.put(ContactsContract.Data.CUSTOM_RINGTONE, newUri.toString());
            getContentResolver()
                    .update(uri, values, ContactsContract.Contacts._ID + "=?", new String[]{id});

            // The toast ends with the contact's display name.
            Toast.makeText(this, getString(R.string.ringtone_assigned_to_contact) + displayName, Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replays the action tied to the request code, but only when every requested permission was
     * granted; a denial does nothing more.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SpecialContactButton_RequestCODE:
                if (arePermissionsGranted(grantResults))
                    ShowContactChooser();
                break;
            case AllContactButton_RequestCODE:
                if (arePermissionsGranted(grantResults))
                    performActionWithDialog(MyActions.standard);
                break;
            case MessageButton_RequestCODE:
                if (arePermissionsGranted(grantResults))
                    performActionWithDialog(MyActions.notification);
                break;
            case AlarmButton_RequestCODE:
                if (arePermissionsGranted(grantResults))
                    performActionWithDialog(MyActions.alarm);
                break;
            case ShareButton_RequestCODE:
                if (arePermissionsGranted(grantResults))
                    PerformShare();
                break;
        }
    }

    /**
     * Returns true only for 1 to 4 results that are all GRANTED. An empty array (for example, an
     * interrupted request) or more than 4 results gives false, as does {GRANTED, DENIED}.
     */
    private boolean arePermissionsGranted(int[] grantResults) {
        if (grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (grantResults.length == 3
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (grantResults.length == 4
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED
                && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus-loss codes are negative and gain codes are positive, so this pauses on any loss.
        // UpdateTime then sees the player stopped and resets the views.
        if (focusChange <= 0) {
            if (mediaPlayer != null) pauseMediaplayerForItem(mItem);
        }
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }

        // Releasing the player on pause means returning to the screen needs a fresh tap, which
        // creates a new player.
        if (mediaPlayer != null) releaseMediaPlayer();
        super.onPause();
    }

    /**
     * Called by the Android system just before this Activity is destroyed. Activity
     * processing has halted at this point, but the UI hasn't yet been cleaned up,
     * so you can perform any last-minute preservation of data as necessary.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(MyApplication.getInstance())
                .unregisterReceiver(mMessageReceiver);

        // Matches the requestAudioFocus call in onCreate.
        mAudioManager.abandonAudioFocus(DetailActivity.this);

        // Also restores the alarm volume when shouldUseMaxVolume is set.
        releaseMediaPlayer();

        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Redraws the player views when a finished download belongs to the shown ringtone.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the downloaded ringtone's id under this extra key.
            String DownloadedItemId = intent.getStringExtra("DOWNLOADED_ITEM_ID_KEY");
            Ringtone item = RingtonesManager.getInstance().findItemForDownloadedID(DownloadedItemId);

            // Compares references, so this relies on RingtonesManager returning the same Ringtone
            // instance for both lookups.
            if (item == mItem) {
                updatePlayerView();
            }
        }
    };
}
