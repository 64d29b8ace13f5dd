package com.tutk.P2PCam264;

/** this is to handle bitmap info. */
public class BmpInfo {
    public String url_path = "";    /** e.g. http://media.example/audio/DEVICE-UID/201707040323031787.mp3 */
    public String loc_path = "";   /** '/sdcard/' */
    
    /**
     * create BmpInfo object.
     * @param url url file path
     * @param loc local file path
     */
    public BmpInfo(String url, String loc)
    {
        // Both paths are stored as given; nothing checks that either exists or matches the other.
        this.url_path = url;
        this.loc_path = loc;
    }
}
