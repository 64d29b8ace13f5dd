/*
 * Plays short alert sounds from the app's assets and notification ringtones through one shared
 * instance. getInstance must be called first: it creates the singleton, builds a notification-type
 * RingtoneManager once, and on every call re-reads the selected tone index from preferences and
 * replaces the stored context. playAudio keeps at most one MediaPlayer, and the completion
 * listener releases it through stopAudio so a later call can create a fresh one. playRingtone and
 * stopRingtone use the stored index and do nothing when it is zero or below.
 */
package com.brivivan.m3c.Fn;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;

import com.brivivan.m3c.System.BriviVanApplication;

import java.io.IOException;

public class FnAudioPlay {	
	public static String Tag = "FnAudioPlay";
	private static FnAudioPlay mAudioinst = null;
	private static Context mContext;
	private static int index = 0;
	private static RingtoneManager rm;
	private MediaPlayer mediaPlayer;
	private String MUSIC_ALARM = "alarm.mp3"; 	
	private String MUSIC_ALERT = "alarm.mp3"; 
	private FnAudioPlay() {
		
	}
	
	public static FnAudioPlay getInstance(Context context) {
		if( mAudioinst == null ) {
			mAudioinst = new FnAudioPlay();
		}
		if (rm == null) {
			rm = new RingtoneManager(context);
			rm.setType(RingtoneManager.TYPE_NOTIFICATION);
			// Loading the cursor here lets later getRingtone calls resolve a position in the
			// notification-tone list.
			rm.getCursor();
		}
		
		// Re-read on each getInstance call with default 1, so a changed selection takes effect the
		// next time any caller fetches the instance; a value of 0 turns the ringtone methods into
		// no-ops.
		index = BriviVanApplication.getInstance().getPreference().getPreferenceIntValue("tone_select_index", 1);

		mContext = context;
		return mAudioinst;
	}
	
	public void playAudio(String music_file) {		
		// While a player exists this call does nothing, so a second sound never overlaps the
		// first.
		if( mediaPlayer == null ) {
			try {
				AssetManager assetManager = mContext.getAssets();
				AssetFileDescriptor afd = assetManager.openFd(music_file);
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				// Offset and length limit playback to this asset's region inside the shared
				// descriptor of the packed assets.
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				mediaPlayer.setOnCompletionListener(onCompletion);
				mediaPlayer.prepare();
				mediaPlayer.start();		
			} catch (IllegalArgumentException e) {
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A player that failed to start is released, so the next call tries again.
			if( mediaPlayer != null && !mediaPlayer.isPlaying() ) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}					
	}
	
	public void stopAudio() {
		if( mediaPlayer != null ) {
			mediaPlayer.stop();
			mediaPlayer.reset();    //不能少
			mediaPlayer.release();
			mediaPlayer = null;	
		}
		
	}
	
	/**
	 * On completion, stopAudio leaves mediaPlayer null, which is what lets playalarm or playalert
	 * start a new sound afterwards.
	 */
	MediaPlayer.OnCompletionListener onCompletion = new MediaPlayer.OnCompletionListener() {  
		@Override
		public void onCompletion(MediaPlayer mp) {
			stopAudio();
		}  
	};
	
	public void playalarm() {

		if (mediaPlayer == null || !mediaPlayer.isPlaying())
			playAudio(MUSIC_ALARM); 		
	}
	
	public void playalert() { 		
		if (mediaPlayer == null || !mediaPlayer.isPlaying())
			playAudio(MUSIC_ALERT); 		
	}
	
	public void playRingtone() {		
		if(index > 0 ) {
			rm.setStopPreviousRingtone(true);
			// The index is treated as a position in the notification-tone cursor loaded in
			// getInstance.
			Ringtone rt = rm.getRingtone(index);
			rt.play();
			
		}
		
	}
	
	public void stopRingtone() {
		if(index > 0 ) {
			rm.stopPreviousRingtone();
		}
		
	}
	
}
