/*
 * Stores cameras and motion alerts for the viewer in a local SQLite file through an inner
 * SQLiteOpenHelper. It keeps one table of devices, matched by camid or dev_uid, and one table of
 * alerts, matched by user, camera_id and alert_id. Every table method gets a handle from the
 * helper for its own work, and no connection is kept in a field between calls. Alert rows hold one
 * video slot and three image slots, where an id of "0" marks an empty slot.
 * deleteAlertInfoByAlertId clears slots and drops a row once all four are "0", while
 * queryAlertInfo rebuilds MediaInfo lists from the filled slots and hands them to the
 * application's media core. Static helpers convert between Bitmap and PNG bytes for the snapshot
 * blob, and URL-encode text as UTF-8.
 */
package com.tutk.P2PCam264;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.brivivan.m3c.System.BriviVanApplication;
import com.tutk.IOTC.TkVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The class is to handle alert list and device list database for IOTCamViewer. */
public class DatabaseManager 
{
    public String Tag = "DatabaseManager";
    
    /**
     * Table names used in the inner helper's SQL and in most queries. Some methods spell them as
     * the literals "device" and "alertlist", so a rename must change those literals as well.
     */
    public static final String TABLE_DEVICE = "device";
    public static final String TABLE_ALERTLIST = "alertlist";

    
	/** It is a helper class to manage database creation and version management. */
    private class DatabaseHelper extends SQLiteOpenHelper 
    {
    	/**
    	 * SQLite file name inside the app's database directory. The version is passed to
    	 * SQLiteOpenHelper, which calls onUpgrade when a stored file has a lower version.
    	 */
    	private static final String DB_FILE = "IOTCamViewer.db";
        private static final int DB_VERSION = 7;

        private static final String SQLCMD_DROP_TABLE_DEVICE =
        		"drop table if exists " + TABLE_DEVICE + ";";
        private static final String SQLCMD_DROP_TABLE_ALERTLIST =
        		"drop table if exists " + TABLE_ALERTLIST + ";";

        /**
         * Device schema. camid and dev_uid carry no unique constraint, so lookups by them use
         * LIMIT 1 and updates change every matching row. snapshot holds the PNG bytes produced by
         * getByteArrayFromBitmap.
         */
        private static final String SQLCMD_CREATE_TABLE_DEVICE = 
                "CREATE TABLE " + TABLE_DEVICE + "("
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" // identifier
                + ", dev_name\t\t\t\tVARCHAR(30) NULL"
                + ", dev_uid\t\t\t\tVARCHAR(20) NULL" 
                + ", view_acc\t\t\t\tVARCHAR(30) NULL" 
                + ", dev_pwd\t\t\t\tVARCHAR(30) NULL" 
                + ", camid\t\t\t\tVARCHAR(30) NULL"
                + ", fwver\t\t\t\tVARCHAR(30) NULL"
                + ", bing_type\t\t\tVARCHAR(30) NULL"
                + ", resolution\t\t\tINTEGER" 
                + ", camera_channel\t\tINTEGER" 
                + ", snapshot\t\t\t\tBLOB" 
                + " );";
    	
        /**
         * Alert schema with one video slot (video_id, s3key, thumb_s3key) and three image slots
         * (img_idN, s3keyN, thumb_s3keyN). The cursor index arithmetic in queryAlertInfo relies on
         * each slot's three columns being listed together in the projection.
         */
        private static final String SQLCMD_CREATE_TABLE_ALERTLIST = 
                "CREATE TABLE " + TABLE_ALERTLIST + "("
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" // identifier
                + ", id\t\t\t\t\tNVARCHAR(30) NULL"
                + ", alert_id\t\t\t\tVARCHAR(20) NULL" 
                + ", alert_type\t\t\tVARCHAR(30) NULL" 
                + ", video\t\t\t\tVARCHAR(30) NULL" 
                + ", video_id\t\t\t\tVARCHAR(30) NULL" 
                + ", s3key\t\t\t\tVARCHAR(50) NULL"
                + ", thumb_s3key\t\t\tVARCHAR(100) NULL"
                + ", img\t\t\t\t\tVARCHAR(30) NULL" 
                + ", img_id1\t\t\t\tVARCHAR(30) NULL" 
                + ", s3key1\t\t\t\tVARCHAR(50) NULL" 
                + ", thumb_s3key1\t\t\tVARCHAR(100) NULL"
                + ", img_id2\t\t\t\tVARCHAR(30) NULL" 
                + ", s3key2\t\t\t\tVARCHAR(50) NULL" 
                + ", thumb_s3key2\t\t\tVARCHAR(100) NULL"
                + ", img_id3\t\t\t\tVARCHAR(30) NULL" 
                + ", s3key3\t\t\t\tVARCHAR(50) NULL" 
                + ", thumb_s3key3\t\t\tVARCHAR(100) NULL"
                + ", create_date\t\t\tVARCHAR(30) NULL"
                + ", user\t\t\t\t\tVARCHAR(30) NULL"
                + ", camera_id\t\t\tVARCHAR(30) NULL"
                + " );";
        
