package com.lorlenix.browser;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorlenix.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the browser as the launcher does, for AppLauncher and the shell tests: the manifest's
 * launcher activity with the manifest's Application, optionally with a URL as a VIEW intent, then
 * runs the main looper until the splash has handed over to the browser.
 */
public final class BrowserLaunch {

    private static final long SPLASH_TIMEOUT_MS = 20000;
    /** The services running in sServicesApp, by class name. */
    private static final Map<String, Service> sServices = new HashMap<>();
    private static Application sServicesApp;

    private BrowserLaunch() {
    }

    public static String startServer() {
        String base = StubServer.start();
        System.setProperty("lorlenix.server", base);
        return base;
    }

    /** The launcher intent the package manager builds from the manifest, as a VIEW intent for a URL. */
    public static Intent launchIntent(String url) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (url != null) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.removeCategory(Intent.CATEGORY_LAUNCHER);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
        }
        return intent;
    }

    public static ActivityController<? extends Activity> build(String url) throws ClassNotFoundException {
        Intent intent = launchIntent(url);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent);
    }

    /**
     * Runs the services the app has started (the Application starts UpdateService), as Android
     * does: created once, then each start reaches the running service; Robolectric only records a
     * startService.
     */
    public static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        if (sServicesApp != app) {
            sServices.clear();
            sServicesApp = app;
        }
        Intent intent;
        int startId = 0;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            Service service = sServices.get(name);
            if (service == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                service = Robolectric.buildService(cls, intent).create().get();
                sServices.put(name, service);
            }
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /**
     * Delivers the alarms that are due, as AlarmManager does (a repeating one is set again a period
     * on), then runs the services they started; Robolectric only records the alarms.
     */
    public static void deliverDueAlarms() throws ClassNotFoundException {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean rtc = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            if (alarm.getTriggerAtMs() <= (rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(alarm);
            }
        }
        runStartedServices();
    }

    /** Launches and waits until the browser fragment has replaced the splash. */
    public static ActivityController<? extends Activity> launch(String url) throws Exception {
        // Static, so it still names the browser from an earlier launch in this JVM.
        BrowserActivity.FRAGMENTTAG = BrowserActivity.ADFRAGMENT;
        // A returning user's start: the first start shows the guide instead (SplashPagesTest).
        com.lorlenix.browser.controller.LYAdSplashUtil.getInstance().isFirstStartAndSaveVersion();
        ActivityController<? extends Activity> controller = build(url).setup();
        waitForBrowser();
        return controller;
    }

    public static void waitForBrowser() throws InterruptedException {
        long end = System.currentTimeMillis() + SPLASH_TIMEOUT_MS;
        while (BrowserActivity.FRAGMENTTAG != BrowserActivity.BROWSERFRAGMENT || !browserShown()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the splash did not hand over to the browser");
            }
            idle(100);
        }
        idle(200);
    }

    private static boolean browserShown() {
        return com.lorlenix.browser.controller.Controller.getInstance().getCurrentTab() != null;
    }

    /**
     * Robolectric's WebView fetches nothing and sends no page events, so this sends the project's
     * WebViewClient and WebChromeClient the events a finished load of the URL brings.
     */
    public static void pageLoaded(WebView view, String url) throws InterruptedException {
        WebViewClient client = shadowOf(view).getWebViewClient();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        client.onPageStarted(view, url, null);
        if (chrome != null) {
            chrome.onProgressChanged(view, 100);
        }
        client.onPageFinished(view, url);
        idle(100);
    }

    /** The text of the address bar (the top bar's URL input). */
    public static String addressBarText(Activity activity) {
        TextView input = (TextView) activity.findViewById(R.id.top_view_inputview);
        return input == null ? null : input.getText().toString();
    }

    /** Runs the main looper (and its due delayed messages) while real time passes. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        } while (System.currentTimeMillis() < end);
    }
}
