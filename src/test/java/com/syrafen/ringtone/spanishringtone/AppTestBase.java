/*
 * Every test class extends this one. setUpHost clears static state left by earlier tests, starts
 * the RingtoneServer once per JVM on the host and port of base_address and refills its folder. It
 * also registers the MediaStore and contacts providers before any activity starts, and
 * finishDownloads later lets pending downloads end. The helpers launch the app, wait on the main
 * looper until downloadedRingtones matches allRingtones, tap rows and read back what the list
 * shows.
 */
package com.syrafen.ringtone.spanishringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.MediaStoreProvider;
import stubs.RingtoneServer;
import stubs.TableProvider;

/**
 * The host around the app for the start and the tests: the ringtone server stand-in serving a copy
 * of stubs/ringtones, the MediaStore and Contacts stand-ins, and media info for every catalogue
 * file, as a device's decoder would give it. The app's own singletons start anew for each run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Relative paths, so the tests must run from the folder that holds both stubs and src.
     */
    private static final File SERVED = new File("stubs/ringtones");
    /**
     * Every catalogue file lies in one of these, either bundled in the assets or served.
     */
    private static final File[] RINGTONE_FOLDERS = {new File("src/main/assets"), SERVED};
    /**
     * Static, so the server and its temporary folder are made on the first run and then reused by
     * every test in the JVM.
     */
    protected static File serverFolder;
    protected static RingtoneServer server;
    protected MyApplication app;

    @Before
    public void setUpHost() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // These static fields can outlive a test, so they are reset by reflection before anything
        // starts.
        setStatic(RingtonesManager.class, "instance", null);
        setStatic(RecyclerViewAdapter.class, "prevToneItemClicked", null);
        MainActivity.amICalledFromExternalApps = false;
        MainActivity.activityCalledFromExternalApps = null;

        if (server == null) {
            serverFolder = Files.createTempDirectory("ringtones").toFile();
            Uri base = Uri.parse(app.getString(R.string.base_address));
            // Bound to the host and port of the app's own base_address, so the app's requests
            // reach this server.
            server = new RingtoneServer(base.getHost(), base.getPort(), serverFolder);
        }
        // Runs before every test because tests delete files from serverFolder.
        serveAllRingtones();

        ProviderInfo media = new ProviderInfo();
        // Two authorities joined by ';' in one string, the second with a user prefix, so URIs
        // carrying a user id also reach this provider.
        media.authority = MediaStore.AUTHORITY + ";0@" + MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(media);
        ProviderInfo people = new ProviderInfo();
        people.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(TableProvider.class).create(people);

        // Gives each catalogue file's path under cacheDir a 10000 ms duration with no preparation
        // delay, so previews last ten seconds. PreviewTest relies on this, expecting 50 percent
        // progress at five seconds.
        for (File folder : RINGTONE_FOLDERS)
            for (File file : folder.listFiles())
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.cacheDir + "/" + file.getName()),
                        new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /** Lets the fetches still running end here, not in the next test. */
    @After
    public void finishDownloads() throws Exception {
        // Puts back any files a test removed from the server, so fetches that are still retrying
        // can finish.
        serveAllRingtones();
        Field field = RingtonesManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        // Read by reflection because the field is private; a test that never started the manager
        // leaves it null and has nothing to wait for.
        if (field.get(null) != null)
            waitForWholeCatalogue();
    }

    protected static void serveAllRingtones() throws Exception {
        for (File file : SERVED.listFiles())
            Files.copy(file.toPath(), new File(serverFolder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Starts the app as the phone's launcher does. */
    protected MainActivity launch() throws Exception {
        // Takes the launcher intent from the manifest, so whichever activity is declared there is
        // started and must be a MainActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the list is laid out when this
        // returns.
        return (MainActivity) Robolectric.buildActivity(activity.asSubclass(MainActivity.class), intent).setup().get();
    }

    /** Starts the app and waits until every catalogue ringtone is in its list. */
    protected MainActivity launchWithWholeCatalogue() throws Exception {
        MainActivity activity = launch();
        waitForWholeCatalogue();
        return activity;
    }

    protected static void waitForWholeCatalogue() throws InterruptedException {
        RingtonesManager manager = RingtonesManager.getInstance();
        // Done when the two lists have the same size; only the counts are compared.
        waitUntil(() -> manager.downloadedRingtones.size() == manager.allRingtones.size());
    }

    /** Taps the list's row at a position and opens the screen that the tap asks for. */
    protected DetailActivity openDetail(int position) throws Exception {
        MainActivity activity = launchWithWholeCatalogue();
        row(activity, position).performClick();
        // Under Robolectric the tap only records the started intent, so the detail screen is built
        // here from that same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** Runs the main looper, its clock 100 ms on each step, until done holds, for at most ten seconds. */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // A wall-clock deadline, because download threads run in real time while the looper's
        // clock only moves when it is idled.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the paused looper clock by 100 ms and runs what falls due, such as delayed
            // retries, then sleeps 10 ms of real time so worker threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The rows the list shows: title and duration, or "loading" for the loading row. */
    protected static List<String> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        // Only children that are laid out are read. A child without tvTitle is taken as the
        // loading row, and the others give text such as "Flamenco 00:28".
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tvTitle);
            rows.add(title == null ? "loading"
                    : title.getText() + " " + ((TextView) row.findViewById(R.id.tvDescription)).getText());
        }
        return rows;
    }

    /** The row the list shows at a position, as laid out now. */
    protected static View row(MainActivity activity, int position) {
        // Idles first so pending adapter changes are laid out; a position that is not laid out
        // gives a null holder, and the line below then throws.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The drawable resource a view's background was made from. */
    protected static int backgroundOf(View view) {
        // Robolectric records the resource a drawable was inflated from, which the tests compare
        // against R.drawable.play or R.drawable.pause.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Sets a private static field by reflection; a null value clears it.
     */
    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
