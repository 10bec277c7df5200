package com.test.hlsapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebviewActivityTest extends AppTestBase {

    @Test
    public void buttonSetsTheSampleAsTheAudioSource() {
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.myView);
        assertEquals("file:///android_asset/html/audio.html", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.button).performClick();
        assertEquals("javascript:setAudioSrc('http://media.example/upfile/536a048e28a16/MP3/BSS/CMNHK_BSSx_20170303_6.mp3');",
                shadowOf(web).getLastLoadedUrl());
    }
}
