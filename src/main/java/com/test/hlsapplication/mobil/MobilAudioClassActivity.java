/*
 * Lists audio programme categories fetched from a server and opens the one the user picks.
 * onCreate reads whether the caller asked for the open_new mode, wires the back button and the
 * list, then starts a background thread. That thread posts a request, parses the JSON array into
 * AudioItem entries, puts a direct entry with host name d in front and hands the entries to the UI
 * thread. A click opens Main2VLCPlayerActivity for the direct entry in open_new mode, or
 * MobilAudioItemActivity otherwise. When a child returns MOBIL_OPEN_MP3_OK, the result is passed
 * back to this activity's caller and this activity finishes.
 */
package com.test.hlsapplication.mobil;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.test.hlsapplication.AudioAdapter;
import com.test.hlsapplication.AudioItem;
import com.test.hlsapplication.AudioRequestCommand;
import com.test.hlsapplication.Gobal;
import com.test.hlsapplication.IndexMobilActivity;
import com.test.hlsapplication.R;
import com.test.hlsapplication.RemoteRequest;
import com.test.hlsapplication.mobil2.Main2VLCPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobilAudioClassActivity extends AppCompatActivity
{
    /**
     * Result code that child screens return once an MP3 is opened; 0x100 is 256, distinct from
     * RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static int MOBIL_OPEN_MP3_OK = 0x100;

    /**
     * Changed only inside runOnUiThread: the loader thread fills a separate list, so the adapter
     * never sees this one change off the main thread.
     */
    private List<AudioItem> audioItemList = new ArrayList<AudioItem>();
    private AudioAdapter audioAdapter;
    Button btnBack;
    ProgressBar progBar;
    ListView lstMP3;
    AudioItem selectedItem;
    TextView tvTitle;
    /**
     * True when the caller passed open_play = open_new; the direct entry then opens the player at
     * once, and categories are opened in the same mode.
     */
    boolean bOpenNew = false;

    ImageView imgPlayPause;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mobil_audio_class);

        // 將ActionBar隱藏
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.hide();
        }

        Intent intent = getIntent();

        if(intent != null)
        {
            // Any value other than open_new, including an empty string, leaves bOpenNew false.
            String openNew = intent.getExtras().getString("open_play");

            if(openNew.compareTo("open_new") == 0)
            {
                bOpenNew = true;
            }
        }

        tvTitle = findViewById(R.id.tvTitle);
        progBar = findViewById(R.id.progBar);

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MobilAudioClassActivity.this.finish();
            }
        });

        lstMP3 = findViewById(R.id.lstMP3);
        audioAdapter = new AudioAdapter(this, audioItemList);
        lstMP3.setAdapter(audioAdapter);
        lstMP3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View listitem, int position, long id) {
                selectedItem = audioItemList.get(position);

                // Rows whose Vrid is -999 ignore clicks.
                if(selectedItem.Vrid.compareTo("-999") != 0)
                {
                    if(bOpenNew)
                    {
                        if(selectedItem.HostName == "d")
                        {
                            Intent myIntent = new Intent(MobilAudioClassActivity.this, Main2VLCPlayerActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("mp3_name", MobilAudioClassActivity.this.selectedItem.ProgName);
                            bundle.putString("mp3_link", "d");
                            myIntent.putExtras(bundle);

                            // onActivityResult here checks only the result code, so the OPEN_AUDIO
                            // request code is not compared when the player returns.
                            startActivityForResult(myIntent, IndexMobilActivity.OPEN_AUDIO);
                        }
                        else
                        {
                            Intent myIntent = new Intent(MobilAudioClassActivity.this, MobilAudioItemActivity.class);
                            myIntent.putExtra("vrid", selectedItem.Vrid);
                            myIntent.putExtra("hostname", selectedItem.HostName);
                            myIntent.putExtra("week", selectedItem.Week);
                            myIntent.putExtra("progname", selectedItem.ProgName);
                            // Passes open_new on so the next screen keeps the same mode; the other
                            // branch passes an empty string.
                            myIntent.putExtra("open_play", "open_new");
                            startActivityForResult(myIntent, 0);
                        }
                    }
                    else
                    {
                        Intent myIntent = new Intent(MobilAudioClassActivity.this, MobilAudioItemActivity.class);
                        myIntent.putExtra("vrid", selectedItem.Vrid);
                        myIntent.putExtra("hostname", selectedItem.HostName);
                        myIntent.putExtra("week", selectedItem.Week);
                        myIntent.putExtra("progname", selectedItem.ProgName);
                        myIntent.putExtra("open_play", "");

                        startActivityForResult(myIntent, 0);
                    }
                }

            }
        });

        // Must run after tvTitle and btnBack are assigned above.
        languageUI();

        overridePendingTransition(R.animator.activity_enter, R.animator.activity_exit);
        // The network request runs off the UI thread, and progBar stays visible until the result
        // is posted.
        new Thread(audioRequestThread).start();
    }

    private void languageUI()
    {
        Resources res = getResources();

        if (Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW)
        {
            tvTitle.setText(res.getString(R.string.mobil_audio_class_title_tw));
            btnBack.setText(res.getString(R.string.mobil_back_to_main_tw));
        }
        else
        {
            tvTitle.setText(res.getString(R.string.mobil_audio_class_title_cn));
            btnBack.setText(res.getString(R.string.mobil_back_to_main_cn));
        }
    }

    private Runnable audioRequestThread = new Runnable() {
        @Override
        public void run() {
            String requestAudioCate = AudioRequestCommand.getAudioCate();

            RemoteRequest request = new RemoteRequest();
            // A blocking call on this worker thread, sent with a null second argument.
            String data_cate = request.requestPost(requestAudioCate, null);

            Log.e("XXX", data_cate);
            // Filled here and added to the list that audioAdapter shows on the UI thread.
            final List<AudioItem> loadedItems = new ArrayList<AudioItem>();

            try {
                // A response that is not a JSON array throws here, and the catch leaves
                // loadedItems empty, so the list shows no rows, not even the direct entry.
                JSONArray jsonArray = new JSONArray(data_cate);

                JSONObject jsonObject = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = (JSONObject) jsonArray.get(i);

                    // getString throws when a key is missing, which ends the loop; entries parsed
                    // before it stay in loadedItems, but the direct entry below is not added.
                    String vrid = jsonObject.getString("vrid");
                    String host = jsonObject.getString("host");
                    String hostname = jsonObject.getString("hostname");
                    String week = jsonObject.getString("weekly");
                    String thetitle = "";
                    // Only the title depends on the language; settings other than zh_TW read
                    // thetitle_cn.
                    if(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW)
                        thetitle = jsonObject.getString("thetitle_tw");
                    else
                        thetitle = jsonObject.getString("thetitle_cn");

                    loadedItems.add(new AudioItem(vrid, host, hostname, thetitle, week));
                }
                if(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW)
                {
                    String title = getResources().getString(R.string.audio_direct_tw);
                    // Inserted at index 0 after the loop, so with three categories the list
                    // becomes the direct entry followed by the three in server order; its empty
                    // Vrid is not -999, so it stays clickable.
                    loadedItems.add(0, new AudioItem("", "", "d", title, ""));
                }
                else
                {
                    String title = getResources().getString(R.string.audio_direct_cn);
                    loadedItems.add(0, new AudioItem("", "", "d", title, ""));
                }

                Log.e("XXX", String.valueOf(jsonArray.length()));
            } catch (Exception e) {
                Log.e("XXX", e.toString());
            }

            // Posted after both success and a parse failure, so the progress bar is hidden either
            // way.
            runOnUiThread(new Runnable() {
                public void run() {
                    audioItemList.addAll(loadedItems);
                    audioAdapter.notifyDataSetChanged();
                    progBar.setVisibility(View.GONE);
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes are not checked: a MOBIL_OPEN_MP3_OK from either the player or the item
        // screen is passed up with its data, and this screen closes so that its caller receives
        // it.
        if(resultCode == MOBIL_OPEN_MP3_OK)
        {
            setResult(MOBIL_OPEN_MP3_OK, data);

            finish();
        }
    }
}
