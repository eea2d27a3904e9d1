/*
 * Shared helpers for the news library's Robolectric tests. resetSingletons clears the library's
 * cached static instances through reflection and installs a fresh NetInterfaceManager, so each
 * test's new Application builds its own state. copyStubData gives a test an editable copy of the
 * stub server's data tree. waitFor polls a condition while advancing the main looper, failing
 * after 15 seconds.
 */
package com.news.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.news.sdk.db.manager.ChannleManager;
import com.news.sdk.db.manager.NewsCacheManager;
import com.news.sdk.db.manager.NewsReadHistoryManager;
import com.news.sdk.net.NetInterfaceManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/** Test support for the news library: fresh singletons per test, a copy of the stub data, waiting. */
public final class NewsTestSupport {

    private NewsTestSupport() {
    }

    /** Each test has a new Application: the library's singletons are made again for it. */
    public static void resetSingletons() throws Exception {
        // Clearing these to null leaves each class to build its instance again on next use.
        // NetInterfaceManager is instead given a new instance through its non-public constructor.
        setStatic(com.news.sdk.db.repository.BaseRepository.class, "sHelper", null);
        setStatic(ChannleManager.class, "mChannleManager", null);
        setStatic(NewsCacheManager.class, "sInstance", null);
        setStatic(NewsReadHistoryManager.class, "sInstance", null);
        Constructor<NetInterfaceManager> c = NetInterfaceManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        setStatic(NetInterfaceManager.class, "sManager", c.newInstance());
    }

    /**
     * Sets every declared static field of that name on the class itself, ignoring superclasses. If
     * none matches, nothing is set and no error is raised.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        for (Field f : cls.getDeclaredFields()) {
            boolean match = f.getName().equals(name);
            if (match && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, value);
            }
        }
    }

    /** A copy of stubs/data that a test may change. */
    public static File copyStubData() throws IOException {
        // The path is relative, so it resolves against the test process's working directory.
        Path from = new File("stubs/data").toPath();
        Path to = Files.createTempDirectory("newsdata");
        try (Stream<Path> walk = Files.walk(from)) {
            // The walk lists each directory before its contents, so a folder exists before files
            // are copied into it. The root itself maps to the new temp directory, which already
            // exists.
            for (Path p : (Iterable<Path>) walk::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return to.toFile();
    }

    /** Runs the main looper (Volley delivers there) until the condition holds, at most 15 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // idleFor moves the paused looper clock forward by 100 ms, so delayed posts also run,
            // not only the ones already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
