package com.test.hlsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

public class DonwloadActivityTest extends AppTestBase {

    @Test
    public void downloadsThePackageAndOpensTheInstaller() throws Exception {
        // as on a device, the public Downloads folder lies in the external storage
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DonwloadActivity activity = Robolectric.buildActivity(DonwloadActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.test.hlsapplication.fileprovider", install.getData().getAuthority());
        File file = new File(downloads, "hlsapplication-tv.apk");
        assertEquals(new File("stubs/server/data/files/XI/download/hlsapplication-tv.apk").length(), file.length());
        assertEquals("檔案大小 : " + file.length() + " Byte", ((TextView) activity.findViewById(R.id.tv_length)).getText().toString());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pBar)).getProgress());
    }

    @Test
    public void refusedPermissionClosesWithCancel() {
        DonwloadActivity activity = Robolectric.buildActivity(DonwloadActivity.class).setup().get();
        activity.onRequestPermissionsResult(255, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(DonwloadActivity.CANCEL_DOWN_LOAD, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backCancelsTheDownload() {
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DonwloadActivity activity = Robolectric.buildActivity(DonwloadActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.downloadTask.isCancelled());
        assertTrue(activity.isFinishing());
    }
}
