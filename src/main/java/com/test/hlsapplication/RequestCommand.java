/*
 * Builds the HTTP URLs for the app's server calls: video category and lookup queries go to the
 * DOMAIN host, and notification and app-info endpoints go to NOTIFY_DOMAIN. Each method only
 * formats a string; the caller performs the request.
 */
package com.test.hlsapplication;

/**
 *
 *  ==== 所有 API interface URL  ====
 */
public class RequestCommand {
    // command
    private static final String DOMAIN = "203.0.113.10";
    /**
     * The methods that take pvid, pvids or vids insert that argument into the query exactly as
     * passed, with no encoding.
     */
    private static final String NOTIFY_DOMAIN = "203.0.113.20";

    // 產生原始分類名稱
    public static String getRootClass() {
        // API 4.0
        return String.format("http://%s/video_2017/api/index4_0.php?cmd=cate&pvid=3767205bcd683e93a47f", DOMAIN);
    }

    // 產生原始分類名稱裡的子目錄名稱
    public static String getChildClass(String pvid) {
        // API 4.0
        return String.format("http://%s/video_2017/api/index4_0.php?cmd=childcate&pvid=%s", DOMAIN, pvid);
    }

    // 產生原始指定分類的內容
    public static String getVediosInClass(String pvids) {
        // API 4.0
        return String.format("http://%s/video_2017/api/index4_0.php?cmd=searchvideo_byparent&pvids=%s", DOMAIN, pvids);
    }

    // 傳入 vids 取得多媒體的相關資訊
    public static String getVedioInfo(String vids) {
        // API 4.0
        return String.format("http://%s/video_2017/api/index4_0.php?cmd=searchvideo_byvids&vids=%s", DOMAIN, vids);
    }

    /**
     * This method and the next take no argument and target the message host, not the video API.
     */
    public static String getNotifyMessage() {
        return String.format("http://%s/XI/AppMessage/getValidNotifyMessages", NOTIFY_DOMAIN);
    }

    public static String getAppInfo() {
        return String.format("http://%s/XI/AppMessage/getAppInfo", NOTIFY_DOMAIN);
    }

    /**
     * Uses the same API script as the category queries, with the liveplaylist command.
     */
    public static String getLivePlayList(){
        return String.format("http://%s/video_2017/api/index4_0.php?cmd=liveplaylist", DOMAIN);
    }


}
