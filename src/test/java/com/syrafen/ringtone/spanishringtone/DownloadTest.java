/*
 * Tests of how the catalogue reaches the cache. Bundled asset files and server files both end up
 * as cacheDir/<id>.mp3 and in the list. A fetch the server cannot answer is retried after a pause,
 * and a cached file the player rejects is fetched again while its row shows the download. Files
 * are removed from serverFolder to make fetches fail, and serveAllRingtones puts them back.
 */
package com.syrafen.ringtone.spanishringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

public class DownloadTest extends AppTestBase {
    @Test
    public void everyRingtoneEndsUpInTheListFromAssetsAndServer() throws Exception {
        MainActivity activity = launchWithWholeCatalogue();

        // These durations differ from the 10 s that every file gets from ShadowMediaPlayer, so the
        // list does not read them from the player.
        assertEquals(Arrays.asList("Flamenco 00:28", "Sevillanas 01:05", "Pasodoble 00:31", "Rumba 00:42",
                "Fandango 02:05", "Jota 00:19", "Bulerías 00:36", "Muñeira 00:54"), rows(activity));
        // 1.mp3 comes from the app's assets and 8.mp3 from the server; both are copied byte for
        // byte into cacheDir.
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/1.mp3").toPath()),
                Files.readAllBytes(new File(app.cacheDir, "1.mp3").toPath()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/ringtones/8.mp3").toPath()),
                Files.readAllBytes(new File(app.cacheDir, "8.mp3").toPath()));
    }

    @Test
    public void failedFetchIsTriedAgainAfterAPauseUntilTheServerHasTheFile() throws Exception {
        new File(serverFolder, "3.mp3").delete();
        int requests = server.requests.get();
        MainActivity activity = launch();
        // About 500 ms of looper time plus real sleeps lets the fetch of 3.mp3 fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the two bundled rows only the loading row appears. The single request shows that
        // fetches go one at a time, that ids after 3 wait behind it, and that the retry pause is
        // longer than this wait.
        assertEquals(Arrays.asList("Flamenco 00:28", "Sevillanas 01:05", "loading"), rows(activity));
        assertEquals(requests + 1, server.requests.get());

        // Once the file is back, the retry succeeds and the remaining five follow.
        serveAllRingtones();
        waitForWholeCatalogue();
        assertEquals(8, rows(activity).size());
    }

    @Test
    public void fileThePlayerCannotOpenIsFetchedAgainFollowedOnItsRow() throws Exception {
        MainActivity activity = launchWithWholeCatalogue();
        File cached = new File(app.cacheDir, "5.mp3");
        ShadowMediaPlayer.addException(DataSource.toDataSource(cached.toString()), new IOException("unreadable"));
        // Without the server copy the refetch stays pending, so its progress bar can be observed.
        new File(serverFolder, "5.mp3").delete();

        // Position 4 is 5.mp3.
        row(activity, 4).findViewById(R.id.playButton).performClick();
        assertFalse(cached.exists());
        // The row is looked up again because the adapter may bind the position to a different view
        // after a change.
        View downloadBar = row(activity, 4).findViewById(R.id.downloadProgressBar);
        assertEquals(View.VISIBLE, downloadBar.getVisibility());

        serveAllRingtones();
        waitUntil(cached::exists);
        downloadBar = row(activity, 4).findViewById(R.id.downloadProgressBar);
        assertEquals(View.GONE, downloadBar.getVisibility());
    }
}
