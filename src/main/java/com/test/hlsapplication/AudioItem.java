/*
 * Holds one audio program entry as plain public strings, plus a factory for a marker row.
 */
package com.test.hlsapplication;

public class AudioItem {

    //vrid , hostid , hostName ,ProgName ,Week
    public String Vrid;
    public String HostId;
    public String HostName;
    public String ProgName;
    public String Week;

    public AudioItem(String vrid, String hostid, String hostName, String progName, String week) {
        this.Vrid = vrid;
        this.HostId = hostid;
        this.HostName = hostName;
        this.ProgName = progName;
        this.Week = week;
    }

    /**
     * Stores "-999" in HostId and the caller's _vrid as Vrid; the marked colour and the ignored
     * click elsewhere test Vrid.
     */
    public static AudioItem addGobackItem(String _vrid, String _progName){
        return  new AudioItem(_vrid, "-999", "", _progName, "");
    }
}
