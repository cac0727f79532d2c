/*
 * Checks that, with an empty server, the two bundled ringtones show followed by a single loading
 * row.
 */
package com.syrafen.ringtone.spanishringtone;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class ListTest extends AppTestBase {
    @Test
    public void launcherShowsBundledRingtonesThenLoadingRow() throws Exception {
        // Empties the shared server folder; the next setUpHost refills it.
        for (File file : serverFolder.listFiles())
            file.delete();

        MainActivity activity = launch();

        assertEquals(Arrays.asList("Flamenco 00:28", "Sevillanas 01:05", "loading"), rows(activity));
    }
}
