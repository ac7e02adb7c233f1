package com.beltavel.doimg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import imagesearch.ImageSearchServer;

/** The host's part in tests: the image search stand-in, and waiting on background jobs. */
public final class TestHost {

    /** Starts the image search stand-in over a folder and points the app's addresses at it. */
    public static ImageSearchServer standIn(File folder) throws IOException {
        ImageSearchServer server = new ImageSearchServer(0, folder);
        System.setProperty("doimg.google", server.address());
        return server;
    }

    /** Runs the main looper until a background job's result has arrived, or fails after 20 s. */
    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
