/*
 * Tests of playing previews from list rows through the adapter's single mediaPlayer. Only one row
 * plays at a time and a second tap on it pauses. Progress follows the 10 s duration that
 * AppTestBase gives every file, and a tap on a file missing from the cache shows a toast instead
 * of playing.
 */
package com.syrafen.ringtone.spanishringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

public class PreviewTest extends AppTestBase {
    private static void tapPlay(MainActivity activity, int position) {
        row(activity, position).findViewById(R.id.playButton).performClick();
    }

    /**
     * A playing row shows the pause drawable, the progress bar and the sound-bar image; a stopped
     * row shows play with both hidden as GONE. Either way the image keeps its drawable.
     */
    private static void assertRowPlaying(MainActivity activity, int position, boolean playing) {
        View row = row(activity, position);
        assertEquals(playing ? R.drawable.pause : R.drawable.play, backgroundOf(row.findViewById(R.id.playButton)));
        int visibility = playing ? View.VISIBLE : View.GONE;
        assertEquals(visibility, row.findViewById(R.id.playProgressBar).getVisibility());
        ImageView soundBar = row.findViewById(R.id.barimage);
        assertEquals(visibility, soundBar.getVisibility());
        assertNotNull(soundBar.getDrawable());
    }

    @Test
    public void playSwitchAndPauseFromTheList() throws Exception {
        MainActivity activity = launchWithWholeCatalogue();
        RecyclerViewAdapter adapter = (RecyclerViewAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();

        tapPlay(activity, 0);
        assertRowPlaying(activity, 0, true);
        assertTrue(adapter.mediaPlayer.isPlaying());

        // Tapping another row stops the first and points the same player at 2.mp3 under cacheDir.
        tapPlay(activity, 1);
        assertRowPlaying(activity, 0, false);
        assertRowPlaying(activity, 1, true);
        assertEquals(DataSource.toDataSource(app.cacheDir + "/2.mp3"), shadowOf(adapter.mediaPlayer).getDataSource());

        tapPlay(activity, 1);
        assertRowPlaying(activity, 1, false);
        assertFalse(adapter.mediaPlayer.isPlaying());
    }

    @Test
    public void firstTapFollowsPlaybackOnItsRowUntilTheEnd() throws Exception {
        MainActivity activity = launchWithWholeCatalogue();

        tapPlay(activity, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five of the ten seconds gives 50 percent within 1, so progress is a percentage of the
        // duration.
        assertEquals(50, ((ProgressBar) row(activity, 0).findViewById(R.id.playProgressBar)).getProgress(), 1);

        // Six more seconds pass the 10 s end, and the row returns to stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertRowPlaying(activity, 0, false);
    }

    @Test
    public void tapOnRingtoneNotDownloadedSaysItIsDownloading() throws Exception {
        MainActivity activity = launchWithWholeCatalogue();
        // Deleted after loading, so the row exists but its file does not.
        new File(app.cacheDir, "2.mp3").delete();

        tapPlay(activity, 1);

        assertEquals(app.getString(R.string.download_in_progress), ShadowToast.getTextOfLatestToast());
    }
}
