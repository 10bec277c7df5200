/*
 * Holds one class entry: ids, a name and subtitle values per language, plus vtt_url, which the
 * constructor leaves null.
 */
package com.test.hlsapplication;

public class ClassItem {

    //VID , PID , Name , 英 、中 、簡
    public String Vid;
    public String Pid;
    public String Name;
    public String VTT_TW;
    public String VTT_CN;
    public String VTT_EN;

    public String vtt_url;

    /**
     * Takes the subtitle arguments in the order en, tw, cn, which differs from the field order.
     */
    public ClassItem(String vid, String pid, String name, String vtt_en, String vtt_tw, String vtt_cn) {
        this.Vid = vid;
        this.Pid = pid;
        this.Name = name;
        this.VTT_EN = vtt_en;
        this.VTT_TW = vtt_tw;
        this.VTT_CN = vtt_cn;
    }

    /**
     * Sets Vid to "-999", which ClassItemAdapter draws in the marked colour; the subtitle fields
     * are empty strings.
     */
    public static ClassItem addGobackItem(String _pid, String _className){
        return  new ClassItem("-999", _pid, _className, "", "", "");
    }
}
