/*
 * Shows a modal confirmation screen whose message comes from the launching Intent's "msg" extra
 * and whose title and button labels follow the shared Gobal.CURRENT_LANGUAGE. The caller starts it
 * for a result. onClick reports DIALOG_OK or DIALOG_CANCEL through setResult and closes, and the
 * caller's onActivityResult decides what happens next. Leaving with the Back key reports the
 * platform's RESULT_CANCELED (0), which matches neither constant.
 */
package com.test.hlsapplication;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 *
 *  ==== 訊息對話視窗 Activity ====
 */
public class MessageDialog extends Activity implements View.OnClickListener {

    /**
     * These result codes start at 1 because 0 and -1 are already the platform's RESULT_CANCELED
     * and RESULT_OK; callers compare resultCode against these fields.
     */
    public static int DIALOG_OK = 1;
    public static int DIALOG_CANCEL = 2;

    LinearLayout contentLayout;
    TextView tvTitle;
    TextView tvMessage;
    Gobal.LanguageType lanType;
    Button btnOK;
    Button btnNO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        contentLayout = findViewById(R.id.content_layout);
        // Sizes the content box to three quarters of the screen width and half its height; a
        // 1920x1080 screen gives 1440x540, with any fraction truncated by the int cast.
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams((int) (width * 0.75), height / 2);
        contentLayout.setLayoutParams(llParam);

        tvTitle = findViewById(R.id.text_title);
        tvMessage = findViewById(R.id.text_message);
        // The language is read only once, so a later change to Gobal.CURRENT_LANGUAGE does not
        // relabel a dialog that is already open.
        lanType = Gobal.CURRENT_LANGUAGE;

        btnOK = findViewById(R.id.btn_ok);
        btnNO = findViewById(R.id.btn_no);

        btnOK.setOnClickListener(this);
        btnNO.setOnClickListener(this);
        // languageUI must run after the title and both buttons are looked up, since it sets text
        // on each of them.
        languageUI();

        Intent intent = getIntent();
        if(intent != null){
            // A missing extra gives null, which the TextView shows as empty text.
            String msg = intent.getStringExtra("msg");
            tvMessage.setText(msg);
        }
    }

    //==============================================================================================
    // 按鈕事件
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_ok) {
            setResult(DIALOG_OK);
            finish();

        } else if (id == R.id.btn_no) {
            setResult(DIALOG_CANCEL);
            finish();
        }
    }

    //==============================================================================================
    private void languageUI() {
        Resources resources = getResources();
        if (lanType == Gobal.LanguageType.zh_TW) {
            tvTitle.setText(resources.getString(R.string.message_dialog_title_tw));
            btnOK.setText(resources.getString(R.string.setting_dialog_ok_tw));
            btnNO.setText(resources.getString(R.string.setting_dialog_no_tw));

        } else {
            tvTitle.setText(resources.getString(R.string.message_dialog_title_cn));
            btnOK.setText(resources.getString(R.string.setting_dialog_ok_cn));
            btnNO.setText(resources.getString(R.string.setting_dialog_no_cn));
        }
    }
}