        public DatabaseHelper(Context context) 
        {
            super(context, DB_FILE, null, DB_VERSION);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) 
        {
            // Runs only when the database file does not exist yet, and creates both tables in the
            // same call.
            db.execSQL(SQLCMD_CREATE_TABLE_DEVICE);        
            db.execSQL(SQLCMD_CREATE_TABLE_ALERTLIST);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
            // drop all tables and create them again
            db.execSQL(SQLCMD_DROP_TABLE_DEVICE);
            db.execSQL(SQLCMD_DROP_TABLE_ALERTLIST);
            // Rebuilding through onCreate keeps the schema in one place. All stored devices,
            // snapshots and alerts are lost on every version change.
            onCreate(db);
        }
    }
    
 
    
    private DatabaseHelper mDbHelper;
    
    /**
     * Nothing is opened here. The file is created or upgraded on the first getReadableDatabase or
     * getWritableDatabase call made on the helper.
     */
    public DatabaseManager(Context context) 
    {
    	mDbHelper = new DatabaseHelper(context);
    }

    /**
     * Returns the helper's handle still open. Unlike the other methods here, it leaves closing the
     * handle to the caller.
     */
    public SQLiteDatabase getReadableDatabase()
    {
    	return mDbHelper.getReadableDatabase();
    }
    
	/**
	 * Inserts a device row and returns its new _id. insertOrThrow throws SQLException on failure
	 * instead of returning -1. camera_channel and snapshot stay NULL until
	 * updateDeviceChannelByUID and updateDeviceSnapshotByUID fill them.
	 */
	public long addDevice(String camname, String uid, String view_acc, 
	        String pwd, String camid, String fwver,
	        String bing_type, int resolution)
	{
		/* Open the database with write access and insert the values into the database. */	
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        values.put("dev_name",camname);
        values.put("dev_uid", uid); 
        values.put("view_acc", view_acc); 
        values.put("dev_pwd", pwd); 
        values.put("camid", camid); 
        values.put("fwver", fwver); 
        values.put("bing_type", bing_type); 
        values.put("resolution", resolution);

        long ret = db.insertOrThrow("device", null, values);
        
        db.close();
        
        return ret;	    
	}

	/**
	 * Despite its name, returns the stored resolution of the earliest row with this camid, or -1
	 * when no row matches. For example, a row saved by addDevice with resolution 2 yields 2.
	 * String.valueOf turns a null camid into the text "null", so it matches no ordinary row
	 * instead of throwing.
	 */
	public int queryDeviceInfoExist(String camid)
	{
	    int ret = -1;
	    
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        /* Query the database. */
        Cursor cursor = db.query(TABLE_DEVICE,
                new String[]{"_id", "resolution"}, // columns
                " camid = ?", 
                new String[]{String.valueOf(camid)}, // selection args
                null, // group by
                null, // having
                "_id ASC LIMIT 1"
                );
        
        // LIMIT 1 allows at most one pass, so when camid is duplicated the earliest inserted row
        // wins.
        while (cursor.moveToNext())
        {
            ret = cursor.getInt(1);
        }

        cursor.close();

        db.close();
        
        return ret;
	}
	
    /**
     * Rewrites every row with this camid and leaves resolution, channel and snapshot untouched. No
     * row is created when none matches.
     */
    public void updateDeviceInfoByCamID(String camname, String uid, String view_acc, 
            String pwd, String camid, String fwver,
            String bing_type)
    {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        values.put("dev_name",camname);
        values.put("dev_uid", uid); 
        values.put("view_acc", view_acc); 
        values.put("dev_pwd", pwd); 
        values.put("fwver", fwver); 
        values.put("bing_type", bing_type); 

        db.update("device", values, " camid = ?", new String[]{String.valueOf(camid)});
        
        db.close();
    }
    
