package com.test.hlsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.test.hlsapplication.mobil2.Mobil2PlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class Classes2ActivityTest extends AppTestBase {

    static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ClassItem) list.getAdapter().getItem(i)).Name.equals(name)) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void browseCategoriesAndPlayAVideo() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        try {
            index.findViewById(R.id.btnOpenVedios).performClick();
            waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
            Intent open = shadowOf(index).getNextStartedActivity();
            assertEquals(Classes2Activity.class.getName(), open.getComponent().getClassName());

            Classes2Activity tv = Robolectric.buildActivity(Classes2Activity.class, open).setup().get();
            ListView classes = tv.findViewById(R.id.lsClass);
            ListView videos = tv.findViewById(R.id.lsVedio);
            TextView path = tv.findViewById(R.id.tv_vedio_path);
            assertEquals(3, classes.getAdapter().getCount());

            clickRow(classes, row(classes, "新聞節目"));
            waitFor(() -> videos.getAdapter().getCount() == 2);
            assertEquals("/新聞節目", path.getText().toString());
            assertEquals(3, classes.getAdapter().getCount());
            ClassItem back = (ClassItem) classes.getAdapter().getItem(0);
            assertEquals("-999", back.Vid);
            assertEquals(tv.getString(R.string.class_back_tw), back.Name);
            VedioItem first = (VedioItem) videos.getAdapter().getItem(0);
            assertEquals("晨間新聞", first.Name);
            waitFor(() -> first.ImageLoad == VedioItem.ImageProce.COMPLETED);
            assertEquals(64, first.VedioImage.getWidth() * 8);

            clickRow(videos, 0);
            Intent play = shadowOf(tv).getNextStartedActivity();
            assertEquals(Mobil2PlayerActivity.class.getName(), play.getComponent().getClassName());
            assertEquals("http://203.0.113.10/hls/v01.m3u8", play.getStringExtra("video_id"));
            assertEquals("choice", play.getStringExtra("vedio_type"));
            assertEquals("1 / 2", ((TextView) tv.findViewById(R.id.tv_vedio_index)).getText().toString());

            // the back row returns to the root list
            clickRow(classes, 0);
            assertEquals(3, classes.getAdapter().getCount());
            assertEquals("0", ((ClassItem) classes.getAdapter().getItem(0)).Pid);

            // a category without videos of its own empties the video list
            clickRow(classes, row(classes, "文化藝術"));
            waitFor(() -> videos.getCount() == 0);
            assertEquals("-999", ((ClassItem) classes.getAdapter().getItem(0)).Vid);

            // direct show hands the choice back to the main screen
            tv.findViewById(R.id.btnDriectShow).performClick();
            assertEquals(IndexActivity.OPEN_CHOICE_SHOW_OK_WITH_DIRECT, shadowOf(tv).getResultCode());
            shadowOf(index).receiveResult(open, shadowOf(tv).getResultCode(), null);
            BrightcoveExoPlayerVideoView video = index.findViewById(R.id.brightcove_video_view);
            assertEquals(Gobal.DIRECT_SHOW, video.getList().get(0).url);
        } finally {
            stopTimers(index);
        }
    }

    static ActivityController<Classes2Activity> openBrowser() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        stopTimers(index);
        index.findViewById(R.id.btnOpenVedios).performClick();
        waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(Classes2Activity.class, shadowOf(index).getNextStartedActivity()).setup();
    }

    @Test
    public void backRowAfterPlayingReturnsToTheParentLevel() throws Exception {
        ActivityController<Classes2Activity> controller = openBrowser();
        ListView classes = controller.get().findViewById(R.id.lsClass);
        clickRow(classes, row(classes, "新聞節目"));
        waitFor(() -> ((ClassItem) classes.getAdapter().getItem(0)).Vid.equals("-999"));
        clickRow(classes, row(classes, "國際新聞"));
        waitFor(() -> classes.getAdapter().getCount() == 2);

        // the player covers the screen and returns
        controller.pause().stop().restart().resume();
        clickRow(classes, 0);
        assertEquals(3, classes.getAdapter().getCount());
        assertEquals("-999", ((ClassItem) classes.getAdapter().getItem(0)).Vid);
        assertEquals("國際新聞", ((ClassItem) classes.getAdapter().getItem(1)).Name);
    }

    @Test
    public void aRecycledRowShowsItsOwnThumbnail() throws Exception {
        List<Runnable> downloads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        Classes2Activity tv = openBrowser().get();
        ListView classes = tv.findViewById(R.id.lsClass);
        ListView videos = tv.findViewById(R.id.lsVedio);
        clickRow(classes, row(classes, "新聞節目"));
        waitFor(() -> videos.getChildCount() == 2);
        assertEquals(2, downloads.size());

        View row0 = videos.getChildAt(0), row1 = videos.getChildAt(1);
        VedioItem first = (VedioItem) videos.getAdapter().getItem(0), second = (VedioItem) videos.getAdapter().getItem(1);
        downloads.get(0).run();
        waitFor(() -> first.ImageLoad == VedioItem.ImageProce.COMPLETED);
        assertSame(first.VedioImage, shown(row0));

        // scrolling swaps the rows' videos while the second still loads
        videos.getAdapter().getView(1, row0, videos);
        videos.getAdapter().getView(0, row1, videos);
        assertNull(shown(row0));
        assertSame(first.VedioImage, shown(row1));
        downloads.get(1).run();
        waitFor(() -> second.ImageLoad == VedioItem.ImageProce.COMPLETED);
        assertSame(second.VedioImage, shown(row0));
        assertSame(first.VedioImage, shown(row1));
    }

    static Bitmap shown(View row) {
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) row.findViewById(R.id.img_vedio)).getDrawable();
        return picture == null ? null : picture.getBitmap();
    }

    @Test
    public void aMissingThumbnailShowsThePlaceholder() throws Exception {
        Classes2Activity tv = openBrowser().get();
        ListView classes = tv.findViewById(R.id.lsClass);
        ListView videos = tv.findViewById(R.id.lsVedio);

        clickRow(classes, row(classes, "生活資訊"));
        waitFor(() -> videos.getAdapter().getCount() == 1);
        // no sub-categories: the list stays as it was
        assertEquals(3, classes.getAdapter().getCount());
        VedioItem item = (VedioItem) videos.getAdapter().getItem(0);
        waitFor(() -> item.ImageLoad == VedioItem.ImageProce.COMPLETED);
        assertNotNull(item.VedioImage);
        assertEquals(64, item.VedioImage.getWidth());
        assertTrue(item.VedioImage.getPixel(0, 0) == 0xFF607D8B);
    }
}
