package com.test.hlsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Map;

public class RemoteRequestTest extends AppTestBase {

    @Test
    public void postsTheFormAndGivesAnEmptyBodyOnFailure() {
        RemoteRequest request = new RemoteRequest();
        assertTrue(request.requestPost(RequestCommand.getAppInfo(), Map.of("app", "android_tv")).contains("\"XAP03\":\"1.1\""));
        assertEquals("[]", request.requestPost(RequestCommand.getAppInfo(), null).trim());
        assertEquals("", request.requestPost("http://203.0.113.10/video_2017/api/index4_0.php?cmd=unknown", null));
    }
}