    public void updateDeviceResolutionByCamID(String camid, int resolution)
    {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        
        values.put("resolution", resolution);
        
        db.update("device", values, " camid = ?", new String[]{String.valueOf(camid)});
        
        db.close();
    }
    
    /**
     * Deletes all rows that share this camid, together with their snapshots.
     */
    public void removeDeviceByCamID(String camid)
    {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        
        db.delete("device", " camid = ?", new String[]{String.valueOf(camid)});
        
        db.close();
    }
    
    /**
     * Removes one media item from an alert, or the whole alert. For media_type 1 or 3 it finds the
     * slot whose id equals video_img_id, marks that slot "0" with empty keys, and deletes the row
     * only when all four slots are then "0". Any other media_type deletes the alert row directly.
     * The application's media core is told of the same change in each case.
     */
    public void deleteAlertInfoByAlertId(String user, String cam_id, String id, 
            String video_img_id, int media_type)
    {
        boolean isDelete = false;
        int idx = -1;
        
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        
        if (media_type == 1 ||
                media_type == 3 )
        {
            Cursor cursor = db.query( TABLE_ALERTLIST, 
                    new String[] { "_id", "id", "alert_id", 
                    "alert_type", "video", "video_id", "s3key", "thumb_s3key",
                    "img", "img_id1", "s3key1", "thumb_s3key1",
                    "img_id2", "s3key2", "thumb_s3key2",
                    "img_id3", "s3key3", "thumb_s3key3",
                    "create_date" },
                    " user = ? and camera_id = ? and alert_id = ?", 
                    new String[] { String.valueOf(user), String.valueOf(cam_id), String.valueOf(id) }, // selection args
                    null, // group by
                    null, // having
                    "_id ASC LIMIT 1"   );
            
            String mv_id = "";
            String i_id1 = "";
            String i_id2 = "";
            String i_id3 = "";
            
            // Reads at most one row because of LIMIT 1. A row with no slot matching video_img_id
            // is skipped by continue, which leaves idx at -1.
            while (cursor.moveToNext()) 
            { 
                mv_id = cursor.getString( 5 );
                
                i_id1 = cursor.getString( 9 );
                i_id2 = cursor.getString( 12 );
                i_id3 = cursor.getString( 15 );

                // Slots are tested video first, then images 1 to 3, and only the first match is
                // cleared. An id repeated in two slots is therefore cleared one slot per call.
                // Each id column must be non-NULL, since equals is called on it.
                if ( mv_id.equals( video_img_id ) )
                {   // remove video
                    mv_id = "0";
                    idx = 0;
                }
                else if ( i_id1.equals( video_img_id ) )
                {   // remove image1
                    i_id1 = "0";
                    idx = 1;
                }
                else if ( i_id2.equals( video_img_id ) )
                {   // remove image2
                    i_id2 = "0";
                    idx = 2;
                }
                else if ( i_id3.equals( video_img_id ) )
                {   // remove image3
                    i_id3 = "0";
                    idx = 3;
                }
                else
                {
                    continue;
                }

                // Counts the empty slots after the clear. Example: video_id "0", img_id1 "A",
                // img_id2 "0", img_id3 "0"; deleting "A" gives a count of 4 and the row is
                // deleted. Had img_id2 been "B", the count would be 3 and only slot 1 would be
                // cleared.
                int invalid_count = 0;
                
                if( mv_id.equals( "0" ) )
                {
                    invalid_count++;
                }
                
                if( i_id1.equals( "0" ) )
                {
                    invalid_count++;
                }
                
                if( i_id2.equals( "0" ) )
                {
                    invalid_count++;
                }
                
                if( i_id3.equals( "0" ) )
                {
                    invalid_count++;
                }
                
                
                if ( invalid_count == 4 )
                {   // delete alert
                    isDelete = true;
                }
                
                break;
            }

            cursor.close();
            
    	    db.close();
        }
        else
        {
            // Other media types skip the slot check and remove the whole alert.
            isDelete = true;
        }
        
        if ( isDelete == true )
        {
        	db = mDbHelper.getWritableDatabase();
            db.delete( TABLE_ALERTLIST, " user = ? and camera_id = ? and alert_id = ?",
                    new String[] { String.valueOf(user), String.valueOf(cam_id), String.valueOf(id) });
            db.close();
            
            // The media core is notified with the alert id alone, matching the whole-row deletion
            // above.
            BriviVanApplication.getInstance().getBriviVanMediaCore().deleteAlertInfo( id );
        }
        else
        {
            // idx stays -1 when no row or no slot matched. In that case neither the table nor the
            // media core changes.
            if( idx >= 0 )
            {
                ContentValues values = new ContentValues();
                // The cleared slot gets id "0", the empty marker that queryAlertInfo skips, plus
                // empty keys. The boolean passed to the media core is true only for the video
                // slot.
                if( idx == 0 )
                {
                    values.put( "video_id", "0" );
                    values.put( "s3key", "" );
                    values.put( "thumb_s3key", "" );
                    
                    BriviVanApplication.getInstance().getBriviVanMediaCore().deleteAlertInfo( id, video_img_id, true );
                }
                else if( idx == 1 )
                {
                    values.put( "img_id1", "0" );
                    values.put( "s3key1", "" );
                    values.put( "thumb_s3key1", "" );
                    
                    BriviVanApplication.getInstance().getBriviVanMediaCore().deleteAlertInfo( id, video_img_id, false );
                }
                else if( idx == 2 )
                {
                    values.put( "img_id2", "0" );
                    values.put( "s3key2", "" );
                    values.put( "thumb_s3key2", "" );
                    
                    BriviVanApplication.getInstance().getBriviVanMediaCore().deleteAlertInfo( id, video_img_id, false );
                }
                else if( idx == 3 )
                {
                    values.put( "img_id3", "0" );
                    values.put( "s3key3", "" );
                    values.put( "thumb_s3key3", "" );
                    
                    BriviVanApplication.getInstance().getBriviVanMediaCore().deleteAlertInfo( id, video_img_id, false );
                }
                
                db = mDbHelper.getWritableDatabase();

                db.update( TABLE_ALERTLIST, values, " user = ? and camera_id = ? and alert_id = ?",
                        new String[] { String.valueOf(user), String.valueOf(cam_id), String.valueOf(id) });
                db.close();
            }
        }
    }
    
