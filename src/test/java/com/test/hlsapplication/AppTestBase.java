package com.test.hlsapplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AdapterView;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the server stand-in once, points the JVM's http proxy at it, and puts the app's shared
 * state back to its start values before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static StubServer server;

    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(new File(System.getProperty("stub.data", "stubs/server/data")), 0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    @Before
    public void resetState() throws Exception {
        startServer();
        Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_TW;
        Gobal.CurrentRunMode = Gobal.RunMode.MOBIL;
        Gobal.APP_HAS_NEWVERSION = false;
        Gobal.APP_VERSION = "";
        Gobal.APP_VERSION_CURRENT = "";
        Gobal.CURRENT_SHOW = Gobal.DIRECT_SHOW;
        Gobal.rootClass.clear();
        Gobal.audioHost.clear();
        Gobal.historyClass.clear();
        IndexMobilActivity.mp3ItemList.clear();
    }

    /** Runs the main looper until the condition holds (background requests post back to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The main screen's watchdog and programme timers would outlive the test. */
    public static void stopTimers(IndexActivity activity) {
        if (activity.liveTimer != null) activity.liveTimer.cancel();
        if (activity.liveCheckTimer != null) activity.liveCheckTimer.cancel();
    }

    /** A load that fails on API 23+: the page itself (main frame) or one of its images. */
    public static void failLoad(WebView web, boolean mainFrame) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(mainFrame ? shadowOf(web).getLastLoadedUrl() : "http://203.0.113.20/img/logo.png"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "unreachable"; }
        });
    }

    public static void clickRow(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
