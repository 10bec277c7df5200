/*
 * Shows a two-pane browser of a remote class tree: the left list holds classes and the right list
 * holds the videos of the class last opened. Tapping a class fetches its child classes and its
 * videos on a worker thread, and the UI thread then swaps the new rows in. Before a level is
 * replaced, its rows are snapshotted into Gobal.historyClass under the opened class's Vid, and a
 * go-back row keyed the same way restores that level. CLASS_PATH and CURRENT_PID track the
 * breadcrumb shown in tvVedioPath. Tapping a video opens Mobil2PlayerActivity for a result, and
 * btnDirectShow and btnOpenAudios close this screen with a result code for the caller.
 */
package com.test.hlsapplication;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.test.hlsapplication.mobil2.Mobil2PlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Classes2Activity extends AppCompatActivity {

    /**
     * Rows of the class list. The list is cleared and refilled in place, then classAdapter is
     * notified, rather than being swapped for a new list.
     */
    private List<ClassItem> classItemList=new ArrayList<>();
    private ClassItemAdapter classAdapter;

    /**
     * Rows of the video list, cleared and refilled in place the same way and followed by
     * vedioAdapter.notifyDataSetChanged().
     */
    private List<VedioItem> vedioItemList=new ArrayList<>();
    private VedioItemAdapter vedioAdapter;

    /**
     * Caption for the go-back row. languageUI sets it in onCreate, before any go-back row can be
     * built.
     */
    private String strBackCaption;
    /**
     * Class row last tapped. childRequest reads its Vid on the worker thread.
     */
    private ClassItem selectedItem;
    /**
     * Video row last tapped. getVedioInfo reads its Vid, Name and VedioId.
     */
    private VedioItem selectedVedioItem;

    ListView lsClass;
    ListView lsVedio;
    TextView tvClassTitle;
    TextView tvVedioIndex;
    TextView tvClass;
    TextView tvVideo;
    ProgressBar progBar;
    Button btnDirectShow;
    Button btnOpenVedios;
    Button btnOpenAudios;
    Button btnFullScreen;
    Button btnReset;
    Button btnSetting;
    TextView tvVedioPath;

    /**
     * Breadcrumb of opened class names, each prefixed by "/", for example "/A/B". It is empty at
     * the root level.
     */
    String CLASS_PATH="";

    /**
     * Pid of the level whose class was last opened. A tap on a row with the same Pid is a sibling
     * and replaces the last breadcrumb segment instead of appending a new one.
     */
    String CURRENT_PID="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, so the no-title and
        // full-screen setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_classes2);
        ActionBar sAction = getSupportActionBar();
        if(sAction!=null)sAction.hide();

        btnDirectShow=findViewById(R.id.btnDriectShow);
        btnDirectShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDirectShow.requestFocus();
                setResult(IndexActivity.OPEN_CHOICE_SHOW_OK_WITH_DIRECT,null);
                finish();
            }
        });

        btnOpenVedios=findViewById(R.id.btnOpenVedios);
        btnOpenAudios=findViewById(R.id.btnAudios);
        btnOpenAudios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnOpenVedios.requestFocus();
                setResult(IndexActivity.OPEN_CHOICE_SHOW_OK_WITH_AUDIO,null);
                finish();
            }
        });

        btnFullScreen=findViewById(R.id.btnFullScreen);
        btnFullScreen.setVisibility(View.GONE);
        btnReset=findViewById(R.id.btnReset);
        btnReset.setVisibility(View.GONE);
        btnSetting=findViewById(R.id.btnSetting);
        btnSetting.setVisibility(View.GONE);

        tvVideo=findViewById(R.id.tv_video);

        // Snapshots from an earlier visit would point at stale levels, so history starts empty
        // here and is emptied again in onDestroy.
        Gobal.historyClass.clear();

        progBar=findViewById(R.id.progressBar);

        tvVedioIndex=findViewById(R.id.tv_vedio_index);
        tvVedioIndex.setText("");

        tvVedioPath=findViewById(R.id.tv_vedio_path);

        lsClass=findViewById(R.id.lsClass);
        // The root rows are copied into this screen's own list, so the later classItemList.clear()
        // calls leave Gobal.rootClass untouched.
        for(ClassItem ci:Gobal.rootClass){
            classItemList.add(ci);
        }
        classAdapter=new ClassItemAdapter(this,classItemList);
        lsClass.setAdapter(classAdapter);
        lsClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedItem=classItemList.get(position);
                // A Vid of "-999" marks the go-back row. Its Pid is the key that recordHistory
                // used for the level to restore.
                if(selectedItem.Vid.compareTo("-999")==0){
                    backToHistory(selectedItem.Pid);
                    //清除目錄路徑
                    List<ClassItem> ci=Gobal.historyClass.get(selectedItem.Pid);
                    // If a snapshot existed, the last breadcrumb segment is dropped. Otherwise
                    // backToHistory fell back to the root list, so the path is reset to empty.
                    if(ci!=null){
                        String temp="";
                        // Trace for "/A/B": split gives ["", "A", "B"]; the loop skips the empty
                        // first entry, keeps "A" and stops before "B", so temp becomes "/A".
                        String[] str=CLASS_PATH.split("/");
                        for(int i=0;i<str.length-1;i++){
                            if(str[i].length()>0){
                                temp=temp+"/"+str[i];
                            }

                        }
                        String[] names=temp.split("/");
                        // With only one segment, such as "/A", temp stays "". Splitting "" gives
                        // one element, so the path is cleared.
                        if(names.length==1){
                            CLASS_PATH="";
                        }else{
                            CLASS_PATH=temp;
                        }
                    }else {
                        CLASS_PATH="";
                    }
                    tvVedioPath.setText(CLASS_PATH);
                }else {

                    // The same Pid as the last opened level means a sibling was tapped, and its
                    // name replaces the last segment: "/A/B" with sibling C becomes "/A/C".
                    // Otherwise the tap went one level deeper and the name is appended.
                    if(CURRENT_PID.compareTo(selectedItem.Pid)==0){
                        String temp="";
                        String[] str=CLASS_PATH.split("/");
                        for(int i=0;i<str.length-1;i++){
                            if(str[i].length()>0){
                                temp=temp+"/"+str[i];
                            }

                        }
                        temp=temp+"/"+selectedItem.Name;
                        CLASS_PATH=temp;
                    }else {
                        CURRENT_PID=selectedItem.Pid;
                        CLASS_PATH=CLASS_PATH+"/"+selectedItem.Name;
                    }
                    tvVedioPath.setText(CLASS_PATH);

                    // childRequest makes two blocking requests, so it runs on a new thread. The
                    // bar is hidden at the end of its UI-thread part.
                    progBar.setVisibility(View.VISIBLE);
                    Thread child=new Thread(childRequest);
                    child.start();
                }

            }
        });

        lsVedio=findViewById(R.id.lsVedio);
        vedioAdapter=new VedioItemAdapter(this,vedioItemList);
        lsVedio.setAdapter(vedioAdapter);
        lsVedio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index label is 1-based: the third of 10 videos shows "3 / 10".
                tvVedioIndex.setText(String.format("%d / %d",position+1,vedioItemList.size()));
                VedioItem item=vedioItemList.get(position);
                selectedVedioItem=item;

                // Only the name, id and type "choice" are passed. getVedioInfo builds the same
                // intent and adds the three subtitle URLs.
                Intent intent=new Intent(Classes2Activity.this,Mobil2PlayerActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("video_name",item.Name);
                bundle.putString("video_id",item.VedioId);
                bundle.putString("vedio_type","choice");
                intent.putExtras(bundle);
                Classes2Activity.this.startActivityForResult(intent,IndexActivity.OPEN_CHOICE_SHOW);

            }
        });

        // Sets strBackCaption along with the visible texts, so it must run before a class tap can
        // build a go-back row.
        languageUI();
        // 開始動畫
        this.overridePendingTransition(R.animator.activity_enter, R.animator.activity_exit);
    }

    @Override
    public void onDestroy(){
        Gobal.historyClass.clear();
        super.onDestroy();
    }
    private void languageUI(){
        Resources rs=getResources();
        // zh_TW picks the *_tw strings, and every other language uses the *_cn strings.
        if(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW)
        {
            strBackCaption=rs.getString(R.string.class_back_tw);

            tvVideo.setText(rs.getString(R.string.class_tv_video_tw));

            btnDirectShow.setText(rs.getString(R.string.index_btn_directshow_tw));
            btnOpenVedios.setText(rs.getString(R.string.index_btn_openvideo_tw));
            btnOpenAudios.setText(rs.getString(R.string.index_btn_openaudio_tw));
            btnFullScreen.setText(rs.getString(R.string.index_btn_fullscreen_tw));
            btnReset.setText(rs.getString(R.string.index_btn_reset_tw));
            btnSetting.setText(rs.getString(R.string.index_btn_setting_tw));
        }else {
            strBackCaption=rs.getString(R.string.class_back_cn);

            tvVideo.setText(rs.getString(R.string.class_tv_video_cn));

            btnDirectShow.setText(rs.getString(R.string.index_btn_directshow_cn));
            btnOpenVedios.setText(rs.getString(R.string.index_btn_openvideo_cn));
            btnOpenAudios.setText(rs.getString(R.string.index_btn_openaudio_cn));
            btnFullScreen.setText(rs.getString(R.string.index_btn_fullscreen_cn));
            btnReset.setText(rs.getString(R.string.index_btn_reset_cn));
            btnSetting.setText(rs.getString(R.string.index_btn_setting_cn));
        }
    }

    /**
     * Stores a copy of every current class row under key vid, built as new ClassItem objects. It
     * must run before classItemList is cleared, or the snapshot would be empty.
     */
    private void recordHistory(String vid){
        Log.i("XXX","recordHistory    "+vid);
        List<ClassItem> temp=new ArrayList<>();
        for(ClassItem it:classItemList){
            ClassItem child=new ClassItem(it.Vid,it.Pid,it.Name,it.VTT_EN,it.VTT_TW,it.VTT_CN);
            temp.add(child);
        }
        Gobal.historyClass.put(vid,temp);
    }

    /**
     * Refills the class list from the snapshot stored under pid, or from the root rows when none
     * is stored. CURRENT_PID takes the Pid of the last restored row and stays unchanged if the
     * stored list is empty.
     */
    private void backToHistory(String pid){
        Log.i("XXX","backToHistory    "+pid);
        List<ClassItem> list=Gobal.historyClass.get(pid);
        classItemList.clear();
        if(list!=null){
            for(ClassItem it:list){
                classItemList.add(new ClassItem(it.Vid,it.Pid,it.Name,it.VTT_EN,it.VTT_TW,it.VTT_CN));
                CURRENT_PID=it.Pid;
            }
        }else{
            for(ClassItem ci:Gobal.rootClass){
                classItemList.add(ci);
            }
        }
        classAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches one video's record on a worker thread and, back on the UI thread, opens the player
     * with the record's subtitle URLs. selectedVedioItem must be set before this runs.
     */
    private Runnable getVedioInfo=new Runnable() {
        @Override
        public void run() {

            String cmd= RequestCommand.getVedioInfo(selectedVedioItem.Vid);
            RemoteRequest client=new RemoteRequest();
            final String respJson=client.requestPost(cmd,null).trim();
            Classes2Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        JSONArray jsonArray=new JSONArray(respJson);
                        // Only the first array element is read. An empty array or malformed JSON
                        // lands in the catch and shows a toast.
                        JSONObject jobj=jsonArray.getJSONObject(0);

                        String tw="";
                        if(jobj.has("curvttzh")){
                            tw=jobj.getString("curvttzh");
                        }
                        String cn="";
                        if(jobj.has("curvttcn")){
                            cn=jobj.getString("curvttcn");
                        }
                        String en="";
                        if(jobj.has("curvtten")){
                            en=jobj.getString("curvtten");
                        }

                        Intent intent=new Intent(Classes2Activity.this,Mobil2PlayerActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("video_name",selectedVedioItem.Name);
                        bundle.putString("video_id",selectedVedioItem.VedioId);
                        bundle.putString("vedio_type","choice");
                        bundle.putString("vtt_tw",tw);
                        bundle.putString("vtt_en",en);
                        bundle.putString("vtt_cn",cn);
                        intent.putExtras(bundle);
                        Classes2Activity.this.startActivityForResult(intent,IndexActivity.OPEN_CHOICE_SHOW);

                    }catch (Exception ex){
                        Toast.makeText(Classes2Activity.this,"XXX "+ex.getMessage(),Toast.LENGTH_LONG).show();
                    }

                }
            });

        }
    };

    /**
     * Runs on the worker thread. Both requests are made here in order, and every list and adapter
     * change happens inside runOnUiThread.
     */
    private Runnable childRequest=new Runnable() {
        @Override
        public void run() {
            // Read once at the start, and this value is used for both requests and for the history
            // key.
            String vid=selectedItem.Vid;
            String cmd= RequestCommand.getChildClass(vid);
            RemoteRequest client=new RemoteRequest();
            final String respJson=client.requestPost(cmd,null).trim();
            String vedio_url= RequestCommand.getVediosInClass(vid);
            Log.e("XXX","vedio_url      "+vedio_url);
            final String respJsonVedio=client.requestPost(vedio_url,null).trim();
            Classes2Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        boolean update_class=false;
                        // A body of "null" or an empty body means the class has no children. The
                        // class list is then left as it is, so the tapped class stays shown among
                        // its siblings.
                        if(respJson.compareTo("null")!=0 && respJson.length()>0){
                            // The snapshot is taken before clearing, so the go-back row built with
                            // this vid can restore the level the tap came from.
                            recordHistory(vid);
                            JSONArray jsonArray=new JSONArray(respJson);
                            classItemList.clear();
                            // The go-back row always sits at position 0 of a child level.
                            classItemList.add(ClassItem.addGobackItem(vid,strBackCaption));
                            for(int index=0;index<jsonArray.length();index++){
                                JSONObject jobj=jsonArray.getJSONObject(index);
                                String vid=jobj.getString("vrid");
                                String pid=jobj.getString("pvrid");
                                String name;

                                if(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW){
                                    name=jobj.getString("thetitle_tw");
                                }else {
                                    name=jobj.getString("thetitle_cn");
                                }

                                // Missing subtitle fields default to "".
                                String tw="";
                                if(jobj.has("curvttzh")){
                                    tw=jobj.getString("curvttzh");
                                }
                                String cn="";
                                if(jobj.has("curvttcn")){
                                    cn=jobj.getString("curvttcn");
                                }
                                String en="";
                                if(jobj.has("curvtten")){
                                    en=jobj.getString("curvtten");
                                }
                                classItemList.add(new ClassItem(vid,pid,name,en,tw,cn));
                                update_class=true;
                            }

                        }
                        // The class just opened replaces the videos of the previous one, even when it has none.
                        boolean update_vedio=true;
                        vedioItemList.clear();
                        if(respJsonVedio.compareTo("null")!=0 && respJsonVedio.length()>0){

                            JSONArray jsonArrayVedio=new JSONArray(respJsonVedio);
                            for(int index=0;index<jsonArrayVedio.length();index++){

                                JSONObject jobj=jsonArrayVedio.getJSONObject(index);
                                String vid=jobj.getString("vrid");//影片ID

                                String pid=jobj.getString("pvrid");//上一層ID

                                String hlsUrl=jobj.getString("curhlsurl");//HLSurl

                                String name,summary;

                                if(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW){
                                    name=jobj.getString("thetitle_tw");//影片名稱
                                    summary=jobj.getString("content_tw");//內容
                                }else{
                                    name=jobj.getString("thetitle_cn");//影片名稱
                                    summary=jobj.getString("content_cn");//內容
                                }
                                // The summary arrives as HTML, and fromHtml turns it into plain
                                // text.
                                summary=Html.fromHtml(summary).toString();

                                String image_url=jobj.getString("curimglarge");//封面圖

                                // Subtitle fallbacks: cn takes zh when missing, and en takes cn. A
                                // record with only curvttzh therefore gets that URL for all three
                                // languages.
                                String zh="";
                                 if(jobj.has("curvttzh")){
                                        zh=jobj.getString("curvttzh");
                                }
                                String cn=zh;
                                if(jobj.has("curvttcn")){
                                    cn=jobj.getString("curvttcn");
                                }
                                String en="";
                                if(jobj.has("curvtten")){
                                    en=jobj.getString("curvtten");
                                }else {
                                    en=cn;
                                }

                                vedioItemList.add(new VedioItem(vid,pid,name,summary,hlsUrl,image_url,en,zh,cn));
                                update_vedio=true;
                            }
                        }

                        // The flags are copied into finals for the inner Runnable. Posting from
                        // the UI thread queues the adapter refresh to run after this parse
                        // returns.
                        final boolean bClass=update_class;
                        final boolean bVedio=update_vedio;
                        Classes2Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(bClass)classAdapter.notifyDataSetChanged();
                                if(bVedio){
                                    vedioAdapter.notifyDataSetChanged();
                                    // The list scrolls back to the first video and takes focus.
                                    // The index reads "0 / n" until a video is tapped.
                                    lsVedio.smoothScrollToPosition(0);
                                    lsVedio.requestFocus();
                                    lsVedio.setSelection(0);

                                    tvVedioIndex.setText(String.format("%d / %d",0,vedioItemList.size()));
                                }
                            }
                        });

                    }catch (Exception ex){
                        // After a parse error the lists may be half rebuilt, so both adapters are
                        // refreshed to match whatever the lists now hold.
                        Log.e("XXX",ex.toString());
                        classAdapter.notifyDataSetChanged();
                        vedioAdapter.notifyDataSetChanged();
                    }

                    // Reached after success and after a caught exception alike, so the bar is
                    // hidden in both cases.
                    progBar.setVisibility(View.INVISIBLE);
                }
            });

        }
    };

}
