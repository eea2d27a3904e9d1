package com.lorlenix.browser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.stub.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the start command (README "Start"). Starts the stub server, points the app at it,
 * launches the manifest's launcher activity through the manifest's Application (with -Durl=... as a
 * VIEW intent), lets the main looper run past the splash, delivers the alarms then due, then prints
 * the screen's visible texts and writes target/screen.png.
 *
 *     mvn -q -B test -Dtest=AppLauncher [-Durl=http://...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @BeforeClass
    public static void startServer() {
        BrowserLaunch.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void launch() throws Exception {
        String url = System.getProperty("url");
        if (url != null && url.isEmpty()) {
            url = null;
        }
        BrowserLaunch.runStartedServices();
        Activity activity = BrowserLaunch.launch(url).get();
        com.lorlenix.browser.view.Tab tab = com.lorlenix.browser.controller.Controller.getInstance().getCurrentTab();
        if (url != null && tab != null && tab.getWebView() != null) {
            // The page events a real engine would send for the load of the URL it was handed (its
            // getUrl is the page state's, set by these events).
            BrowserLaunch.pageLoaded(tab.getWebView(), shadowOf(tab.getWebView()).getLastLoadedUrl());
        }
        // The alarms due by now: the half-hour refresh (hot words, weather) first runs at start.
        BrowserLaunch.deliverDueAlarms();
        // Let the home page's data arrive from the stub server and settle.
        BrowserLaunch.idle(3000);

        View decor = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getName() + (url == null ? "" : " " + url));
        printTexts(decor);

        int width = decor.getWidth() > 0 ? decor.getWidth() : 720;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } finally {
            stream.close();
        }
        System.out.println("=== screenshot " + out.getAbsolutePath() + " (" + width + "x" + height + ")");
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text.toString().trim().replace('\n', ' '));
            } else if (((TextView) view).getHint() != null) {
                System.out.println("[" + ((TextView) view).getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
