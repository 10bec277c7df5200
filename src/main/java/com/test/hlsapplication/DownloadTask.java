package com.test.hlsapplication;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into the public Downloads folder: the length first, then the progress, then
 * the finished file's path, or the error text.
 */
public class DownloadTask extends AsyncTask<String, Void, String> {

    private IDownload download;
    private String error = "";

    public DownloadTask(IDownload download) {
        this.download = download;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urls[0]);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error = "HTTP " + conn.getResponseCode() + " " + urls[0];
                return null;
            }
            int fileLen = conn.getContentLength();
            download.beginDownload(fileLen);

            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            File file = new File(dir, new File(url.getPath()).getName());

            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long current = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (isCancelled()) {
                        return null;
                    }
                    out.write(buf, 0, n);
                    current += n;
                    int progress = fileLen > 0 ? (int) (current * 100 / fileLen) : 0;
                    download.setDownloadProgress(progress, current, fileLen);
                }
            } finally {
                out.close();
                in.close();
            }
            return file.getPath();
        } catch (Exception ex) {
            error = ex.toString();
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String filePath) {
        if (filePath != null) {
            download.completeDownload(filePath);
        } else {
            download.errorDownload(error);
        }
    }
}
