package com.tutk.P2PCam264;

/** this is to handle audio info. */
public class AudioInfo {
    public String mId = "";     /** audio id */
    public String mUid = "";    /** camera uid */
    public String mMediaName = "";    /** media name */
    public String mType = "";    /** media type */
    public String mPlayTime = "";    /** play time span */
    public String mSize = "";   /** data size*/
    public String mS3key = "";    /** audio s3key for server. e.g. http://media.example/audio/DEVICE-UID/201707040323031787.mp3 */
    public String mCreated = "";    /** date time of audio created */
    public boolean mPlaying = false;    /** the auido is playing or not in the current time */
    
    /**
     * create AudioInfo object.
     */
    public AudioInfo(String id, String uid, String medianame, 
            String type, String playtime, String size,
            String s3key, String created)
    {
        // Every field, size and play time included, is kept as the raw string passed in.
        this.mId = id;
        this.mUid = uid;
        this.mMediaName = medianame;
        this.mType = type;
        this.mPlayTime = playtime;
        this.mSize = size;
        this.mS3key = s3key;
        this.mCreated = created;
        // A new entry always starts as not playing, whatever state an earlier object for the same
        // audio had.
        this.mPlaying = false;
    }
}
