/*
 * Shows the downloaded ringtones in a RecyclerView and adds one loading row while the manager
 * still has ringtones that are not downloaded. It previews one ringtone at a time through a single
 * MediaPlayer. Each bind copies the row state held on the Ringtone (progress bar visibility,
 * button drawable, download progress) into the views, so the playback methods change those fields
 * and then call notifyItemChanged to redraw. buttonClicked chooses whether to start, pause,
 * restart or switch playback, using a static field that holds the last tapped ringtone. A Runnable
 * reposted every 100 ms moves the playing row's progress bar until playback stops, then resets
 * that ringtone and redraws its row.
 */
package com.syrafen.ringtone.spanishringtone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import pl.droidsonroids.gif.GifImageView;

class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE_RESTRICTED = 1;
    private static final int LOADING_VIEW_TYPE = 2;
    /**
     * Static, so it is shared by every adapter instance and outlives any one of them. It holds the
     * ringtone whose play button was last handled, which is used to spot a repeat tap and to reset
     * the old row when the user switches ringtones.
     */
    private static Ringtone prevToneItemClicked;
    /**
     * Playback position and length in milliseconds, read from the MediaPlayer just before each
     * progress calculation.
     */
    private int curTime;
    private int maxTime;
    public MediaPlayer mediaPlayer;
    public Ringtone ringtone;
    private final SharedPreferences sharedPreferences = MyApplication.getInstance().sharedPreferences;
    /**
     * Alarm stream volume saved before it is raised to the maximum. releaseMediaPlayer puts it
     * back, and both steps happen only when shouldUseMaxVolume is true.
     */
    private int originalVolume = 3;
    /**
     * Final and false, so CreateMeidaPlayerForItem takes the MediaPlayer.create branch and
     * releaseMediaPlayer leaves the volume alone.
     */
    private final Boolean shouldUseMaxVolume = false;
    private RingtonesManager myRingtonesManager = RingtonesManager.getInstance();
    /**
     * Progress bar of the row most recently bound as playing, and the one UpdateTime draws into.
     * It stays null until such a row is bound.
     */
    private ProgressBar currProgressBar = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so
     * UpdateTime runs on that thread.
     */
    private final Handler handler = new Handler();
    Runnable UpdateTime = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                maxTime = mediaPlayer.getDuration();
                curTime = mediaPlayer.getCurrentPosition();
                // The float cast avoids integer division. Example: curTime 1500 and maxTime 6000
                // with max 100 gives 0.25 * 100 = 25.
                int progress = (int) ((float) curTime / maxTime * currProgressBar.getMax());
                currProgressBar.setProgress(progress);
                // Reposting itself is what keeps the loop going. Each run is one tick, and the
                // loop ends on the first run that finds no playing player.
                handler.postDelayed(this, 100L);
                return;
            }
            // Reached once playback has finished, paused or been released. This relies on
            // buttonClicked having already set prevToneItemClicked, and the redraw lets the bind
            // hide that row's bar.
            prevToneItemClicked.resetStatus();
            notifyItemChanged(prevToneItemClicked.positionInList);
        }
    };

    /**
     * Stores itself in the RingtonesManager singleton, so the adapter constructed last is the one
     * held there.
     */
    public RecyclerViewAdapter() {
        this.myRingtonesManager.recyclerViewAdapter = this;
    }

    @Override
    public int getItemCount() {
        int dataSize = this.myRingtonesManager.downloadedRingtones.size();
        // Example: 20 of 50 ringtones downloaded gives 21 rows, the last being the loading row.
        // With 50 of 50 there are 50 rows and no loading row.
        return dataSize < this.myRingtonesManager.allRingtones.size() ? dataSize + 1 : dataSize;
    }

    @Override
    public int getItemViewType(int position) {
        // The loading type is only the trailing loading row, at the index just past the last
        // downloaded ringtone.
        if (this.myRingtonesManager.downloadedRingtones.size() < this.myRingtonesManager.allRingtones.size() && position == this.myRingtonesManager.downloadedRingtones.size()) {
            return LOADING_VIEW_TYPE;
        }
        String ringtoneId = this.myRingtonesManager.downloadedRingtones.get(position).getId();
        // The preference is keyed by ringtone id and defaults to true, so ids with no stored value
        // get ITEM_VIEW_TYPE. It and ITEM_VIEW_TYPE_RESTRICTED inflate the same layout.
        return this.sharedPreferences.getBoolean(ringtoneId, true) ? ITEM_VIEW_TYPE : ITEM_VIEW_TYPE_RESTRICTED;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOADING_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int positionInList) {
        if (getItemViewType(positionInList) == LOADING_VIEW_TYPE) {
            return;
        }
        // Every non-loading view type gets an ItemViewHolder from onCreateViewHolder, so this cast
        // matches the holder type.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final Ringtone ringtone = this.myRingtonesManager.downloadedRingtones.get(positionInList);
        // The position and adapter are stored on the ringtone so that later playback code can
        // redraw its row with notifyItemChanged.
        ringtone.positionInList = positionInList;
        ringtone.adapter = this;
        String title = ringtone.getName();
        itemViewHolder.title.setText(title);
        String seconds = ringtone.getDuration();
        int sec = 0;
        int min = 0;
        try {
            // The duration string is in whole seconds. "125" gives min 2 and sec 5, shown as
            // "02:05". A value that does not parse leaves "00:00".
            min = Integer.parseInt(seconds) / 60;
            sec = Integer.parseInt(seconds) % 60;
        } catch (NumberFormatException e) {
            System.out.println("Could not parse " + e);
        }
        NumberFormat dformat = new DecimalFormat("00");
        itemViewHolder.title.setText(title);
        // The button colour cycles every six rows. Position 7 gives 7 % 6 = 1, which is orange.
        int i = positionInList % 6;
        if (i == 0) {
            itemViewHolder.selectRingToneButton.setBackgroundResource(R.drawable.icon_blue);
        } else if (i == 1) {
            itemViewHolder.selectRingToneButton.setBackgroundResource(R.drawable.icon_orange);
        } else if (i == 2) {
            itemViewHolder.selectRingToneButton.setBackgroundResource(R.drawable.icon_green);
        } else if (i == 3) {
            itemViewHolder.selectRingToneButton.setBackgroundResource(R.drawable.icon_yellow);
        } else if (i == 4) {
            itemViewHolder.selectRingToneButton.setBackgroundResource(R.drawable.icon_red);
        } else {
            itemViewHolder.selectRingToneButton.setBackgroundResource(R.drawable.icon_pink);
        }
        itemViewHolder.duration.setText(dformat.format(min) + ":" + dformat.format(sec));
        // This must run before the ringtone fields are read below, because for a row not marked
        // playing it calls resetStatus first.
        setupViewHolderVisibilities(ringtone, itemViewHolder);
        itemViewHolder.progressBar.setVisibility(ringtone.progressBarVisibility);
        itemViewHolder.playButton.setTag(ringtone);
        itemViewHolder.playButton.setBackgroundResource(ringtone.buttonImageDrawable);
        // The download bar's progress is set only while the bar is shown.
        int downloadProgressBarVisibility = ringtone.downloadProgressBarVisibility();
        itemViewHolder.downloadProgressBar.setVisibility(downloadProgressBarVisibility);
        if (downloadProgressBarVisibility == View.VISIBLE) {
            itemViewHolder.downloadProgressBar.setProgress(ringtone.downloadProgress);
        }
        // Holders are recycled, so the listener is set again on every bind. The tag set above
        // tells buttonClicked which ringtone the tap belongs to.
        itemViewHolder.playButton.setOnClickListener(this::buttonClicked);
        // When another app launched this screen to pick a ringtone, tapping a row returns the
        // file's media URI with RESULT_OK and finishes. This only happens if the file is
        // downloaded and permissions are granted. The flag is cleared before finishing.
        if (MainActivity.amICalledFromExternalApps) {
            itemViewHolder.selectRingToneButton.setBackgroundResource(R.drawable.icon_0);
            itemViewHolder.selectRingToneButton.isClickable();
            itemViewHolder.itemView.setOnClickListener(view -> {
                if (!ringtone.isFileDownloaded()) {
                    Toast.makeText(MyApplication.getInstance(), R.string.download_in_progress, Toast.LENGTH_SHORT).show();
                } else if (!MyApplication.getInstance().hasAllRequiredPermissions(MainActivity.getInstance(), 1)) {
                    Toast.makeText(MyApplication.getInstance(), R.string.permission_error, Toast.LENGTH_SHORT).show();
                } else {
                    Uri selectedUri = ringtone.getFileMediaUri();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("android.intent.extra.ringtone.PICKED_URI", selectedUri);
                    MainActivity.activityCalledFromExternalApps.setResult(Activity.RESULT_OK, returnIntent);
                    MainActivity.amICalledFromExternalApps = false;
                    MainActivity.activityCalledFromExternalApps.finish();
                }
            });
            return;
        }
        // In normal mode, tapping a downloaded row opens DetailActivity and passes the ringtone id
        // under "item_id".
        itemViewHolder.itemView.setOnClickListener(view -> {
            if (!ringtone.isFileDownloaded()) {
                Toast.makeText(MyApplication.getInstance(), R.string.download_in_progress, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(MainActivity.getInstance(), DetailActivity.class);
            intent.putExtra("item_id", ringtone.getId());
            MainActivity.getInstance().startActivity(intent);
        });
    }

    /**
     * For a ringtone marked playing, this points the update loop at the holder's progress bar and
     * shows the animated bar image. For any other ringtone it calls resetStatus and hides that
     * image.
     */
    private void setupViewHolderVisibilities(Ringtone ringtoneCur, ItemViewHolder holder) {
        if (ringtoneCur.progressBarVisibility == View.VISIBLE) {
            // The update loop always draws into the bar of the row most recently bound as playing.
            // On this adapter's first tap no bar was bound yet, so the loop starts here.
            if (this.currProgressBar == null && this.mediaPlayer != null) this.handler.post(this.UpdateTime);
            this.currProgressBar = holder.progressBar;
            holder.barImage.setVisibility(View.VISIBLE);
            return;
        }
        // Rows not marked playing get resetStatus on every bind.
        ringtoneCur.resetStatus();
        holder.barImage.setVisibility(View.GONE);
    }

    /**
     * Handles a play-button tap. With no player it starts the tapped ringtone. On a repeat tap it
     * pauses if playing and otherwise restarts from zero. On a different ringtone it pauses the
     * previous one if playing, then creates a new player. Afterwards it redraws the affected rows
     * and refreshes the progress bar.
     */
    private void buttonClicked(View view) {
        boolean itemEqualsLastItemClicked = false;
        ringtone = (Ringtone) view.getTag();
        if (!ringtone.isFileDownloaded()) {
            Toast.makeText(MyApplication.getInstance(), R.string.download_in_progress, Toast.LENGTH_SHORT).show();
            return;
        }
        // On the very first tap nothing has been clicked yet, so the tapped ringtone counts as the
        // previous one and takes the repeat-tap path.
        if (prevToneItemClicked == null) {
            prevToneItemClicked = ringtone;
        }
        if (ringtone.equals(prevToneItemClicked)) {
            itemEqualsLastItemClicked = true;
        }
        if (this.mediaPlayer == null) {
            CreateMeidaPlayerForItem(ringtone);
        } else if (itemEqualsLastItemClicked) {
            if (this.mediaPlayer.isPlaying()) {
                pauseMediaplayerForItem(ringtone);
            } else {
                restartMediaplayerForItem(ringtone);
            }
        } else {
            if (this.mediaPlayer.isPlaying() && prevToneItemClicked != null) {
                pauseMediaplayerForItem(prevToneItemClicked);
            }
            CreateMeidaPlayerForItem(ringtone);
        }
        if (prevToneItemClicked == null) {
            prevToneItemClicked = ringtone;
            itemEqualsLastItemClicked = true;
        }
        // When switching, the old ringtone is reset and both rows are redrawn before
        // prevToneItemClicked moves to the new ringtone.
        if (itemEqualsLastItemClicked) {
            updateItemAtPosition(ringtone.positionInList);
        } else {
            prevToneItemClicked.resetStatus();
            updateItemAtPosition(prevToneItemClicked.positionInList);
            updateItemAtPosition(ringtone.positionInList);
            prevToneItemClicked = ringtone;
        }
        // mediaPlayer is null here when CreateMeidaPlayerForItem could not create one, and then no
        // progress is drawn.
        if (this.mediaPlayer != null) {
            updateProgressOfCurrentProgressBar();
        }
    }

    public void updateItemAtPosition(int pos) {
        notifyItemChanged(pos);
    }

    public void releaseMediaplayerForItem(Ringtone ringtoneCur) {
        releaseMediaPlayer();
        ringtoneCur.resetStatus();
    }

    /**
     * Marks the ringtone idle: progress 0, bar hidden and the play icon shown. The player keeps
     * its position, but the next repeat tap restarts from zero anyway.
     */
    public void pauseMediaplayerForItem(Ringtone ringtoneCur) {
        this.mediaPlayer.pause();
        ringtoneCur.progress = 0;
        ringtoneCur.progressBarVisibility = View.GONE;
        ringtoneCur.buttonImageDrawable = R.drawable.play;
    }

    /**
     * Seeks to 0 instead of resuming, so a repeat tap after a pause plays from the start.
     */
    private void restartMediaplayerForItem(Ringtone ringtoneCur) {
        this.mediaPlayer.seekTo(0);
        this.mediaPlayer.start();
        ringtoneCur.progress = 0;
        ringtoneCur.progressBarVisibility = View.VISIBLE;
        ringtoneCur.buttonImageDrawable = R.drawable.pause;
    }

    /**
     * Releases any current player first, so only one ringtone ever plays. If no player results,
     * the ringtone is sent for redownload and its row state is left as it was.
     */
    private void CreateMeidaPlayerForItem(Ringtone ringtoneCur) {
        releaseMediaPlayer();
        File file = ringtoneCur.getFile();
        if (!this.shouldUseMaxVolume) {
            // MediaPlayer.create returns null when the source cannot be opened, which leads to the
            // redownload path below.
            this.mediaPlayer = MediaPlayer.create(MyApplication.getInstance(), Uri.parse(file.toString()));
        } else {
            AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            // Saves the alarm volume, raises it to the maximum and plays on the alarm stream. If
            // prepare fails, the stack trace is printed and the player stays non-null.
            int maxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            this.originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxLevel, 0);
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            try {
                this.mediaPlayer.setDataSource(MyApplication.getInstance(), Uri.parse(file.toString()));
                this.mediaPlayer.prepare();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (this.mediaPlayer == null) {
            ringtoneCur.redownload();
            return;
        }
        this.mediaPlayer.seekTo(0);
        this.mediaPlayer.start();
        ringtoneCur.progress = 0;
        ringtoneCur.progressBarVisibility = View.VISIBLE;
        ringtoneCur.buttonImageDrawable = R.drawable.pause;
    }

    /**
     * Setting the field to null after release matters because callers treat a null player as
     * "nothing playing".
     */
    public void releaseMediaPlayer() {
        if (this.shouldUseMaxVolume) {
            AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, this.originalVolume, 0);
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    public void updateProgressOfCurrentProgressBar() {
        if (this.currProgressBar != null) {
            // Setting max to 100 makes the progress a percentage. After drawing the current value
            // straight away, this posts UpdateTime to keep it moving, and it assumes mediaPlayer
            // is non-null.
            this.currProgressBar.setMax(100);
            this.maxTime = this.mediaPlayer.getDuration();
            this.curTime = this.mediaPlayer.getCurrentPosition();
            int progress = (int) ((float) this.curTime / this.maxTime * this.currProgressBar.getMax());
            this.currProgressBar.setProgress(progress);
            this.handler.post(this.UpdateTime);
        }
    }

    /**
     * Holds the views of one recycler_view_item row, looked up by id once when the holder is
     * created.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final Button playButton;
        private final TextView title;
        private final TextView duration;
        private final ProgressBar progressBar;
        private final Button selectRingToneButton;
        private final ProgressBar downloadProgressBar;
        public GifImageView barImage;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.playButton = itemView.findViewById(R.id.playButton);
            this.title = itemView.findViewById(R.id.tvTitle);
            this.duration = itemView.findViewById(R.id.tvDescription);
            this.progressBar = itemView.findViewById(R.id.playProgressBar);
            this.selectRingToneButton = itemView.findViewById(R.id.selectRingtoneButton);
            this.downloadProgressBar = itemView.findViewById(R.id.downloadProgressBar);
            this.barImage = itemView.findViewById(R.id.barimage);
        }
    }

    /**
     * The loading row has no data, so onBindViewHolder returns before touching this holder.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
