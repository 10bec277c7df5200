/*
 * Shows a list of audio programs copied from Gobal.audioHost and, for a chosen program, a second
 * list of its episodes fetched from the server. Tapping an episode opens Main2VLCPlayerActivity. A
 * program click with Vrid "-999" does nothing. Any other program click either starts the player at
 * once or sets selectedItem and runs childRequest on a new thread. childRequest builds a
 * three-month date range, posts the request and hands the JSON to the UI thread, which rebuilds
 * mp3ItemList. The two nav buttons end the activity with a result code for IndexActivity, and
 * onStop empties the shared Gobal.audioHost list.
 */
package com.test.hlsapplication;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.test.hlsapplication.mobil2.Main2VLCPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioActivity extends AppCompatActivity {

    TextView tvAudio, tvMp3Index;
    Button btnFullScreen, btnReset, btnSetting, btnDirectShow, btnOpenVedios, btnOpenAudios;
    ProgressBar progBar;

    private  AudioAdapter audioAdapter;
    ListView lsHost;
    /**
     * Backing list of lsHost; audioAdapter holds this same list object, so changes here show after
     * a notifyDataSetChanged call.
     */
    private List<AudioItem> audioItemList = new ArrayList<AudioItem>();

    private AudioMp3Adapter mp3Adapter;
    ListView lsMP3;
    /**
     * Backing list of lsMP3, shared with mp3Adapter; only the UI-thread part of childRequest
     * clears and refills it.
     */
    private List<AudioMp3Item> mp3ItemList = new ArrayList<AudioMp3Item>();


    /**
     * Last program clicked in lsHost; childRequest reads its Vrid, so it is set before the thread
     * starts.
     */
    AudioItem selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide the title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // full-screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // load ui
        setContentView(R.layout.activity_audio);
        //hide action bar
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }

        btnDirectShow = findViewById(R.id.btnDriectShow);
        btnDirectShow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnDirectShow.requestFocus();
                // Hands the result back to the starting activity, which decides what happens
                // next.
                AudioActivity.this.setResult(IndexActivity.OPEN_AUDIO_OK_WITH_DIRECT, null);
                AudioActivity.this.finish();
            }
        });

        btnOpenVedios = findViewById(R.id.btnOpenVedios);
        btnOpenVedios.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnOpenVedios.requestFocus();
                // Same as the other nav button, but returns OPEN_AUDIO_OK_WITH_CHOICE.
                AudioActivity.this.setResult(IndexActivity.OPEN_AUDIO_OK_WITH_CHOICE, null);
                AudioActivity.this.finish();
            }
        });
        btnOpenAudios = findViewById(R.id.btnAudios);


        btnFullScreen = findViewById(R.id.btnFullScreen);
        // These three buttons are hidden but still looked up, because languageUI sets their text.
        btnFullScreen.setVisibility(View.GONE);

        btnReset = findViewById(R.id.btnReset);
        btnReset.setVisibility(View.GONE);

        btnSetting = findViewById(R.id.btnSetting);
        btnSetting.setVisibility(View.GONE);

        tvMp3Index = findViewById(R.id.tv_mp3_index);
        tvAudio = findViewById(R.id.tv_audio);
        progBar = findViewById(R.id.progressBar);

        //audio listview
        lsHost = findViewById(R.id.lsHost);
        // Copies the entries into this activity's own list, so the rows remain after onStop clears
        // Gobal.audioHost.
        for(AudioItem item : Gobal.audioHost)  audioItemList.add(item);
        audioAdapter = new AudioAdapter(AudioActivity.this, audioItemList);
        lsHost.setAdapter(audioAdapter);
        lsHost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = audioItemList.get(position);

                // Entries whose Vrid is "-999" are drawn in the marked colour by AudioAdapter and
                // ignore clicks here.
                if(selectedItem.Vrid.compareTo("-999") != 0){
                    if(selectedItem.HostName == "d"){
                        // The player gets the program name and the literal link "d"; its result
                        // returns under request code OPEN_AUDIO.
                        Intent mInt = new Intent(AudioActivity.this, Main2VLCPlayerActivity.class);
                        Bundle mBun = new Bundle();
                        mBun.putString("mp3_name", selectedItem.ProgName);
                        mBun.putString("mp3_link","d");
                        mInt.putExtras(mBun);
                        startActivityForResult(mInt, IndexActivity.OPEN_AUDIO);
                    }else{
                        // The bar stays visible until the UI-thread part of childRequest hides it,
                        // whether parsing succeeds or fails.
                        progBar.setVisibility(View.VISIBLE);
                        new Thread(childRequest).start();
                    }
                }
            }
        });

        //mp3 listview
        lsMP3 = findViewById(R.id.lsMP3);
        mp3Adapter = new AudioMp3Adapter(AudioActivity.this, mp3ItemList);
        lsMP3.setAdapter(mp3Adapter);
        lsMP3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows a one-based position, e.g. the third of 12 rows gives "3 / 12".
                tvMp3Index.setText(String.format("%d / %d", position + 1, mp3ItemList.size()));

                // This local hides the field of the same name, so the program selection is left
                // unchanged.
                AudioMp3Item selectedItem = mp3ItemList.get(position);
                Intent mInt = new Intent(AudioActivity.this, Main2VLCPlayerActivity.class);
                Bundle mBun = new Bundle();
                mBun.putString("mp3_name", selectedItem.MP3Name);
                mBun.putString("mp3_link",selectedItem.MP3);
                mInt.putExtras(mBun);
                startActivityForResult(mInt,IndexActivity.OPEN_AUDIO);
            }
        });

        languageUI();
        overridePendingTransition(R.animator.activity_enter, R.animator.activity_exit);
    }

    /**
     * Does the request off the UI thread; only the inner Runnable posted with runOnUiThread
     * touches the views and mp3ItemList.
     */
    private Runnable childRequest = new Runnable() {
        @Override
        public void run() {
            String vrid = selectedItem.Vrid;
            SimpleDateFormat dtfmt = new SimpleDateFormat("yyyy-MM-dd");
            Calendar date = Calendar.getInstance();
            String dateE =  dtfmt.format(date.getTime());
            // Moving the calendar back three months gives the start, so the range runs from three
            // months ago to today, both as yyyy-MM-dd text.
            date.add(Calendar.MONTH, -3);
            String dateB =  dtfmt.format(date.getTime());

            Log.i("DDD", dateE +"   " + dateB);

            //單集
            String cmd= AudioRequestCommand.getAudioByProgramDate(vrid, dateB, dateE);
            // trim() drops surrounding whitespace before JSON parsing; the value is final so the
            // inner Runnable can read it.
            final String response = new RemoteRequest().requestPost(cmd, null).trim();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mp3ItemList.clear();
                    // Links already added, used to drop repeats within one response.
                    List<String> mp3Temp = new ArrayList<String>();

                    try {
                        // Expects a top-level JSON array of objects carrying files_tw and a title
                        // per language; a non-array body or a missing key jumps to the catch.
                        JSONArray json = new JSONArray(response);
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject resp = (JSONObject) json.get(i);
                            String mp3Link = resp.getString("files_tw");
                            String mp3Name = "";
                            // The first time a link appears it is inserted at the front, so unique
                            // links end in reverse response order; repeats are skipped.
                            if(mp3Temp.indexOf(mp3Link) < 0){
                                // zh_TW takes thetitle_tw; every other language takes thetitle_cn.
                                mp3Name = (Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW) ? resp.getString("thetitle_tw") : resp.getString("thetitle_cn");
                                mp3ItemList.add(0, new AudioMp3Item(mp3Name, mp3Link));
                                mp3Temp.add(mp3Link);
                            }
                        }

                        mp3Adapter.notifyDataSetChanged();
                        // The count starts at zero because no episode is chosen yet, e.g. "0 / 5"
                        // after five unique links.
                        tvMp3Index.setText(String.format("%d / %d", 0, mp3ItemList.size()));
                        mp3Temp.clear();
                    } catch(Exception ex){
                        Log.e("XXX", ex.toString());
                        // The list was cleared above, so the rows and the count follow it.
                        mp3Adapter.notifyDataSetChanged();
                        tvMp3Index.setText(String.format("%d / %d", 0, mp3ItemList.size()));
                    }

                    // Runs after both the success and the catch path, so the bar is always hidden
                    // once the response is handled.
                    progBar.setVisibility(View.INVISIBLE);
                }
            });
        }};

    @Override
    public void onStop(){
        // Clears the shared list that onCreate copied from; a later start of this activity sees no
        // programs unless Gobal.audioHost is refilled.
        Gobal.audioHost.clear();
        super.onStop();
    }

    /**
     * Sets every label from string resources: zh_TW uses the _tw set and any other language the
     * _cn set.
     */
    private void languageUI(){
        Resources res = getResources();
        if(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW){
            tvAudio.setText(res.getString(R.string.class_tv_audio_tw));
            btnDirectShow.setText(res.getString(R.string.index_btn_directshow_tw));
            btnOpenVedios.setText(res.getString(R.string.index_btn_openvideo_tw));
            btnOpenAudios.setText(res.getString(R.string.index_btn_openaudio_tw));
            btnFullScreen.setText(res.getString(R.string.index_btn_fullscreen_tw));
            btnReset.setText(res.getString(R.string.index_btn_reset_tw));
            btnSetting.setText(res.getString(R.string.index_btn_setting_tw));
        }else{
            tvAudio.setText(res.getString(R.string.class_tv_audio_cn));
            btnDirectShow.setText(res.getString(R.string.index_btn_directshow_cn));
            btnOpenVedios.setText(res.getString(R.string.index_btn_openvideo_cn));
            btnOpenAudios.setText(res.getString(R.string.index_btn_openaudio_cn));
            btnFullScreen.setText(res.getString(R.string.index_btn_fullscreen_cn));
            btnReset.setText(res.getString(R.string.index_btn_reset_cn));
            btnSetting.setText(res.getString(R.string.index_btn_setting_cn));
        }
    }
}
