/*
 * Tests of DetailActivity opened by tapping a list row. They cover playing and pausing the
 * preview, recovery from a cached file the player cannot open or that is fetched again, up
 * navigation, the privacy menu item and the banner container. Each test starts from openDetail, so
 * the whole catalogue is loaded first, and position n shows id n+1; position 3, for example, is
 * 4.mp3.
 */
package com.syrafen.ringtone.spanishringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

public class DetailTest extends AppTestBase {
    @Test
    public void rowOpensDetailThatPlaysAndPauses() throws Exception {
        DetailActivity detail = openDetail(2);
        View play = detail.findViewById(R.id.playButton);
        // Position 2 is the third row, titled Pasodoble.
        assertEquals("Pasodoble", ((TextView) detail.findViewById(R.id.ringtone_name_textview)).getText().toString());

        // While playing, the button shows the pause drawable and the progress bar is visible.
        play.performClick();
        assertEquals(R.drawable.pause, backgroundOf(play));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.playProgressBar).getVisibility());

        play.performClick();
        assertEquals(R.drawable.play, backgroundOf(play));
    }

    @Test
    public void fileThePlayerCannotOpenIsFetchedAgain() throws Exception {
        DetailActivity detail = openDetail(3);
        File cached = new File(app.cacheDir, "4.mp3");
        // Makes the shadow player throw IOException for the cached path, as an unreadable file
        // would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(cached.toString()), new IOException("unreadable"));
        View play = detail.findViewById(R.id.playButton);

        play.performClick();
        // The app is expected to delete the unreadable file at once and fetch it again.
        assertFalse(cached.exists());

        // Once the file is back, the button is expected to show play rather than pause.
        waitUntil(cached::exists);
        assertEquals(R.drawable.play, backgroundOf(play));
    }

    @Test
    public void upGoesBackToTheList() throws Exception {
        DetailActivity detail = openDetail(0);

        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
        // The manifest must name MainActivity as DetailActivity's parent.
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(detail).getComponent().getClassName());
    }

    @Test
    public void downloadCompleteRefreshesThePlayer() throws Exception {
        DetailActivity detail = openDetail(3);
        View play = detail.findViewById(R.id.playButton);
        play.performClick();
        Ringtone ringtone = RingtonesManager.getInstance().findItemForDownloadedID("4");

        // Forces a new fetch of the file that is playing; when it finishes, the screen is expected
        // to reset to play.
        ringtone.redownload();
        waitUntil(ringtone::isFileDownloaded);

        assertEquals(R.drawable.play, backgroundOf(play));
    }

    @Test
    public void menuOpensPrivacyPolicy() throws Exception {
        DetailActivity detail = openDetail(0);

        shadowOf(detail).clickMenuItem(R.id.privacy_webview);

        Intent intent = shadowOf(detail).getNextStartedActivity();
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, intent).setup().get();
        ViewGroup content = policy.findViewById(android.R.id.content);
        // Walks from the content view to the layout root to its first child, so the layout must
        // keep the policy TextView first in its root.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_policy), text.getText().toString());
    }

    @Test
    public void bannerContainerHoldsTheAdView() throws Exception {
        DetailActivity detail = openDetail(0);

        ViewGroup banner = detail.findViewById(R.id.Anchored_Adaptive_Banner);
        // Checks only that an AdView sits first in the container.
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }
}
