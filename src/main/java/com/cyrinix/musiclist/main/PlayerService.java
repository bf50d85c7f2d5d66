/*
 * Plays one asset track at a time through a single MediaPlayer, choosing it by the index in
 * MusicConfig and reporting back through Application.mainActivity. The activity starts and binds
 * it; each onStartCommand plays the current index, and the first one also starts the progress
 * thread. __state follows STOP, PLAYING and PAUSE, and clearPlayer releases the player and, if one
 * existed, returns the state to STOP. When a track ends, playback moves to the next one, or stops
 * after the last.
 */
package com.cyrinix.musiclist.main;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.cyrinix.musiclist.resource.MusicConfig;
import com.cyrinix.musiclist.resource.MusicResource;
import com.cyrinix.musiclist.util.Application;

import java.io.IOException;

public class PlayerService extends Service
{
	private  MediaPlayer    	__player = null;
	public static final int     STATE_STOP 		= 0X0000;
	public static final int     STATE_PLAYING 	= 0X0001;
	public static final int     STATE_PAUSE		= 0X0002;
	
	/**
	 * Becomes PLAYING only after start succeeds in playMusic; the progress thread reads it from
	 * its own thread.
	 */
	private 		int				__state;

	public void initState(){
		__state = STATE_STOP;		
	}
	
	public int getState(){
		return __state;
	}
	
	private final   IBinder 	__binder = new PlayerBinder();
	
	class PlayerBinder extends Binder{		
		PlayerService getService(){		
			return PlayerService.this;	
		}		
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return __binder;
	}	
	
	@Override
	public void onCreate() {
		super.onCreate();
		clearPlayer();
		initState();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		clearPlayer();
		// The interrupt makes the thread's sleep throw, which ends its loop.
		__thread.interrupt();
		System.out.println("service onDestroy");
	}
	
	/**
	 * Polls once a second and pushes the position only while playing, until onDestroy interrupts it.
	 */
	private Thread __thread = new Thread()
	{
		public void run() {
			while (true) {
                try {
                    sleep(1000);
                    if (__state == STATE_PLAYING && __player != null) {
                        try {
                            int iCurrentPosition = __player.getCurrentPosition();
                            // Position in milliseconds; an exception on one tick is printed and
                            // the loop goes on.
                            Application.mainActivity.setCurrentProgress(iCurrentPosition);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                catch (InterruptedException e) {
                    return;
                }
            }
		}
	};
	
	private MediaPlayer.OnCompletionListener			__completeListener = new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mp) 
		{
			int iCurrentIndex = MusicConfig.getMusicIndex();
			// After the last track the player is released and the bar is reset to 0; otherwise
			// playNext advances the stored index.
			if(MusicResource.Instance().isTheLastMusic(iCurrentIndex)){
				clearPlayer();
				Application.mainActivity.setCurrentProgress(0);
			} else {
				playNext();
			}
			Application.mainActivity.enableButtons();
		}
	};
	
	public void clearPlayer()
	{
		if(__player != null){
			try{
				__player.stop();
			} catch (Exception ex){
				ex.printStackTrace();
			}
			// Released even when stop throws, so no player is left behind unreleased.
			__player.release();
			__player = null;
			initState();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		playCurrentMusic();
		// the progress thread may only be started once per service instance
		if (__thread.getState() == Thread.State.NEW) {
			__thread.start();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void playCurrentMusic()
	{
    	int iCurrentMusic = MusicConfig.getMusicIndex();
    	playMusic(iCurrentMusic);
	}
	
	private void playMusic(int index)
	{
		try
		{
			String sAudio = MusicResource.Instance().getMusicFile(index);
			// An empty name returns before the old player is touched, so whatever was playing
			// keeps playing and the buttons are not refreshed.
			if("".equals(sAudio)){
				return;
			}
			this.clearPlayer();
			
			__player = new MediaPlayer();
			__player.setLooping(false);
			__player.setOnCompletionListener(__completeListener);
			__player.reset();
			
			AssetFileDescriptor afd = Application.loadAssetFileDesc(sAudio);
			// The offset and length select this asset's bytes inside the descriptor's file; the
			// descriptor can be closed once the data source is set.
			__player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			__player.prepare();
			__player.start();
			
			Application.mainActivity.setMaxProgress(__player.getDuration());
			// If any step above throws IOException, the state stays STOP, yet the buttons below
			// still refresh.
			__state = STATE_PLAYING;
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		Application.mainActivity.enableButtons();
	}
	
	public void playPrevious()
	{
		int iCurrentIndex = MusicConfig.getMusicIndex();
		// Nothing happens at index 0; otherwise the stored index moves down one, say from 3 to 2,
		// before that track plays.
		if(iCurrentIndex == 0){
			return;
		} else {
			MusicConfig.setMusicIndex(--iCurrentIndex);
			clearPlayer();
			playMusic(iCurrentIndex);
			Application.mainActivity.enableButtons();
		}
	}
	
	public void playNext()
	{
		int iCurrentIndex = MusicConfig.getMusicIndex();
		// Mirror of playPrevious: the last track is the limit, and the index moves up one.
		if(MusicResource.Instance().isTheLastMusic(iCurrentIndex)){
			return;
		} else {
			MusicConfig.setMusicIndex(++iCurrentIndex);
			clearPlayer();
			playMusic(iCurrentIndex);
			Application.mainActivity.enableButtons();
		}
	}
	
	/**
	 * These three do nothing once clearPlayer has released the player.
	 */
	public void pauseMusic()
	{
		if(__player == null){
			return;
		}
		__player.pause();
		__state = STATE_PAUSE;
	}
	
	public void resumeMusic()
	{
		if(__player == null){
			return;
		}
		__player.start();
		__state = STATE_PLAYING;
	}
	
	public void seekTo(int iPosition)
	{
		if(__player == null){
			return;
		}
		// Position in milliseconds, the unit of the activity's seek bar.
		__player.seekTo(iPosition);
	}
}
