/*
 * Shows the audio episodes of one program from the last three months and passes a chosen episode
 * either to a player screen or back to the caller. onCreate reads the program id, names and week
 * from the launching intent, wires the list and back button, then runs childRequest on a
 * background thread. That thread posts an audio-by-date request, and the UI thread parses the
 * reply into mp3ItemList, drops repeated file links and refreshes the adapter and header.
 * bOpenNew, set from the "open_play" extra, decides on click whether Main2VLCPlayerActivity is
 * started or a result is returned.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.test.hlsapplication.AudioMp3Adapter;
import com.test.hlsapplication.AudioMp3Item;
import com.test.hlsapplication.AudioRequestCommand;
import com.test.hlsapplication.Gobal;
import com.test.hlsapplication.IndexMobilActivity;
import com.test.hlsapplication.R;
import com.test.hlsapplication.RemoteRequest;
import com.test.hlsapplication.mobil2.Main2VLCPlayerActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobilAudioItemActivity extends AppCompatActivity {
    /**
     * True only when the "open_play" extra equals "open_new"; it switches the click handler
     * between starting the player and returning a result.
     */
    boolean bOpenNew = false;
    /**
     * Read once from the intent in onCreate; VRID keys the remote request, while the other three
     * only fill the header text.
     */
    String VRID;
    String PROG_NAME;
    String HOST_NAME;
    String WEEK;

    AudioMp3Item selectedItem;

    TextView tvTitle;
    TextView tvMp3Index;

    ProgressBar progBar;
    ListView lstMP3;
    Button btnBack;


    /**
     * Backing list shared with mp3Adapter; it is rewritten only on the UI thread, followed by
     * notifyDataSetChanged, so the adapter never sees a half-built list.
     */
    private List<AudioMp3Item> mp3ItemList = new ArrayList<>();
    private AudioMp3Adapter mp3Adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android rejects the call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mobil_audio_item);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
            actionBar.hide();


        tvTitle = findViewById(R.id.tvTitle);
        tvMp3Index = findViewById(R.id.tvMp3Index);
        progBar = findViewById(R.id.progBar);
        btnBack = findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        lstMP3 = findViewById(R.id.lstMP3);
        mp3Adapter = new AudioMp3Adapter(this, mp3ItemList);
        lstMP3.setAdapter(mp3Adapter);
        lstMP3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int idx, long l) {
                // idx matches mp3ItemList positions because the adapter is built over this same
                // list.
                selectedItem = mp3ItemList.get(idx);
                if(bOpenNew) {
                    Intent intent = new Intent(MobilAudioItemActivity.this, Main2VLCPlayerActivity.class);
                    Bundle bundle = new Bundle();

                    bundle.putString("mp3_name", selectedItem.MP3Name);
                    bundle.putString("mp3_link", selectedItem.MP3);
                    intent.putExtras(bundle);

                    // This activity has no onActivityResult, so it simply stays under the player
                    // and is shown again when the player closes.
                    startActivityForResult(intent, IndexMobilActivity.OPEN_AUDIO);
                }
                else{
                    // Return the selection to the caller by sending a bundle
                    Intent res = new Intent();
                    Bundle bundle = new Bundle();

                    bundle.putString("mp3_name", selectedItem.MP3Name);
                    bundle.putString("mp3_link", selectedItem.MP3);
                    // The caller's static list is replaced with this screen's whole list, so the
                    // caller gets the neighbouring episodes as well as the chosen one.
                    IndexMobilActivity.mp3ItemList.clear();
                    IndexMobilActivity.mp3ItemList.addAll(mp3ItemList);

                    res.putExtras(bundle);
                    setResult(MobilAudioClassActivity.MOBIL_OPEN_MP3_OK, res);

                    finish();
                }
            }
        });


        // Retrieve data from last activity
        Intent intent = getIntent();
        VRID = intent.getStringExtra("vrid");
        PROG_NAME = intent.getStringExtra("progname");
        HOST_NAME = intent.getStringExtra("hostname");
        WEEK = intent.getStringExtra("week");

        // Any value other than "open_new" leaves bOpenNew false, making the result-returning
        // branch the default.
        if(intent.getStringExtra("open_play").compareTo("open_new") == 0)
            bOpenNew = true;


        languageUI();
        // Animation
        overridePendingTransition(R.animator.activity_enter, R.animator.activity_exit);

        // The request runs off the main thread; its result comes back through runOnUiThread inside
        // childRequest.
        Thread th = new Thread(childRequest);
        th.start();
    }


    private void languageUI(){
        Resources res = getResources();

        if(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW){
            tvTitle.setText(res.getString(R.string.mobil_audio_item_title_tw));
            btnBack.setText(res.getString(R.string.mobil_back_to_audio_class_tw));
        }
        else{
            tvTitle.setText(res.getString(R.string.mobil_audio_item_title_cn));
            btnBack.setText(res.getString(R.string.mobil_back_to_audio_class_cn));
        }
    }

    private Runnable childRequest = new Runnable() {
        @Override
        public void run() {
            String vrid = VRID;

            // Calendar.add clamps the day, so running on the 31st of a month whose third month
            // back has 30 days gives the 30th as startDate.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            String today = df.format(c.getTime());
            // get 3 months ago date
            c.add(Calendar.MONTH, -3);
            String startDate = df.format(c.getTime());
            Log.i("DDD", today + "   " + startDate);

            // Assemble the Request
            String cmd = AudioRequestCommand.getAudioByProgramDate(vrid, startDate, today);
            RemoteRequest req = new RemoteRequest();
            final String result = req.requestPost(cmd, null).trim();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing first makes a reload replace the list instead of appending to it.
                    mp3ItemList.clear();
                    List<String> unique = new ArrayList<>();


                    try {
                        JSONArray json = new JSONArray(result);
                        for (int i = 0; i < json.length(); ++i) {
                            JSONObject jObj = (JSONObject) json.get(i);
                            String mp3 = jObj.getString("files_tw");
                            String title;

                            // Avoid duplicate items
                            if (unique.indexOf(mp3) < 0) {
                                if (Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW)
                                    title = jObj.getString("thetitle_tw");
                                else
                                    title = jObj.getString("thetitle_cn");
                                // Inserting at index 0 reverses the response order: entries A, B,
                                // C are listed as C, B, A.
                                mp3ItemList.add(0, new AudioMp3Item(title, mp3));
                                unique.add(mp3);
                            }
                        }

                        mp3Adapter.notifyDataSetChanged();
                        // With HOST_NAME "H", PROG_NAME "P", WEEK "W" and 12 items this reads "H
                        // -  P   W   ( 12 )".
                        tvMp3Index.setText(String.format("%s  -  %s   %s   ( %d )", HOST_NAME, PROG_NAME, WEEK, mp3ItemList.size()));
                        unique.clear();
                    } catch (Exception e) {
                        // A malformed reply or missing key is only logged; the adapter is not
                        // notified and the header count is not written.
                        Log.e("XXX", e.toString());
                    }

                    // each update operation ends up here
                    progBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    };
}
