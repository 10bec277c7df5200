/*
 * Builds the request URLs for the audio API by filling format strings with the fixed DOMAIN and
 * the given arguments. AudioActivity posts the one from getAudioByProgramDate.
 */
package com.test.hlsapplication;

public class AudioRequestCommand{

    private static final String DOMAIN = "media-api.example";

    //取得所有廣播日期表
    public static String getAudioCate(){
        final String LIST_FORMAT = "http://%s/api/?cmd=cate";
        return String.format(LIST_FORMAT, DOMAIN);
    }

    //日期取廣播清單
    public static String getAudioByDate(String dateB, String dateE){
        final String LIST_FORMAT = "http://%s/api/?cmd=allaudios&dateb=%s&datee=%s";
        return String.format(LIST_FORMAT, DOMAIN, dateB, dateE);
    }

    //取得單一廣播在日期區間內的所有音檔資料
    public static String getAudioByProgramDate(String pvrid, String dateB, String dateE) {
        final String LIST_FORMAT = "http://%s/api/?cmd=searchaudio_byparent&pvrid=%s&dateb=%s&datee=%s";
        return String.format(LIST_FORMAT, DOMAIN, pvrid, dateB, dateE);
    }

    //VID 抓MP3
    public static String getAudioByVid(String vids) {
        final String LIST_FORMAT = "http://%s/api/?cmd=searchaudio_byvids&vids=%s";
        return String.format(LIST_FORMAT, DOMAIN, vids);
    }

    //主持人抓資料
    public static String getAudioByHost(String host, String dateB, String dateE) {
        final String LIST_FORMAT = "http://%s/api/?cmd=searchaudio_byhost&host=%s&dateb=%s&datee=%s";
        return String.format(LIST_FORMAT, DOMAIN, host, dateB, dateE);
    }
}
