package com.lorlenix.browser;

import java.lang.reflect.Field;

/**
 * The manifest's Application starts in every test and, on a first start, DataInitialiseWorker
 * seeds the search engine and the online apps on its worker thread (hot sites at once). Tests
 * that store rows of their own wait here for that thread, then clear or count the seeded rows.
 */
public final class FirstRunSeed {

    private FirstRunSeed() {
    }

    public static void await() throws Exception {
        Field thread = DataInitialiseWorker.class.getDeclaredField("mThread");
        thread.setAccessible(true);
        Thread seeding = (Thread) thread.get(DataInitialiseWorker.getInstance());
        if (seeding != null) {
            seeding.join(10000);
        }
    }
}