	/**
	 * Inserts one alert row and returns its _id, throwing SQLException on failure. Empty slots
	 * must carry id "0", because queryAlertInfo and deleteAlertInfoByAlertId treat "0" as empty
	 * and call equals on the id columns. The id column is not set here.
	 */
	public long addAlertInfo(String alert_id, String alert_type, String video, String video_id, String s3key, String thumb_s3key,
	        String img, 
			String img_id1, String s3key1, String thumb_s3key1,
			String img_id2, String s3key2, String thumb_s3key2,
			String img_id3, String s3key3, String thumb_s3key3,
			String create_date, String user, String camera_id)
	{
		/* Open the database with write access and insert the values into the database. */	
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        values.put("alert_id", alert_id);
        values.put("alert_type", alert_type);
        values.put("video", video);
        values.put("video_id", video_id);

        values.put("s3key", s3key);	
        values.put("thumb_s3key", thumb_s3key);
        
        values.put("img", img);

        values.put("img_id1", img_id1);
        values.put("s3key1", s3key1);
        values.put("thumb_s3key1", thumb_s3key1);
        
        values.put("img_id2", img_id2);
        values.put("s3key2", s3key2);
        values.put("thumb_s3key2", thumb_s3key2);
        
        values.put("img_id3", img_id3);
        values.put("s3key3", s3key3);
        values.put("thumb_s3key3", thumb_s3key3);
        
        values.put("create_date", create_date);
        values.put("user", user);
        values.put("camera_id", camera_id);
        
        long ret = db.insertOrThrow("alertlist", null, values);
        
        db.close();
        
        return ret;	    
	}
	
