/*
 * Walks the video browser: the root categories opened from Mobil2IndexActivity, then the item
 * screen, where a folder list and a video list sit under tabs in a ViewPager and the toolbar shows
 * a breadcrumb path. Entering a sub-category puts a back row with Vid "-999" at the top, and
 * clicking that row restores the parent level and its breadcrumb. Choosing a sibling folder
 * replaces the last breadcrumb instead of adding another. Clicking a video starts
 * Mobil2PlayerActivity with the HLS URL, id and caption URLs. startItems holds the main queue's
 * lock through setup, so the loading thread's replies are applied only after the first frame.
 */
package com.test.hlsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.test.hlsapplication.mobil.MobilVideoClassActivity;
import com.test.hlsapplication.mobil.MobilVideoItemActivity;
import com.test.hlsapplication.mobil2.Mobil2IndexActivity;
import com.test.hlsapplication.mobil2.Mobil2PlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MobilVideoBrowserTest extends AppTestBase {
    ActivityController<MobilVideoItemActivity> controller;
    MobilVideoItemActivity items;
    ListView folders;

    static String crumb(MobilVideoItemActivity items) {
        return ((TextView) items.findViewById(R.id.toolbar_title)).getText().toString();
    }

    static String videoTab(MobilVideoItemActivity items) {
        // Tab 1 is the video tab; its text ends with the number of videos in brackets, for example
        // "(2)" for the two videos of 新聞節目.
        return ((TabLayout) items.findViewById(R.id.tabs)).getTabAt(1).getText().toString();
    }

    ClassItem folder(int i) {
        return (ClassItem) folders.getAdapter().getItem(i);
    }

    /**
     * Replies of the loading thread wait on the main queue's lock until setup() has drawn the
     * first frame (which creates the pager's fragments), the order a device normally has.
     */
    static ActivityController<MobilVideoItemActivity> startItems(Intent intent) {
        // Returning from inside the block releases the lock, so queued replies can run only after
        // setup has returned.
        synchronized (Looper.getMainLooper().getQueue()) {
            return Robolectric.buildActivity(MobilVideoItemActivity.class, intent).setup();
        }
    }

    void openItems(Intent intent) throws Exception {
        controller = startItems(intent);
        items = controller.get();
        folders = items.findViewById(R.id.lstClass);
        // Waiting for "(2)" on the video tab confirms the load for 新聞節目 has been applied.
        waitFor(() -> videoTab(items).endsWith("(2)"));
    }

    /** 新聞節目 (cat01), opened as the category list opens it. */
    void openNews() throws Exception {
        // These are the extras the category list sends for its first row, so opening this way
        // matches rootToCategoryToPlayer.
        openItems(new Intent().putExtra("vid", "cat01").putExtra("name", "新聞節目").putExtra("open_play", "open_new"));
    }

    @Test
    public void rootToCategoryToPlayer() throws Exception {
        Mobil2IndexActivity index = Robolectric.buildActivity(Mobil2IndexActivity.class).setup().get();
        index.findViewById(R.id.btnChoice).performClick();
        Intent toClass = shadowOf(index).getNextStartedActivity();
        assertEquals("open_new", toClass.getStringExtra("open_play"));
        MobilVideoClassActivity classes = Robolectric.buildActivity(MobilVideoClassActivity.class, toClass).setup().get();
        ListView roots = classes.findViewById(R.id.lstClass);
        waitFor(() -> roots.getAdapter().getCount() == 3);
        assertEquals("新聞節目", ((ClassItem) roots.getAdapter().getItem(0)).Name);
        clickRow(roots, 0);

        Intent toItem = shadowOf(classes).getNextStartedActivity();
        assertEquals(MobilVideoItemActivity.class.getName(), toItem.getComponent().getClassName());
        assertEquals("open_new", toItem.getStringExtra("open_play"));
        openItems(toItem);
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals("國際新聞", folder(0).Name);
        assertEquals("地方新聞", folder(1).Name);
        // The breadcrumb starts with one segment, the category's name after a leading slash.
        assertEquals("/新聞節目", crumb(items));
        // The pager opens on page 1, the video tab, rather than the folder page.
        assertEquals(1, ((ViewPager) items.findViewById(R.id.viewPager)).getCurrentItem());

        ListView videos = items.findViewById(R.id.lstVideo);
        clickRow(videos, 0); // 晨間新聞 (v01)
        // The player is started asynchronously after the click, so the test waits for a started
        // activity before reading it.
        waitFor(() -> shadowOf(items).peekNextStartedActivity() != null);
        Intent player = shadowOf(items).getNextStartedActivity();
        assertEquals(Mobil2PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("choice", player.getStringExtra("vedio_type"));
        assertEquals("晨間新聞", player.getStringExtra("video_name"));
        // video_id carries the HLS URL; the catalogue id v01 travels separately in vrid.
        assertEquals("http://203.0.113.10/hls/v01.m3u8", player.getStringExtra("video_id"));
        assertEquals("v01", player.getStringExtra("vrid"));
        assertEquals("http://203.0.113.10/vtt/v01_tw.vtt", player.getStringExtra("vtt_tw"));
        assertEquals("http://203.0.113.10/vtt/v01_cn.vtt", player.getStringExtra("vtt_cn"));
        assertEquals("http://203.0.113.10/vtt/v01_en.vtt", player.getStringExtra("vtt_en"));
    }

    @Test
    public void subCategoryAddsABackRowThatRestoresTheLevel() throws Exception {
        openNews();
        clickRow(folders, 0); // 國際新聞 (cat01a)
        // Inside 國際新聞, row 0 becomes the back row (Vid "-999") and row 1 its only sub-category
        // 亞洲專題, so the count is still 2.
        waitFor(() -> folder(0).Vid.equals("-999"));
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals("亞洲專題", folder(1).Name);
        assertEquals("/新聞節目/國際新聞", crumb(items));

        // Clicking the back row restores the parent folders and trims the breadcrumb at once,
        // without any wait.
        clickRow(folders, 0);
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals("國際新聞", folder(0).Name);
        assertEquals("地方新聞", folder(1).Name);
        assertEquals("/新聞節目", crumb(items));
    }

    @Test
    public void turningThePhoneKeepsBothLists() throws Exception {
        openNews();
        Configuration landscape = new Configuration(items.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The lists are checked right after the configuration change, with no wait, through the
        // controller's current activity.
        controller.configurationChange(landscape);
        assertEquals(2, ((ListView) controller.get().findViewById(R.id.lstClass)).getCount());
        assertEquals(2, ((ListView) controller.get().findViewById(R.id.lstVideo)).getCount());
    }

    @Test
    public void siblingReplacesTheLastBreadcrumb() throws Exception {
        openNews();
        clickRow(folders, 1); // 地方新聞 has no sub-categories: the list stays
        ListView videos = items.findViewById(R.id.lstVideo);
        // 地方新聞 has no videos, so the video list empties and the tab count becomes "(0)".
        waitFor(() -> videos.getCount() == 0);
        assertEquals("/新聞節目/地方新聞", crumb(items));
        assertTrue(videoTab(items).endsWith("(0)"));
        assertEquals("國際新聞", folder(0).Name);

        // Clicking 國際新聞 from 地方新聞 gives /新聞節目/國際新聞, not /新聞節目/地方新聞/國際新聞, because the sibling
        // replaces the last segment.
        clickRow(folders, 0);
        waitFor(() -> folder(0).Vid.equals("-999"));
        assertEquals("/新聞節目/國際新聞", crumb(items));
    }
}
