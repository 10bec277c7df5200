package com.test.hlsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class NotifyIndexActivityTest extends AppTestBase {

    @Test
    public void startPageEnterRefreshAndExit() {
        NotifyIndexActivity activity = Robolectric.buildActivity(NotifyIndexActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        WebView web = activity.findViewById(R.id.msgWebView);

        assertEquals(Gobal.RunMode.TV, Gobal.CurrentRunMode);
        assertEquals("http://203.0.113.20/XI/AppMessage/getNotifyTV?lan=zh_TW", shadowOf(web).getLastLoadedUrl());
        assertEquals("1.0", Gobal.APP_VERSION_CURRENT);

        ((Button) activity.findViewById(R.id.btnEnter)).performClick();
        assertEquals(IndexActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        ((Button) activity.findViewById(R.id.btnrefresh)).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        activity.onBackPressed();
        Intent dialog = shadow.getNextStartedActivity();
        assertEquals(MessageDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals(activity.getString(R.string.exit_app_tw), dialog.getStringExtra("msg"));
        shadow.receiveResult(dialog, MessageDialog.DIALOG_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageSavedByTheMainScreenAndErrorPage() {
        RuntimeEnvironment.getApplication().getSharedPreferences("IndexActivity", Context.MODE_PRIVATE)
                .edit().putString("language", "zh_CN").commit();
        ActivityController<NotifyIndexActivity> controller = Robolectric.buildActivity(NotifyIndexActivity.class).setup();
        NotifyIndexActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.msgWebView);

        assertEquals("http://203.0.113.20/XI/AppMessage/getNotifyTV?lan=zh_CN", shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.main_enter_cn), ((Button) activity.findViewById(R.id.btnEnter)).getText().toString());

        // a missing image leaves the page; the page itself failing shows the error page
        failLoad(web, false);
        assertEquals("http://203.0.113.20/XI/AppMessage/getNotifyTV?lan=zh_CN", shadowOf(web).getLastLoadedUrl());
        failLoad(web, true);
        assertEquals("file:///android_asset/html/error_cn.html", shadowOf(web).getLastLoadedUrl());
    }
}