	/**
	 * Loads up to 100 alerts of one user, lowest _id first, into the application's media core.
	 * Rows without any slot other than "0" are skipped, as are alerts whose camera_id yields no
	 * camera name. Nothing is returned, so results reach callers only through the media core.
	 */
	public void queryAlertInfo(String user)
	{
	    SQLiteDatabase db = mDbHelper.getWritableDatabase();

        /* Query the database. */
        Cursor cursor = db.query(TABLE_ALERTLIST,
                new String[]{"_id", "id", "alert_id", 
                        "alert_type", "video", "video_id", "s3key", "thumb_s3key",
                        "img", "img_id1", "s3key1", "thumb_s3key1",
                        "img_id2", "s3key2", "thumb_s3key2",
                        "img_id3", "s3key3", "thumb_s3key3",
                        "create_date", "camera_id" }, // columns
                " user = ?", 
                new String[]{String.valueOf(user)}, // selection args
                null, // group by
                null, // having
                "_id ASC LIMIT 100" // at most 100 alerts, the first stored
                );
        
        
        while ( cursor.moveToNext() )
        {
            String alert_id = cursor.getString(2);
            String alert_type = cursor.getString( 3 );

            int idx = 0;
            List<MediaInfo> videos = null;
            List<MediaInfo> images = null;
            
            // A filled video slot makes this a video alert, and the image slots are then not read.
            // Images are used only when video_id is "0".
            if( !cursor.getString(5).equals("0") )
            {   // video
                {
                    String vid = cursor.getString(5);
                    String vs3key = cursor.getString(6);
                    String vts3key = cursor.getString(7);
                    if(!vid.equals("0"))
                    {
                        if( videos == null )
                        {
                            videos = Collections.synchronizedList( new ArrayList<MediaInfo>() );
                        }

                        MediaInfo media = new MediaInfo( vid, vs3key, vts3key );
                        videos.add( media );
                        
                        idx++;
                    }
                }
            }
            else
            {   // image
                // Holds when at least one of the three image ids is not "0".
                if( !cursor.getString(9).equals("0") ||
                        !cursor.getString(12).equals("0") ||
                        !cursor.getString(15).equals("0"))
                {   // image
                    images = Collections.synchronizedList( new ArrayList<MediaInfo>() );
                    
                    // Each image slot is three adjacent projection columns starting at 9. i=0
                    // reads 9, 10 and 11; i=1 reads 12, 13 and 14; i=2 reads 15, 16 and 17. Empty
                    // slots are skipped, so the list keeps slot order without gaps.
                    for( int i = 0; i < 3; i++ )
                    {
                        String iid = cursor.getString( 3 * i + 9 );
                        String is3key = cursor.getString( 3 * i + 9 + 1 );
                        String its3key = cursor.getString( 3 * i + 9 + 2 );
                        if(!iid.equals("0"))
                        {
                            if( images == null )
                            {
                                images = Collections.synchronizedList( new ArrayList<MediaInfo>() );
                            }
                            
                            MediaInfo media = new MediaInfo( iid, is3key, its3key );
                            images.add( media );
                        }
                    }
                    
                    idx++;
                }
                else
                {   // no video and no image left
                    continue;
                }
            }
            
           
            String alert_create = cursor.getString(18);

            String camera_id = cursor.getString( 19 );
            // The name is looked up from the camera core for each row. A null name leaves this
            // alert out of the media core.
            String camera_name = BriviVanApplication.getInstance().getBriviVanCameraCore().getCameraNameByCameraId( camera_id );
            if( camera_name != null )
            {
                alert_type.equals("2");
                BriviVanApplication.getInstance().getBriviVanMediaCore().addAlert( alert_id, alert_type,
                        videos, images, alert_create, false, camera_id, camera_name );
            }
        }

        cursor.close();

        db.close();
	}
	
