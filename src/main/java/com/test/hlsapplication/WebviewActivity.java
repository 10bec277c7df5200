/*
 * Shows a local HTML page in a WebView and drives its audio through JavaScript calls. On creation
 * the page loads from the app's assets with JavaScript enabled. The button calls the page's
 * setAudioSrc function with a fixed MP3 address. onStop calls stopAudio so playback ends when the
 * activity leaves the screen.
 */
package com.test.hlsapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

public class WebviewActivity extends AppCompatActivity
{
    Button btn;
    WebView myView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);


        btn = findViewById(R.id.button);

        // The listener uses myView, which is assigned a few lines below; it runs only on a click,
        // after onCreate has finished.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(WebviewActivity.this, "Click", Toast.LENGTH_SHORT).show();

                String audioSrc = "http://media.example/upfile/536a048e28a16/MP3/BSS/CMNHK_BSSx_20170303_6.mp3";

                // Loading a javascript: URL runs the script in the current page, so this works
                // only once audio.html has loaded and defines setAudioSrc.
                String jscript = "javascript:setAudioSrc('" + audioSrc + "');";

                myView.loadUrl(jscript);
            }
        });

        myView = findViewById(R.id.myView);

        WebSettings webSettings = myView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.getDomStorageEnabled();

        // JavaScript alerts are passed on to the default WebChromeClient handling.
        myView.setWebChromeClient(webChromeClient);

        myView.loadUrl("file:///android_asset/html/audio.html");
    }

    @Override
    public void onStop()
    {
        // Runs before super.onStop, while the page is still loaded in the view.
        String jscript = "javascript:stopAudio();";
        myView.loadUrl(jscript);
        super.onStop();
    }

    WebChromeClient webChromeClient = new WebChromeClient()
    {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
            return super.onJsAlert(view, url, message, result);
        }
    };
}
