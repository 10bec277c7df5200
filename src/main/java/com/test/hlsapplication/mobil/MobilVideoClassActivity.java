/*
 * Lists the root video categories fetched from the server and opens MobilVideoItemActivity for a
 * chosen one. onCreate reads the "open_play" extra into bOpenNew, sets up the list and back
 * button, and starts requestThread, which posts the root-class request off the main thread and
 * parses the reply on the UI thread. Only categories whose pvrid is "0" are listed, each titled in
 * the current language. When the item screen returns MOBIL_OPEN_VIDEO_OK, this activity forwards
 * the same code and data to its own caller and closes, so a successful pick unwinds both screens.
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
import android.widget.Toast;

import com.test.hlsapplication.ClassItem;
import com.test.hlsapplication.ClassItemAdapter;
import com.test.hlsapplication.Gobal;
import com.test.hlsapplication.R;
import com.test.hlsapplication.RemoteRequest;
import com.test.hlsapplication.RequestCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MobilVideoClassActivity extends AppCompatActivity {
    /**
     * Result code onActivityResult watches for; receiving it makes this screen hand the same code
     * upward and close.
     */
    public static int MOBIL_OPEN_VIDEO_OK = 0x0100;
    // Passed on to the item screen as the "open_play" extra
    private boolean bOpenNew = false;

    /**
     * Backing list for classAdapter; it is cleared and refilled only on the UI thread, before
     * notifyDataSetChanged.
     */
    private List<ClassItem> classItemList = new ArrayList<>();
    private ClassItemAdapter classAdapter;
    private ClassItem selectedItem;

    TextView tvTitle;

    ProgressBar progBar;
    ListView lstClass;
    Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mobil_video_class);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
            actionBar.hide();



        // See if it is opened for open a category or play a video
        Intent intent = getIntent();
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            // Only the exact value "open_new" sets bOpenNew; any other string keeps the default
            // mode.
            if(bundle.getString("open_play").compareTo("open_new") == 0)
                bOpenNew = true;
        }


        tvTitle = findViewById(R.id.tvTitle);
        progBar = findViewById(R.id.progBar);
        btnBack = findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });




        lstClass = findViewById(R.id.lstClass);
        classAdapter = new ClassItemAdapter(this, classItemList);
        lstClass.setAdapter(classAdapter);
        lstClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int idx, long l) {
                // idx maps straight into classItemList because the adapter wraps this same list.
                selectedItem = classItemList.get(idx);
                // See if it is a regular item
                if(selectedItem.Vid.compareTo("-999") != 0) {
                    // Jump to the next level
                    Intent ret_intent = new Intent(MobilVideoClassActivity.this, MobilVideoItemActivity.class);
                    ret_intent.putExtra("vid", selectedItem.Vid);
                    ret_intent.putExtra("name", selectedItem.Name);

                    // The flag is passed down so the item screen opens in the same mode; an empty
                    // string stands for the default mode.
                    if(bOpenNew)
                        ret_intent.putExtra("open_play", "open_new");
                    else
                        ret_intent.putExtra("open_play", "");

                    // Request code 0 is not checked later; onActivityResult acts on resultCode
                    // alone.
                    startActivityForResult(ret_intent, 0);
                }
            }
        });

        languageUI();
        // Animation
        overridePendingTransition(R.animator.activity_enter, R.animator.activity_exit);

        Thread th = new Thread(requestThread);
        th.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == MOBIL_OPEN_VIDEO_OK) { // Exit whole activities
            // data is forwarded unchanged, so the extras set by the item screen reach the original
            // caller.
            setResult(MOBIL_OPEN_VIDEO_OK, data);
            finish();
        }
    }

    private void languageUI(){
        Resources res = getResources();

        if(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW){
            tvTitle.setText(res.getString(R.string.mobil_video_class_title_tw));
            btnBack.setText(res.getString(R.string.mobil_back_to_main_tw));
        }
        else{
            tvTitle.setText(res.getString(R.string.mobil_video_class_title_cn));
            btnBack.setText(res.getString(R.string.mobil_back_to_main_cn));
        }
    }

    private Runnable requestThread = new Runnable() {
        @Override
        public void run() {

            // The reply holds the whole category tree; the UI-thread parser below keeps only the
            // root entries.
            String inRoot = RequestCommand.getRootClass();
            RemoteRequest req = new RemoteRequest();
            // Handle the response in the main thread
            final String resp = req.requestPost(inRoot, null);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        JSONObject jObj = null;
                        String result;

                        try {
                            // Gobal.rootClass is emptied here and nothing in this handler refills
                            // it.
                            Gobal.rootClass.clear();
                            classItemList.clear();

                            jObj = new JSONObject(resp);
                            // getString yields the value's text whether "categories" holds an
                            // object or a JSON string, and that text is parsed again as an object
                            // keyed by category.
                            result = jObj.getString("categories");
                            jObj = new JSONObject(result);

                            Iterator<String> keys = jObj.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                JSONObject innObj = jObj.getJSONObject(key);
                                // Only root categories are listed
                                if (innObj.getString("pvrid").compareTo("0") == 0) {
                                    String vrid = innObj.getString("vrid");
                                    String pvrid = innObj.getString("pvrid");
                                    String title_tw = innObj.getString("thetitle_tw");
                                    String title_cn = innObj.getString("thetitle_cn");
                                    // The three subtitle fields default to "" when absent, whereas
                                    // a missing vrid, pvrid or title throws and ends the parse.
                                    String curvtt_zh = "";
                                    if( innObj.has("curvttzh") )
                                        curvtt_zh = innObj.getString("curvttzh");
                                    String curvtt_cn = "";
                                    if( innObj.has("curvttcn") )
                                        curvtt_cn = innObj.getString("curvttcn");
                                    String curvtt_en = "";
                                    if( innObj.has("curvtten") )
                                        curvtt_en = innObj.getString("curvtten");

                                    // Only the title depends on the language; ids and all three
                                    // subtitle values are stored either way.
                                    if (Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW) {
                                        classItemList.add(new ClassItem(vrid, pvrid, title_tw, curvtt_en, curvtt_zh, curvtt_cn));
                                    } else {
                                        classItemList.add(new ClassItem(vrid, pvrid, title_cn, curvtt_en, curvtt_zh, curvtt_cn));
                                    }
                                }
                            }
                            classAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.e("XXX", e.toString());
                            Toast.makeText(MobilVideoClassActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    // Runs after success or failure; GONE, unlike INVISIBLE, also gives up the
                    // bar's layout space.
                    progBar.setVisibility(View.GONE);
                }
            });
        }
    };
}
