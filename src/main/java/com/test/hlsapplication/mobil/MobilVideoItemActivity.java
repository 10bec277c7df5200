/*
 * Runs a folder browser with two tabs, one listing the current folder's subfolders and one its
 * videos. Each folder load posts two requests on a worker thread, then parses the replies on the
 * UI thread into lists that are the same objects the two fragments display. The fragments report
 * taps through FrameContentData. A folder tap reloads and updates the slash-separated path in the
 * toolbar title. A "-999" row restores a saved folder list from Gobal.historyClass, and a video
 * tap fetches subtitle fields before opening the player or returning the choice to the caller.
 */
package com.test.hlsapplication.mobil;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.test.hlsapplication.ClassItem;
import com.test.hlsapplication.Gobal;
import com.test.hlsapplication.IndexMobilActivity;
import com.test.hlsapplication.R;
import com.test.hlsapplication.RemoteRequest;
import com.test.hlsapplication.RequestCommand;
import com.test.hlsapplication.VedioItem;
import com.test.hlsapplication.mobil2.Mobil2PlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobilVideoItemActivity extends AppCompatActivity implements IFrameContent {
	TextView tvTitle,toolBarTitle;
	Button btnBack;
	ProgressBar progBar;

	VideoClassFragment classFragment;
	VideoItemFragment videoFragment;
	TabLayout tabLayout;
	List<ClassItem> classList;
	List<VedioItem> videoList;
	ViewPager viewPager;
	VedioItem selectedVedioItem;
	String strBackCaption="回上一層";
	/**
	 * Stays true until the first load that returns folders, so that load neither saves history nor
	 * adds a go-back row.
	 */
	boolean bfirstLoad=true;
	/**
	 * Set from the "open_play" extra; chooses between starting the player here and handing the
	 * video back to the caller.
	 */
	private boolean bOpenNew=false;
	/**
	 * VID is the folder the next childRequest loads. CURRENT_PID is the parent id of the folders
	 * on show, used to tell a sibling tap from a step deeper.
	 */
	String VID,CLASS_NAME,CURRENT_PID;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mobil_video_item);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		tvTitle=findViewById(R.id.tvTitle);
        toolBarTitle=findViewById(R.id.toolbar_title);
        progBar=findViewById(R.id.progBar);
		btnBack=findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				setResult(8200, null);
				finish();
			}
		});

		final Toolbar toolbar = findViewById(R.id.toolbar);
		actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		List<Fragment> fragList=new ArrayList<>();
		classFragment=VideoClassFragment.newInstance(this);
		// The getters return the fragments' own list fields, so filling classList and videoList
		// here, then calling notifyChange, updates the rows on screen.
		classList = classFragment.getClassItemList();
		videoFragment=VideoItemFragment.newInstance(this);
		videoList = videoFragment.getVedioItemList();
		fragList.add(classFragment);
		fragList.add(videoFragment);
        viewPager = findViewById(R.id.viewPager);

        if (viewPager != null) {
            MainPageAdapter adapter = new MainPageAdapter(getSupportFragmentManager(), fragList,this);
            viewPager.setAdapter(adapter);
        }
		tabLayout = findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);

		Intent intent=getIntent();
		VID=intent.getStringExtra("vid");
		CLASS_NAME=intent.getStringExtra("name");

		// Only the exact value "open_new" turns on player mode; any other value leaves it off.
		if(intent.getStringExtra("open_play").compareTo("open_new")==0) {
			this.bOpenNew=true;
		}

		// Empty until a folder tap or a history restore sets it, so the first tap is compared
		// against "".
		this.CURRENT_PID="";

		languageUI();

        overridePendingTransition(R.animator.activity_enter,R.animator.activity_exit);
		// The path starts as one segment, e.g. "/Science"; FrameContentData later appends or trims
		// segments, and the first load then starts off the UI thread.
		toolBarTitle.setText("/"+CLASS_NAME);
        // 在非UI執行緒進行網路請求操作
        new Thread(childRequest).start();
	}

	private void languageUI() {
		Resources res=getResources();
		if(Gobal.CURRENT_LANGUAGE== Gobal.LanguageType.zh_TW) {
            tvTitle.setText(res.getString(R.string.mobil_video_item_title_tw));
            btnBack.setText(res.getString(R.string.mobil_back_to_class_tw));
        }
		else {
            tvTitle.setText(res.getString(R.string.mobil_video_item_title_cn));
            btnBack.setText(res.getString(R.string.mobil_back_to_class_cn));
        }
	}

	/**
	 * Saves copies of the rows being left under the key PID. The copies keep the snapshot intact
	 * when classList is cleared afterwards. A later save under the same key replaces the earlier
	 * one.
	 */
	private void recordHistory(String PID){
		// 呼叫類別的拷貝
		List<ClassItem> listCopy=new ArrayList<>();
		for(ClassItem ci:this.classList){
			listCopy.add(new ClassItem(ci.Vid,ci.Pid,ci.Name,ci.VTT_EN, ci.VTT_TW, ci.VTT_CN));
		}
		Gobal.historyClass.put(PID,listCopy);
	}

	/**
	 * Refills classList in place so the fragment's adapter keeps the same list. With a snapshot,
	 * CURRENT_PID becomes the first restored row's Pid, and an empty snapshot leaves it unchanged.
	 * Without one, the rows of Gobal.rootClass are added as they are, not copied.
	 */
	private void backToHistory(String PID){
		Log.i("XXX","backToHistory    "+PID);
		List<ClassItem> listCopy=Gobal.historyClass.get(PID);
		this.classList.clear();
		if(listCopy!=null) {
			for (ClassItem ci : listCopy) {
				this.classList.add(new ClassItem(ci.Vid, ci.Pid, ci.Name, ci.VTT_EN,ci.VTT_TW, ci.VTT_CN));
			}
			if(listCopy.size()>0) {
				CURRENT_PID = listCopy.get(0).Pid;
			}
			classFragment.notifyChange();
		}
		else{
			for (ClassItem ci : Gobal.rootClass) {
				this.classList.add(ci);
			}
		}
		classFragment.notifyChange();
	}

	@Override
	public void FrameContentData(Object obj) {
		if(obj instanceof ClassItem){
			ClassItem selFolder = (ClassItem) obj;
			String currentFolder=toolBarTitle.getText().toString();

			if(selFolder.Vid.compareTo("-999")==0){
				backToHistory(selFolder.Pid);

				String tmpCaption="";
				// Drops the last path segment and skips the empty piece before the leading slash:
				// "/A/B" splits into "", "A", "B", and the loop keeps only "A", giving "/A". "/A"
				// becomes "".
				String [] parts=toolBarTitle.getText().toString().split("/");
				for (int i=0;i<parts.length-1;i++){
					if(parts[i].length()>0)
						tmpCaption+="/"+parts[i];
				}
				toolBarTitle.setText(tmpCaption);
			}
			else {
				VID = selFolder.Vid;
				CLASS_NAME = selFolder.Name;

				Log.i("RX", selFolder.Pid + "\r\n" + selFolder.Vid + "\r\n" + CURRENT_PID);

				// A matching parent id means a sibling of the open folder, so the last segment is
				// replaced ("/A/B" plus tap on C gives "/A/C"). Otherwise the name is appended
				// ("/A/B/C").
				if (CURRENT_PID.compareTo(selFolder.Pid) == 0) {
					String tmpCaption="";
					String [] parts=toolBarTitle.getText().toString().split("/");
					for (int i=0;i<parts.length-1;i++){
						if(parts[i].length()>0)
							tmpCaption+="/"+parts[i];
					}
					tmpCaption+="/"+CLASS_NAME;
					toolBarTitle.setText(tmpCaption);
				} else {
					CURRENT_PID = selFolder.Pid;
					currentFolder += "/"+CLASS_NAME;
					toolBarTitle.setText(currentFolder);
				}
				// Hidden again at the end of childRequest's UI step, whether or not parsing
				// failed.
				progBar.setVisibility(View.VISIBLE);
				// 在非UI執行緒進行網路請求操作
				new Thread(childRequest).start();
			}
		}
		else if(obj instanceof VedioItem){
			this.selectedVedioItem=(VedioItem)obj;
			new Thread(this.getVedioInfo).start();
		}
	}

	/**
	 * Needs selectedVedioItem set first, as FrameContentData does just before starting it.
	 */
	private Runnable getVedioInfo=new Runnable() {
		public void run() {
			// Runs on a worker thread; the video is read once, as it starts, so a later tap cannot
			// pair this reply with another video.
			final VedioItem selectedVedioItem = MobilVideoItemActivity.this.selectedVedioItem;
			String requestStr = RequestCommand.getVedioInfo(selectedVedioItem.Vid);
			String respJson = new RemoteRequest().requestPost(requestStr, null).trim();
			// 在UI執行緒通知使用者回應結果
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						// Only the first element of the reply array is used. An empty array or a
						// non-array reply throws here, and the catch shows a toast instead of
						// opening anything.
						JSONArray nodes = new JSONArray(respJson);
						JSONObject obj = nodes.getJSONObject(0);
						String vtt_tw="";
						String vtt_en="";
						String vtt_cn="";
						// Each missing subtitle key leaves its value as "".
						if(obj.has("curvttzh"))
							vtt_tw=obj.getString("curvttzh");
						if(obj.has("curvttcn"))
							vtt_cn=obj.getString("curvttcn");
						if(obj.has("curvtten"))
							vtt_en=obj.getString("curvtten");
						// OPEN_CHOICE_SHOW identifies the player's result. Otherwise the selection
						// goes back to the caller with MOBIL_OPEN_VIDEO_OK and this screen closes.
						if(MobilVideoItemActivity.this.bOpenNew){
							Intent intent=new Intent(MobilVideoItemActivity.this,Mobil2PlayerActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("video_name", selectedVedioItem.Name);
							bundle.putString("video_id", selectedVedioItem.VedioId);
							bundle.putString("vedio_type", "choice");
							bundle.putString("vtt_tw", vtt_tw);
							bundle.putString("vtt_en", vtt_en);
							bundle.putString("vtt_cn", vtt_cn);
							bundle.putString("vrid", selectedVedioItem.Vid);
							intent.putExtras(bundle);
							startActivityForResult(intent, IndexMobilActivity.OPEN_CHOICE_SHOW);
						}
						else{
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("video_name", selectedVedioItem.Name);
							bundle.putString("video_id", selectedVedioItem.VedioId);
							bundle.putString("vrid", selectedVedioItem.Vid);
							bundle.putString("vtt_tw", vtt_tw);
							bundle.putString("vtt_en", vtt_en);
							bundle.putString("vtt_cn", vtt_cn);
							intent.putExtras(bundle);
							setResult(MobilVideoClassActivity.MOBIL_OPEN_VIDEO_OK, intent);
							finish();
						}
					} catch (Exception ex) {
						Toast.makeText(MobilVideoItemActivity.this, "XXX " + ex.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	};

	/**
	 * Posts both requests for the current VID one after the other on the worker thread, then
	 * parses both replies on the UI thread, where the shared lists are changed.
	 */
	private Runnable childRequest=new Runnable() {
		public void run() {
			String requestStr = RequestCommand.getChildClass(VID);
			RemoteRequest rm=new RemoteRequest();
			final String respJson = rm.requestPost(requestStr, null).trim();
			String strVedio=RequestCommand.getVediosInClass(VID);
			final String respJsonVedio = rm.requestPost(strVedio, null).trim();
            // 在UI執行緒通知使用者回應結果
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						boolean bClass=false,bVedio=false;
						// A reply of "null" or "" leaves classList as it was, with no history
						// saved and no go-back row added, so the previous folders stay listed.
						if(respJson.compareTo("null")!=0 && respJson.length()>0) {
							if(bfirstLoad)
								bfirstLoad=false;
							else {
								// Runs after VID has been set to the tapped folder, so the rows
								// being left are stored under that folder's id. The go-back row is
								// built from the same VID, and backToHistory uses that id as its
								// key.
								recordHistory(VID);
								classList.clear();
								classList.add(ClassItem.addGobackItem(VID, strBackCaption));
							}

							JSONArray nodes = new JSONArray(respJson);
							for (int i = 0; i < nodes.length(); i++) {
								JSONObject obj = nodes.getJSONObject(i);
								String vid = obj.getString("vrid");
								String pid = obj.getString("pvrid");
								String vtt="";
								// Later keys overwrite earlier ones, so with both "curvttzh" and
								// "curvtten" present the English value wins. It is stored in the
								// fifth constructor slot, which recordHistory copies as VTT_TW.
								if(obj.has("curvttzh"))
									vtt=obj.getString("curvttzh");
								if(obj.has("curvttcn"))
									vtt=obj.getString("curvttcn");
								if(obj.has("curvtten"))
									vtt=obj.getString("curvtten");

								String title="";
								// A missing title key throws and ends the whole parse; rows added
								// before the throw stay in the list.
								if(Gobal.CURRENT_LANGUAGE== Gobal.LanguageType.zh_TW)
									title=obj.getString("thetitle_tw");
								else
									title=obj.getString("thetitle_cn");

								Log.i("1234",""+vtt);
								classList.add(new ClassItem(vid,pid,title,"",vtt,""));
								bClass = true;
							}
						}
						// Cleared on every load, so a folder with no videos shows an empty tab.
						videoList.clear();
						if(respJsonVedio.compareTo("null")!=0 && respJsonVedio.length()>0) {
							JSONArray nodes = new JSONArray(respJsonVedio);
							for (int i = 0; i < nodes.length(); i++) {
								JSONObject obj = nodes.getJSONObject(i);
								String vrid = obj.getString("vrid");
								String pvrid = obj.getString("pvrid");
								String brightcoveid=obj.getString("brightcoveid");
								String title,contents;
								if(Gobal.CURRENT_LANGUAGE== Gobal.LanguageType.zh_TW) {
									title = obj.getString("thetitle_tw");
									contents = obj.getString("content_tw");
								}
								else {
									title = obj.getString("thetitle_cn");
									contents = obj.getString("content_cn");
								}
								// The description is stored as plain text with its HTML markup
								// removed.
								contents=Html.fromHtml(contents).toString();
								String curHlsUrl=obj.getString("curhlsurl");
								String pic_large=obj.getString("curimglarge");
								String vtt="";
								if(obj.has("curvttzh"))
									vtt=obj.getString("curvttzh");
								if(obj.has("curvttcn"))
									vtt=obj.getString("curvttcn");
								if(obj.has("curvtten"))
									vtt=obj.getString("curvtten");
                                Log.i("1234",""+vtt);
								videoList.add(new VedioItem(vrid, pvrid, title, contents,
										curHlsUrl, pic_large,"",vtt,""));
								bVedio=true;
							}
						}

						// Copies for the inner Runnable. Called from the UI thread, runOnUiThread
						// runs that Runnable at once.
						final boolean bClassFound=bClass,bVedioFound=bVedio;
						final int iVedioCount=videoList.size();
						runOnUiThread(new Runnable() {
							public void run() {
								if(bClassFound)
									classFragment.notifyChange();
								// The video list was cleared above, so its rows and tab count follow
								// every load.
								// Switches to the video tab only when videos were found.
								if(bVedioFound)
									viewPager.setCurrentItem(1);
								videoFragment.notifyChange();
								// Rewrites the count after "(" in the second tab's label:
								// "Videos(3)" with 5 videos becomes "Videos(5)". A label without
								// "(" is left unchanged.
								TabLayout.Tab tab=tabLayout.getTabAt(1);
								String strOrg=tab.getText().toString();
								int ix=strOrg.indexOf("(");
								if(ix>-1){
									strOrg=strOrg.substring(0,ix)+"("+String.valueOf(iVedioCount)+")";
									tab.setText(strOrg);
								}
							}
						});
					} catch (Exception ex) {
						Log.e("XXX",ex.toString());
						Toast.makeText(MobilVideoItemActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
					}
					progBar.setVisibility(View.INVISIBLE);
				}
			});
		}
	};

}
