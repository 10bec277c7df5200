/*
 * Presents a settings dialog for choosing between the zh_TW and zh_CN languages and for comparing
 * the installed and remote app versions. An update button appears when Gobal.APP_HAS_NEWVERSION is
 * set. Radio changes only relabel the dialog through languageUI. The choice leaves as a "language"
 * extra with OPEN_SETTING_DIALOG_OK, and the caller decides whether to store it. Update either
 * opens DonwloadActivity in TV run mode or hands Gobal.APP_URL to a viewer app. Returning from the
 * download screen closes this dialog with OPEN_SETTING_DIALOG_NO.
 */
package com.test.hlsapplication;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 *
 *  ==== 設定對話視窗 Activity ====
 */
public class SettingDialog extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * OK carries the chosen language; NO carries no data and is also sent after the TV download
     * screen returns.
     */
    public static final int OPEN_SETTING_DIALOG_OK = 8194;
    public static final int OPEN_SETTING_DIALOG_NO = 8195;
    /**
     * Request code for DonwloadActivity, matched in onActivityResult.
     */
    public static final int OPEN_SETTING_DOWNLOAD_TV = 8196;
    LinearLayout contentLayout;
    TextView tvTitle;
    TextView tvContentTitle;
    TextView tvVersionCurrent;
    TextView tvVersionRemote;
    TextView tvVersionCurrentCaption;
    TextView tvVersionRemoteCaption;
    TextView tvURL;
    /**
     * Holds the working choice, starting from Gobal.CURRENT_LANGUAGE; this class never writes the
     * global, so cancelling leaves the language unchanged.
     */
    Gobal.LanguageType lanType;
    RadioButton radTW;
    RadioButton radCN;
    Button btnOK;
    Button btnNO;
    Button btnUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_setting);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        contentLayout = findViewById(R.id.content_layout);
        // Same sizing as MessageDialog: a 1280x720 screen gives a 960x360 box.
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams((int) (width * 0.75), height / 2);
        contentLayout.setLayoutParams(llParam);

        tvTitle = findViewById(R.id.text_title);
        tvContentTitle = findViewById(R.id.text_content_title);
        tvVersionCurrentCaption = findViewById(R.id.tvVersionCurrentCaption);
        tvVersionRemoteCaption = findViewById(R.id.tvVersionRemoteCaption);
        tvVersionCurrent = findViewById(R.id.tvVersionCurrent);
        tvVersionRemote = findViewById(R.id.tvVersionRemote);
        tvURL = findViewById(R.id.tvURL);
        btnUpdate = findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(this);

        // The button appears only if APP_HAS_NEWVERSION is already true; this dialog does not
        // check for updates itself.
        if (Gobal.APP_HAS_NEWVERSION) {
            btnUpdate.setVisibility(View.VISIBLE);
        } else {
            btnUpdate.setVisibility(View.GONE);
        }

        tvVersionCurrent.setText(Gobal.APP_VERSION_CURRENT);
        tvVersionRemote.setText(Gobal.APP_VERSION);
        tvURL.setText(Gobal.APP_URL);
        // The download URL is filled in but kept hidden.
        tvURL.setVisibility(View.GONE);

        radTW = findViewById(R.id.rad_tw);
        radCN = findViewById(R.id.rad_cn);

        lanType = Gobal.CURRENT_LANGUAGE;
        // Any language other than zh_TW checks the zh_CN button.
        if (lanType == Gobal.LanguageType.zh_TW) {
            radTW.setChecked(true);
        } else {
            radCN.setChecked(true);
        }

        btnOK = findViewById(R.id.btn_ok);
        btnNO = findViewById(R.id.btn_no);

        btnOK.setOnClickListener(this);
        btnNO.setOnClickListener(this);
        languageUI();

        // The listeners are attached after the initial setChecked and languageUI. Attached
        // earlier, that first check would call languageUI while btnOK and btnNO are still null.
        radTW.setOnCheckedChangeListener(this);
        radCN.setOnCheckedChangeListener(this);

    }

    //==============================================================================================
    // radio button click event
    /**
     *
     * 處理使用者所選擇的語系
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();

        // When the unchecked button also reports a change, it arrives with isChecked false and is
        // ignored, so languageUI runs once per switch.
        if (isChecked) {
            if (id == R.id.rad_tw) {
                lanType = Gobal.LanguageType.zh_TW;

            } else if (id == R.id.rad_cn) {
                lanType = Gobal.LanguageType.zh_CN;
            }

            languageUI();
        }
    }

    //==============================================================================================
    // 按鈕事件
    /**
     * 1. 回傳選擇的語系, 然後主系統記錄之。
     * 2.更新app
     *
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_ok) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The caller receives lanType's toString under "language", the same form that
            // NotifyIndexActivity's getPreferences compares against.
            bundle.putString("language", lanType.toString());
            intent.putExtras(bundle);
            setResult(OPEN_SETTING_DIALOG_OK, intent);
            finish();

        } else if (id == R.id.btn_no) {
            setResult(OPEN_SETTING_DIALOG_NO);
            finish();

        } else if (id == R.id.btnUpdate) {
            try {
                // Outside TV mode, a null APP_URL or a missing viewer app throws; the catch shows
                // the exception as a long toast and keeps the dialog open.
                String uriInString = Gobal.APP_URL;
                // 判別現行系統是否為電視
                if (Gobal.CurrentRunMode == Gobal.RunMode.TV) {
                    // 電視改以下載畫面更新
                    Intent intent = new Intent(this, DonwloadActivity.class);
                    // The download screen's result is not inspected; onActivityResult closes this
                    // dialog whatever it returns.
                    startActivityForResult(intent, OPEN_SETTING_DOWNLOAD_TV);

                } else {
                    Uri uri = Uri.parse(uriInString);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            } catch (Exception ex) {
                Toast.makeText(this, ex.toString(),Toast.LENGTH_LONG).show();
            }
        }
    }

    //==============================================================================================
    // 更新按鈕語言
    private void languageUI() {
        Resources resources = getResources();
        // Relabels every caption, radio button and button from lanType, so the dialog previews the
        // language being chosen before OK is pressed.
        if (lanType == Gobal.LanguageType.zh_TW) {
            tvTitle.setText(resources.getString(R.string.setting_dialog_title_tw));
            tvContentTitle.setText(resources.getString(R.string.setting_dialog_content_title_tw));
            tvVersionCurrentCaption.setText(resources.getString(R.string.setting_dialog_version_current_tw));
            tvVersionRemoteCaption.setText(resources.getString(R.string.setting_dialog_version_remote_tw));
            radTW.setText(resources.getString(R.string.setting_dialog_radbutton1_tw));
            radCN.setText(resources.getString(R.string.setting_dialog_radbutton2_tw));
            btnOK.setText(resources.getString(R.string.setting_dialog_ok_tw));
            btnNO.setText(resources.getString(R.string.setting_dialog_no_tw));
            btnUpdate.setText(resources.getString(R.string.setting_dialog_update_tw));
        } else {
            tvTitle.setText(resources.getString(R.string.setting_dialog_title_cn));
            tvContentTitle.setText(resources.getString(R.string.setting_dialog_content_title_cn));
            tvVersionCurrentCaption.setText(resources.getString(R.string.setting_dialog_version_current_cn));
            tvVersionRemoteCaption.setText(resources.getString(R.string.setting_dialog_version_remote_cn));
            radTW.setText(resources.getString(R.string.setting_dialog_radbutton1_cn));
            radCN.setText(resources.getString(R.string.setting_dialog_radbutton2_cn));
            btnOK.setText(resources.getString(R.string.setting_dialog_ok_cn));
            btnNO.setText(resources.getString(R.string.setting_dialog_no_cn));
            btnUpdate.setText(resources.getString(R.string.setting_dialog_update_cn));
        }
    }

    //==============================================================================================
    // CALLBACK EVENT

    //Download further updated app for TV from DownloadActivity.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Any return from the download screen closes this dialog as OPEN_SETTING_DIALOG_NO, so the
       // caller sees no language change.
       if(requestCode==OPEN_SETTING_DOWNLOAD_TV){
           // 下載畫面結束後關閉設定視窗
           setResult(OPEN_SETTING_DIALOG_NO);
           finish();
       }
    }
}
