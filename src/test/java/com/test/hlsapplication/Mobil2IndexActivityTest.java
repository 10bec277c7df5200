/*
 * Covers Mobil2IndexActivity's message page, version check, settings and exit. Its WebView loads
 * Gobal.WEB_VIEW_URL with the language code appended, and the page's slider is started or stopped
 * by JavaScript calls that follow resume and pause/stop. A failed page load replaces the page with
 * a local error asset. A settings result relabels the buttons, reloads the page in the chosen
 * language, and is restored by the next activity. Exit asks MessageDialog for confirmation first;
 * only the cancel answer is exercised here.
 */
package com.test.hlsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.test.hlsapplication.mobil2.Mobil2IndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class Mobil2IndexActivityTest extends AppTestBase {

    static String label(Mobil2IndexActivity activity, int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void messagePageSliderAndErrorPage() {
        // Only create is called, so the page URL must already be loaded during onCreate, before
        // any start or resume.
        ActivityController<Mobil2IndexActivity> controller = Robolectric.buildActivity(Mobil2IndexActivity.class).create();
        WebView web = controller.get().findViewById(R.id.msgWebView);
        assertEquals(Gobal.WEB_VIEW_URL + "zh_TW", shadowOf(web).getLastLoadedUrl());

        // Resuming sends intslide('start'), and pausing and stopping send intslide('stop'), so the
        // slider runs only while the screen is in the foreground.
        controller.start().resume();
        assertEquals("javascript:intslide('start');", shadowOf(web).getLastLoadedUrl());
        controller.pause().stop();
        assertEquals("javascript:intslide('stop');", shadowOf(web).getLastLoadedUrl());

        failLoad(web, false); // a missing image leaves the page as it is
        assertEquals("javascript:intslide('stop');", shadowOf(web).getLastLoadedUrl());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; when the failing URL is the page itself, the
        // bundled error.html replaces it.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", Gobal.WEB_VIEW_URL + "zh_TW");
        assertEquals("file:///android_asset/html/error.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void newerPublishedVersionIsToasted() throws Exception {
        Mobil2IndexActivity activity = Robolectric.buildActivity(Mobil2IndexActivity.class).setup().get();
        // The version check finishes off the main thread, so the test waits for the toast.
        // Afterwards Gobal holds the installed version 1.0 and the published version 1.1, which is
        // newer.
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.notify_new_version_tw)));
        assertEquals("1.0", Gobal.APP_VERSION_CURRENT);
        assertEquals("1.1", Gobal.APP_VERSION);
    }

    @Test
    public void settingsResultRelabelsReloadsAndIsKept() {
        Mobil2IndexActivity activity = Robolectric.buildActivity(Mobil2IndexActivity.class).setup().get();
        activity.findViewById(R.id.btnSetting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingDialog.class.getName(), settings.getComponent().getClassName());
        // The zh_CN result has to relabel the buttons and also reload the page with the zh_CN
        // suffix.
        shadowOf(activity).receiveResult(settings, 8194, new Intent().putExtra("language", "zh_CN"));

        assertEquals(activity.getString(R.string.index_btn_openvideo_cn), label(activity, R.id.btnChoice));
        assertEquals(activity.getString(R.string.index_btn_exit_cn), label(activity, R.id.btnExit));
        WebView web = activity.findViewById(R.id.msgWebView);
        assertEquals(Gobal.WEB_VIEW_URL + "zh_CN", shadowOf(web).getLastLoadedUrl());

        // After forcing the static back to zh_TW, a create-only activity restores zh_CN and loads
        // the zh_CN page during onCreate.
        Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_TW;
        Mobil2IndexActivity next = Robolectric.buildActivity(Mobil2IndexActivity.class).create().get();
        assertEquals(Gobal.LanguageType.zh_CN, Gobal.CURRENT_LANGUAGE);
        assertEquals(next.getString(R.string.index_btn_setting_cn), label(next, R.id.btnSetting));
        assertEquals(Gobal.WEB_VIEW_URL + "zh_CN", shadowOf((WebView) next.findViewById(R.id.msgWebView)).getLastLoadedUrl());
    }

    @Test
    public void exitAsksFirstAndCancelKeepsRunning() {
        Mobil2IndexActivity activity = Robolectric.buildActivity(Mobil2IndexActivity.class).setup().get();
        activity.findViewById(R.id.btnExit).performClick();
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDialog.class.getName(), dialog.getComponent().getClassName());
        // The confirmation text is the localized exit message followed by " ?".
        assertEquals(activity.getString(R.string.message_exit_tw) + " ?", dialog.getStringExtra("msg"));

        // DIALOG_OK would call System.exit and end the test JVM.
        shadowOf(activity).receiveResult(dialog, MessageDialog.DIALOG_CANCEL, null);
        assertFalse(activity.isFinishing());
    }
}
