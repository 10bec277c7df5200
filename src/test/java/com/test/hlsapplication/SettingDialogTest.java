package com.test.hlsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingDialogTest extends AppTestBase {

    @Test
    public void languageChoiceIsAppliedAndSavedByTheMainScreen() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        try {
            index.findViewById(R.id.btnSetting).performClick();
            Intent open = shadowOf(index).getNextStartedActivity();
            SettingDialog dialog = Robolectric.buildActivity(SettingDialog.class, open).setup().get();

            ((RadioButton) dialog.findViewById(R.id.rad_cn)).setChecked(true);
            assertEquals(dialog.getString(R.string.setting_dialog_title_cn),
                    ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
            dialog.findViewById(R.id.btn_ok).performClick();
            assertEquals(SettingDialog.OPEN_SETTING_DIALOG_OK, shadowOf(dialog).getResultCode());
            assertEquals("zh_CN", shadowOf(dialog).getResultIntent().getStringExtra("language"));

            shadowOf(index).receiveResult(open, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            assertEquals(Gobal.LanguageType.zh_CN, Gobal.CURRENT_LANGUAGE);
            assertEquals(index.getString(R.string.index_btn_directshow_cn),
                    ((Button) index.findViewById(R.id.btnDriectShow)).getText().toString());
        } finally {
            stopTimers(index);
        }

        // the TV start page reads the language the main screen saved
        Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_TW;
        NotifyIndexActivity start = Robolectric.buildActivity(NotifyIndexActivity.class).setup().get();
        WebView web = start.findViewById(R.id.msgWebView);
        assertEquals("http://203.0.113.20/XI/AppMessage/getNotifyTV?lan=zh_CN", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void noCancels() {
        SettingDialog dialog = Robolectric.buildActivity(SettingDialog.class).setup().get();
        assertEquals(View.GONE, dialog.findViewById(R.id.btnUpdate).getVisibility());
        dialog.findViewById(R.id.btn_no).performClick();
        assertEquals(SettingDialog.OPEN_SETTING_DIALOG_NO, shadowOf(dialog).getResultCode());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void updateDownloadsOnTvAndOpensThePageOnThePhone() {
        Gobal.APP_HAS_NEWVERSION = true;
        Gobal.CurrentRunMode = Gobal.RunMode.TV;
        SettingDialog tv = Robolectric.buildActivity(SettingDialog.class).setup().get();
        assertEquals(View.VISIBLE, tv.findViewById(R.id.btnUpdate).getVisibility());
        tv.findViewById(R.id.btnUpdate).performClick();
        assertEquals(DonwloadActivity.class.getName(), shadowOf(tv).getNextStartedActivity().getComponent().getClassName());

        Gobal.CurrentRunMode = Gobal.RunMode.MOBIL;
        SettingDialog phone = Robolectric.buildActivity(SettingDialog.class).setup().get();
        phone.findViewById(R.id.btnUpdate).performClick();
        Intent view = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(Gobal.APP_URL), view.getData());
    }
}
