/*
 * Holds one video entry's text fields and subtitle values, plus the thumbnail and its load state,
 * which VedioImageTask and VedioItemAdapter both read and write.
 */
package com.test.hlsapplication;

import android.graphics.Bitmap;

public class VedioItem
{
    public String Vid;
    public String Pid;
    public String Name;
    public String Desc;
    public String ImgUrl;
    public String VedioId;
    public String VTT_EN;
    public String VTT_CN;
    public String VTT_TW;
    public Bitmap VedioImage;
    /**
     * Starts at NONE so the first getView for this item starts a download.
     */
    public ImageProce ImageLoad = ImageProce.NONE;

    /**
     * The id argument goes to Vid and vid goes to VedioId; vtt_tw comes before vtt_cn in the
     * parameter list, unlike the field order.
     */
    public VedioItem(String id, String pid, String name, String desc, String vid, String url, String vtt_en, String vtt_tw, String vtt_cn)
    {
        Vid = id;
        Pid = pid;
        Name = name;
        Desc = desc;
        VedioId = vid ;
        ImgUrl = url;
        VTT_EN = vtt_en;
        VTT_TW = vtt_tw;
        VTT_CN = vtt_cn;
    }

    public enum ImageProce
    {
        NONE,
        LOADING,
        COMPLETED
    }
}
