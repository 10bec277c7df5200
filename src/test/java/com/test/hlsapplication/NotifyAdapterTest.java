package com.test.hlsapplication;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class NotifyAdapterTest extends AppTestBase {

    @Test
    public void listsTitleAndContent() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        NotifyAdapter adapter = new NotifyAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(new NotifyClass("停播通知", "今晚十點維修"), new NotifyClass("新節目", "週一首播")));
        list.setAdapter(adapter);
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, list);
        assertEquals("新節目", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("週一首播", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
    }
}
