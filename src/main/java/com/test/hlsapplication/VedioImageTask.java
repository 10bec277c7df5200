/*
 * Downloads one list item's thumbnail off the UI thread and puts it into the row's ImageView. The
 * constructor takes the target view and the VedioItem. The item's ImageLoad field, shared with the
 * adapter, goes from NONE to LOADING before the work starts and to COMPLETED after the result is
 * drawn. The bitmap is stored on the item so that later rows can reuse it, and the item itself
 * serves as the view tag for finding the right row when the result arrives.
 */
package com.test.hlsapplication;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class VedioImageTask extends AsyncTask<String, Void, Bitmap>
{
    /**
     * Held weakly so that a pending download does not keep a scrolled-away or destroyed view
     * alive; a cleared reference just skips drawing.
     */
    final WeakReference<ImageView> refImgView;
    VedioItem vItem;

    public VedioImageTask(ImageView imgView, VedioItem item)
    {
        this.refImgView = new WeakReference<>(imgView);
        vItem = item;
    }

    @Override
    protected void onPreExecute()
    {
        // Marks the item, on the UI thread, so that getView does not start a second task for it
        // while this one waits or runs.
        vItem.ImageLoad = VedioItem.ImageProce.LOADING;
    }

    @Override
    protected Bitmap doInBackground(String... params)
    {
        // Stored on the item as well as returned; it is null when the download or the decode
        // fails.
        vItem.VedioImage = downloadBitmap(params[0]);
            return vItem.VedioImage;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        // A cancelled task's result is dropped, and the placeholder below takes its place.
        if (isCancelled())
        {
            bitmap = null;
        }

        if (refImgView != null)
        {
            ImageView imgView = refImgView.get();
            if (imgView != null)
            {
                if (bitmap == null)
                {
                    // A null bitmap, from a failure or a cancellation, becomes the placeholder
                    // resource; it is also cached on the item so the adapter shows it later
                    // instead of an empty image.
                    bitmap = vItem.VedioImage = BitmapFactory.decodeResource(imgView.getContext().getResources(), R.drawable.video_empty);
                }
                // The row may have been recycled for another item during the download; the bitmap
                // then goes to the row that shows this item now, if one does.
                if (imgView.getTag() != vItem)
                {
                    // Returns null when no row in the current view tree carries this item as its
                    // tag, and then nothing is drawn.
                    imgView = imgView.getRootView().findViewWithTag(vItem);
                }
                if (imgView != null)
                {
                    imgView.setImageBitmap(bitmap);
                }
            }
        }

        // Set even when no view was drawn, so the adapter's next getView uses the cached bitmap
        // rather than starting another download.
        vItem.ImageLoad = VedioItem.ImageProce.COMPLETED;
    }

    private Bitmap downloadBitmap(String url)
    {
        Log.i("XXX", "downloadBitmap " + url);

        HttpURLConnection urlConnection = null;
        try
        {
            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            int statusCode = urlConnection.getResponseCode();
            // Any status other than 200, including redirects, yields null.
            if (statusCode != HttpURLConnection.HTTP_OK)
            {
                return null;
            }

            InputStream inputStream = urlConnection.getInputStream();
            if (inputStream != null)
            {
                BitmapFactory.Options bmpFact = new BitmapFactory.Options();
                // A sample size of 8 decodes at one eighth of the width and height, so a 1600x1200
                // image becomes 200x150 and needs about 1/64 of the memory.
                bmpFact.inSampleSize = 8; // Smaller pictures
                // decodeStream returns null when the stream is not a decodable image, and the
                // caller then shows the placeholder.
                return BitmapFactory.decodeStream(inputStream, new Rect(0, 0, 0, 0), bmpFact);
            }
        }
        catch (Exception e)
        {
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
            // Malformed URLs and I/O failures are logged here and fall through to the null return.
            Log.i("XXX", "Error downloading image from " + url);
        }
        finally
        {
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
        return null;
    }
}
