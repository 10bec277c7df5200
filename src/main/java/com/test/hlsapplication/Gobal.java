package com.test.hlsapplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's shared state.
 */
public class Gobal {

    public enum LanguageType {zh_TW, zh_CN}

    public enum RunMode {TV, MOBIL}

    public static LanguageType CURRENT_LANGUAGE = LanguageType.zh_TW;
    public static RunMode CurrentRunMode = RunMode.MOBIL;

    public static List<ClassItem> rootClass = new ArrayList<>();
    public static List<AudioItem> audioHost = new ArrayList<>();
    public static Map<String, List<ClassItem>> historyClass = new HashMap<>();

    // 直播
    public static final String DIRECT_SHOW = "http://203.0.113.10/live/live.m3u8";
    public static String CURRENT_SHOW = DIRECT_SHOW;

    public static final String ACCOUNT_ID = "hlsapplication";
    public static final String POLICY_KEY = "hlsapplication";

    // 版本
    public static String APP_VERSION = "";
    public static String PUBLISH_DATE = "";
    public static String APP_VERSION_CURRENT = "";
    public static boolean APP_HAS_NEWVERSION = false;
    public static final String APP_URL = "http://203.0.113.20/XI/download/index.html";
    public static final String APP_TV_NONE_BROSWER_URL = "http://203.0.113.20/XI/download/hlsapplication-tv.apk";

    public static final String WEB_VIEW_URL = "http://203.0.113.20/XI/AppMessage/getNotifyMobile?lan=";

    /**
     * The video id of a pick is its HLS address (curhlsurl), so it plays as it is.
     */
    public static String parserNormalShow(String videoID) {
        return videoID.trim();
    }
}
