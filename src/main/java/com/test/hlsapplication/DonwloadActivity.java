/*
 * Downloads the file at Gobal.APP_TV_NONE_BROSWER_URL with a DownloadTask, shows its progress, and
 * then opens the saved file with ACTION_VIEW as an Android package. The task starts only once
 * WRITE_EXTERNAL_STORAGE is granted, either at once in onCreate or later in
 * onRequestPermissionsResult. A refusal finishes the screen with CANCEL_DOWN_LOAD. The task
 * reports back through the IDownload callbacks, and pressing back cancels it.
 */
package com.test.hlsapplication;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

public class DonwloadActivity extends AppCompatActivity implements IDownload {

    TextView tvDownload;
    TextView tvLength;
    TextView tvProgress;
    TextView tvError;
    ProgressBar pBar;

    /**
     * Stays null while the permission is pending, which is why onBackPressed checks it before
     * cancelling.
     */
    DownloadTask downloadTask=null;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE=255;

    /**
     * Result code handed back to the caller when the storage permission is refused.
     */
    public static final int CANCEL_DOWN_LOAD=238;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_donwload);

        ActionBar sAction = getSupportActionBar();
        if(sAction!=null)sAction.hide();

        tvDownload=findViewById(R.id.tv_download);
        tvLength=findViewById(R.id.tv_length);
        tvProgress=findViewById(R.id.tv_progress);
        tvError=findViewById(R.id.tv_error);
        pBar=findViewById(R.id.pBar);
        pBar.setProgress(0);

        tvError.setText("");
        languageUI();

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                // The callback method gets the result of the request.
            }
        } else {
            // Permission has already been granted
            downloadTask=new DownloadTask(this);
            downloadTask.execute(Gobal.APP_TV_NONE_BROSWER_URL);
        }

    }

    @Override
    public void onBackPressed() {
        if(downloadTask!=null){
            // Stops the download together with the screen.
            downloadTask.cancel(true);
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    downloadTask=new DownloadTask(this);
                    downloadTask.execute(Gobal.APP_TV_NONE_BROSWER_URL);

                } else {
                    // Refused or cancelled request: the caller gets CANCEL_DOWN_LOAD and no
                    // download starts.
                    setResult(CANCEL_DOWN_LOAD);
                    this.finish();
                }
                return;
            }
        }
    }

    private void languageUI(){
        Resources rs=getResources();
        if(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW)
        {
            tvDownload.setText(rs.getString(R.string.download_tw));
            tvLength.setText(rs.getString(R.string.file_length_tw));
            tvProgress.setText(rs.getString(R.string.file_progress_tw));

        }else {
            tvDownload.setText(rs.getString(R.string.download_cn));
            tvLength.setText(rs.getString(R.string.file_length_cn));
            tvProgress.setText(rs.getString(R.string.file_progress_cn));
        }
    }

    @Override
    public void setDownloadProgress(final int progress, final long currentlen, final long totallen) {
        // The task's callbacks may arrive off the UI thread, so view updates go through
        // runOnUiThread.
        DonwloadActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int label = Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW ? R.string.file_progress_tw : R.string.file_progress_cn;
                // Example: "label : 512 / 2048     25 %". The %% prints a literal percent sign.
                String p = String.format("%s : %d / %d     %d %%",getString(label),currentlen,totallen,progress);
                tvProgress.setText(p);
                pBar.setProgress(progress);
            }
        });
    }

    @Override
    public void beginDownload(final int fileLen) {
        DonwloadActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int label = Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW ? R.string.file_length_tw : R.string.file_length_cn;
                // Example: "label : 2048 Byte".
                String p = String.format("%s : %d Byte",getString(label),fileLen);
                tvLength.setText(p);
            }
        });
    }

    @Override
    public void completeDownload(String filePath) {

        // Called with the saved file's path. Unlike the other callbacks, it starts the viewer
        // directly without posting to the UI thread.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File tempFile=new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Log.i("QQQ",this.getPackageName());
            Uri uri= FileProvider.getUriForFile(this, "com.test.hlsapplication.fileprovider", tempFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(tempFile), "application/vnd.android.package-archive");
            // Older releases take the file Uri directly. setFlags replaces all flags, so only
            // NEW_TASK is set here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startActivity(intent);

    }

    @Override
    public void errorDownload(final String strError) {
        DonwloadActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the task's error message as given.
                tvError.setText(strError);
            }
        });
    }
}