    /** UTF-8 Encode */
    public static String EncodeUTF8 ( String content )
    {
        // Returns "" instead of throwing when UTF-8 is unsupported. URLEncoder form-encodes, so "a
        // b" becomes "a+b" and non-ASCII characters become %XX escapes of their UTF-8 bytes.
        String ret = "";
        try {
            ret = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
    /** UTF-8 Decode */
    public static String DecodeUTF8 ( String content )
    {
        // Reverses EncodeUTF8, so "a+b" becomes "a b". Returns "" if UTF-8 is unsupported.
        // Malformed escapes make URLDecoder throw IllegalArgumentException, which is not caught
        // here.
        String ret = "";
        try {
            ret = URLDecoder.decode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        return ret;
    }

    
	/** convert to bitmap from byte array */
	public static Bitmap getBitmapFromByteArray( byte[] byts ) 
	{
		// BitmapFactory returns null when the bytes are not a decodable image, and
		// queryDeviceSnapshotByCamID passes that null on.
		InputStream is = new ByteArrayInputStream(byts);
		return BitmapFactory.decodeStream(is);
	}
    
	/**
	 * Updates every row with this dev_uid. Devices are matched by UID here but by camid in the
	 * other update methods, so both columns must stay consistent for a device.
	 */
	public void updateDeviceChannelByUID(String dev_uid, int ch) {

	    SQLiteDatabase db = mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("camera_channel", ch);

        db.update("device", values, "dev_uid = ?", new String[]{String.valueOf(dev_uid)});
        
        db.close();
	}
	
	/**
	 * Stores the PNG bytes from getByteArrayFromBitmap, which recycles sht on SDK 8 and above, so
	 * the caller must not draw sht afterwards. A null or recycled bitmap stores NULL.
	 */
	public void updateDeviceSnapshotByUID(String dev_uid, Bitmap sht) {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        
        values.put("snapshot", getByteArrayFromBitmap(sht));
        
        db.update("device", values, "dev_uid = ?", new String[]{String.valueOf(dev_uid)});
        
        db.close();
    }
	
    /**
     * Stores already encoded bytes as they are, with no bitmap conversion and no recycling.
     */
    public void updateDeviceSnapshotByUID(String dev_uid, byte[] sht) {
        
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        
        values.put("snapshot", sht);
        
        db.update("device", values, "dev_uid = ?", new String[]{String.valueOf(dev_uid)});
        
        db.close();
    }
    
    /**
     * Returns null when there is no row, the blob is NULL, or it cannot be decoded.
     */
    public Bitmap queryDeviceSnapshotByCamID(String camid) {

        Bitmap ret = null;
        
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        /* Query the database. */
        Cursor cursor = db.query(TABLE_DEVICE,
                new String[]{"_id", "snapshot"}, // columns
                " camid = ?", 
                new String[]{String.valueOf(camid)}, // selection args
                null, // group by
                null, // having
                "_id ASC LIMIT 1"
                );
        
        while (cursor.moveToNext())
        {
            // A NULL blob keeps ret null; addDevice leaves the column NULL until a snapshot is
            // saved.
            byte[] byts = cursor.getBlob(1);
            if( byts != null )
            {
                ret = getBitmapFromByteArray( byts );
            }
            
            break;
        }

        cursor.close();

        db.close();
        
        return ret;
    }

    
    
	/** get byte array from bitmap */
    public static byte[] getByteArrayFromBitmap(Bitmap bitmap)
    {
        byte[] result = null;
        
        // Null or recycled input returns null, which the snapshot update then stores as NULL.
        if( bitmap == null || bitmap.isRecycled() == true)
        {
            return result;
        }
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        
        // On SDK 8 and above the bitmap is compressed at full size and the caller's bitmap is then
        // recycled. Below that it is first scaled to 320x180 and the scaled bitmap is recycled.
        // PNG is lossless, so the quality argument 0 has no effect.
        if( TkVersion.getSdkInt() >= 8 )
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            
            if (bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }

        }
        else
        {
            Bitmap bmp = getScaleBitmap( bitmap );
            bmp.compress(Bitmap.CompressFormat.PNG, 0, bos);

            if ( bmp != null && !bmp.isRecycled())
            {
                bmp.recycle();
            }
            
        }
        
        result = bos.toByteArray();
        
        return result;
    }
    
    /***
     * return a bitmap, which with width = 320 and height = 180
     * @param bitmap : bitmap.
     * @return a bitmap
     */
    public static Bitmap getScaleBitmap(Bitmap bitmap)
    {
        // get width and height of the picture.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // fixed value.
        int DEFAULT_W = 320;
        int DEFAULT_H = 180;
        // set scale ratio to do bitmap to compress.
        float scaleWidth = ((float) DEFAULT_W) / width;
        // Each axis is scaled on its own to reach 320x180, so the aspect ratio holds only for 16:9
        // input. 640x360 gives factors 0.5 and 0.5, while 400x400 gives 0.8 and 0.45 and is
        // stretched to the same 320x180.
        float scaleHeight = ((float) DEFAULT_H) / height;
        // compress width / height by reset ratio.
        Matrix matrix = new Matrix();
        // The filter flag passed to createBitmap smooths the resampled pixels. The input bitmap is
        // not recycled by this method.
        matrix.postScale(scaleWidth, scaleHeight);
        // return a compressed bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
