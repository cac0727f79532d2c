/*
 * Runs as a JUnit test: it launches the app through AppTestBase, waits for the whole catalogue and
 * prints each row, such as "Flamenco 00:28".
 */
package com.syrafen.ringtone.spanishringtone;

import org.junit.Test;

/**
 * The start (README): opens the app from the phone's launcher under Robolectric, with the host
 * stand-ins of AppTestBase, lets its main looper run until every catalogue ringtone is in the
 * list, and prints the list's rows.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        MainActivity activity = launchWithWholeCatalogue();
        System.out.println("The list:");
        for (String row : rows(activity))
            System.out.println("  " + row);
    }
}
