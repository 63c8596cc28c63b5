/*
 * Shared helpers for the Robolectric tests and Launcher. start creates a StandInServer on port 0,
 * meaning any free port, serving from stubs/backend/data, and calls useAsProxy before returning
 * it; callers must stop it themselves. waitFor polls a condition between runs of the main looper.
 */
package com.elvorio.wsy;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import yachatmanage.StandInServer;

/** Starts the backend stand-in for a test or the launcher, and runs the main looper while waiting. */
class Backend {
    static StandInServer start() throws IOException {
        StandInServer server = new StandInServer(0, new File("stubs/backend/data"));
        server.useAsProxy();
        return server;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 15 seconds by throwing an AssertionError, which fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Idling the paused main looper delivers the handler messages that the condition waits
            // on, such as RetrofitUtils results. The short sleep lets network threads progress
            // between checks.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
