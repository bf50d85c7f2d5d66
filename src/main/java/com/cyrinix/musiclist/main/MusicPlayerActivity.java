/*
 * Runs the main player screen: it shows the current track's name, icon and navigation buttons and
 * drives playback through PlayerService. The current track index lives in MusicConfig, which this
 * screen, the list screen and the service all read and write. The activity publishes itself
 * through Application.mainActivity so the service can push duration, position and button refreshes
 * back into it. Until onServiceConnected fills __service, the playback buttons change the index
 * and call startPlayerService, whose onStartCommand plays that track.
 */
package com.cyrinix.musiclist.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrinix.musiclist.resource.Constants;
import com.cyrinix.musiclist.resource.MusicConfig;
import com.cyrinix.musiclist.resource.MusicResource;
import com.cyrinix.musiclist.util.Application;

public class MusicPlayerActivity extends Activity
{
	private 		TextView			__musicName = null;
	private 		ImageView			__musicBg = null;
	private	 		ImageView			__btnMusicList = null;

	private 		ImageView			__btnPrevious = null;
	private 		ImageView			__btnPlay = null;
	private 		ImageView			__btnNext = null;
	
	private			ImageView			__musicIconBg = null;
	private			ImageView			__musicIcon = null;
	
	private 		SeekBar				__musicSeek = null;
	
	/**
	 * Request code for the list screen, matched again in onActivityResult.
	 */
	private	final   int					CATALOG_REQUEST = 0;
	private final   boolean				REGISTER_FLAG = true;
	
	/**
	 * Set true by onActivityResult only when a pick returns OK, and consumed by onShow on the
	 * following resume; onCreate clears it for a fresh instance.
	 */
	public 			static boolean		__bPlay = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        Application.setFullScreen(this);
        
        // Registered before any service starts, since the service reaches this screen only through
        // these statics.
        Application.mainActivity = this;
        Application.context = getApplicationContext();
        Application.res = getResources();
        
        setContentView(R.layout.main);
        initComponents();

        __bPlay = false;
    }
    
    private void initComponents()
    {
        __musicName = findViewById(R.id.music_name);
        
        __musicBg = findViewById(R.id.music_bg);
        
        __btnMusicList = findViewById(R.id.music_list);
        __btnMusicList.setOnClickListener(__musicListClick);
        
        __btnPrevious = findViewById(R.id.btn_previous);
        __btnPrevious.setOnClickListener(__previousClick);
        
        
        __btnPlay = findViewById(R.id.btn_play);
        __btnPlay.setOnClickListener(__playClick);
        
        __btnNext = findViewById(R.id.btn_next);
        __btnNext.setOnClickListener(__nextClick);
        
        __musicIconBg = findViewById(R.id.music_icon_bg);
        __musicIcon = findViewById(R.id.music_icon);
        
        __musicSeek = findViewById(R.id.music_seek);
        __musicSeek.setOnSeekBarChangeListener(__seekbarChange);
    }
    
    protected void onStart()
    {
    	super.onStart();
    }
    
	@Override
	protected void onResume() 
	{
		super.onResume();
		limitIndex();
		
		// Posted to the view queue rather than called directly, so that resizeToolbar reads view
		// sizes after layout instead of the zeros an unmeasured view reports.
		__musicBg.post(new Runnable()
		{
			public void run() 
			{
				onShow();
			}
		});
	}
	
	protected void onPause()
	{
		super.onPause();
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		// __service is only set once startPlayerService has bound it; unbinding and then stopping
		// ends the service and its playback along with this screen.
		if(__service != null){
			unbindService(__conn);
			this.stopService(__intent);
		}
	}
	
	private void onShow()
	{
    	resizeToolbar();
    	if(__bPlay){
    		// Used once, so a later resume does not play the pick again.
    		__bPlay = false;
			// onActivityResult runs before onResume, so a pick is seen here; with no service yet,
			// starting it plays the track from onStartCommand.
			if (__service == null) {
				startPlayerService();
			} else {
				__service.playCurrentMusic();
			}
    	}
    	enableButtons();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
		}
	}
    
	/**
	 * Stretches the title across the background width minus the list button, at the button's
	 * height: a 480 wide background and an 80 by 60 button give a 400 by 60 title.
	 */
	private void resizeToolbar()
	{
		int iWidth = __btnMusicList.getWidth();
		int iHeight = __btnMusicList.getHeight();
		
		int iTotalWidth = __musicBg.getWidth();
		
		ViewGroup.LayoutParams lp = __musicName.getLayoutParams();
		lp.width = iTotalWidth - iWidth;
		lp.height = iHeight;
		__musicName.setLayoutParams(lp);
		__musicName.setBackgroundResource(R.drawable.title_bg);
		__musicName.bringToFront();
		__btnMusicList.bringToFront();
	}
	
    private View.OnClickListener				__musicListClick = new View.OnClickListener()
    {
		public void onClick(View v) 
		{
			Intent intent = new Intent(Application.context, MusicListActivity.class);
			MusicPlayerActivity.this.startActivityForResult(intent, CATALOG_REQUEST);
		}
    };
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {  
    	if(requestCode == CATALOG_REQUEST){
    		// Cleared first so a cancelled pick never replays; a name that is not found leaves the
    		// index unchanged but still sets __bPlay, so the current track plays.
    		__bPlay = false;
    		if (resultCode == RESULT_OK)
    		{  
    			String sMusic = data.getCharSequenceExtra(Constants.SELECTED_MUSIC).toString();
				int iMusicIndex = MusicResource.Instance().indexOf(sMusic);
				if (iMusicIndex != -1){
					MusicConfig.setMusicIndex(iMusicIndex);
				}
				__bPlay = true;
    		}
    	}
    	super.onActivityResult(requestCode, resultCode, data);  
    } 
    
    private View.OnClickListener				__previousClick = new View.OnClickListener()
    {
		public void onClick(View v) 
		{
			playPrevious();
		}
    };
    
    public void playPrevious()
    {
    	// Without a service, the index is stepped here and startPlayerService plays it; with one,
    	// the service checks the first-track limit itself.
    	if(__service != null){
    		__service.playPrevious();
    	} else {
    		MusicConfig.musicIndexDown();
    		startPlayerService();
    	}
    }
    
    private View.OnClickListener				__nextClick = new View.OnClickListener()
    {
		public void onClick(View v) 
		{
			playNext();
		}
    };
    
    public void playNext()
    {
    	if(__service != null){
    		__service.playNext();
    	} else {
    		MusicConfig.musicIndexUp();
    		startPlayerService();
    	}
    }
    
    private SeekBar.OnSeekBarChangeListener			__seekbarChange = new SeekBar.OnSeekBarChangeListener()
    {
    	@Override
    	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
    	{
    		// Only user drags seek; progress pushed by the service's thread through
    		// setCurrentProgress has fromUser false and so never feeds back into seekTo.
    		if(__service != null && fromUser){
    			__service.seekTo(progress);
    		}
    	}
    	
    	@Override
    	public void onStartTrackingTouch(SeekBar seekBar) 
    	{
    		if (__service != null) {
    			// Playback is paused while dragging and restarted on release, even if it was
    			// paused before the drag.
    			__service.pauseMusic();
    		}
    	}
    	
    	@Override
    	public void onStopTrackingTouch(SeekBar seekBar) 
    	{
    		if (__service != null) {
    			__service.resumeMusic();
    		}
    	}
    };
    
    private View.OnClickListener				__playClick = new View.OnClickListener()
    {
		public void onClick(View v) 
		{
			if(__service == null)
			{
				startPlayerService();
			} else {
				// Toggles by the service state: STOP replays the current track, PLAYING pauses,
				// PAUSE resumes; enableButtons then swaps the play or pause image.
				switch(__service.getState())
				{
				case PlayerService.STATE_STOP:
					__service.playCurrentMusic();
					break;
				case PlayerService.STATE_PLAYING:
					__service.pauseMusic();
					break;
				case PlayerService.STATE_PAUSE:
					__service.resumeMusic();
					break;
				}
				enableButtons();
			}
		}
    };
    
    /**
     * Null until onServiceConnected and again after a disconnect; every caller checks it first.
     */
    private PlayerService				__service = null;
    private ServiceConnection 	        __conn = new ServiceConnection()
    {
		@Override
		public void onServiceDisconnected(ComponentName name) 
		{
			__service = null;
		}
			
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			__service = ((PlayerService.PlayerBinder) service).getService();	
			enableButtons();
		}
	};

	Intent __intent = null;
    private void startPlayerService()
	{
    	__intent = new Intent();
    	__intent.setClass(this, PlayerService.class);
        // Started as well as bound, so the service keeps running beyond the binding; each call on
        // a running service reaches onStartCommand again and plays the current index.
        startService(__intent);
        bindService(__intent, __conn, Context.BIND_AUTO_CREATE);
	}
    
    /**
     * Called by the service after track changes and completion as well as locally; previous greys
     * out at index 0, next at the last track, and pause shows only while playing.
     */
    public void enableButtons()
    {
    	int iCurrentIndex = MusicConfig.getMusicIndex();
    	if(iCurrentIndex == 0){
    		__btnPrevious.setImageResource(R.drawable.previous_disable);
    	} else {
    		__btnPrevious.setImageResource(R.drawable.previous);
    	}
    	
    	if(MusicResource.Instance().isTheLastMusic(iCurrentIndex)){
    		__btnNext.setImageResource(R.drawable.next_disable);
    	} else {
    		__btnNext.setImageResource(R.drawable.next);
    	}
    	
    	if(__service != null && __service.getState() == PlayerService.STATE_PLAYING){
    		__btnPlay.setImageResource(R.drawable.pause);
    	} else {
    		__btnPlay.setImageResource(R.drawable.play);
    	}
    	
    	String sMusicName = MusicResource.Instance().getMusicName(iCurrentIndex);
    	__musicName.setText(sMusicName);
    	
    	refreshIcon();
    }
    
    private void refreshIcon()
    {
    	int iCurrentIndex = MusicConfig.getMusicIndex();
    	
    	Bitmap bmpIcon = MusicResource.Instance().getMusicIcon(iCurrentIndex);
    	// A null icon keeps the image already shown; otherwise the saved layout width and height
    	// are written back after the bitmap is set.
    	if(bmpIcon != null){
			ViewGroup.LayoutParams lp = __musicIcon.getLayoutParams();
			int iOrigWidth = lp.width;
			int iOrigHeight = lp.height;
			__musicIcon.setImageBitmap(bmpIcon);
			lp = __musicIcon.getLayoutParams();
			lp.width = iOrigWidth;
			lp.height = iOrigHeight;
			__musicIcon.setLayoutParams(lp);
    	}
    	
    }
    
    private void showDialog()
    {
    	AlertDialog.Builder b = new AlertDialog.Builder(this);
    	b.setMessage(R.string.demo_message);
    	b.setTitle(R.string.demo_title);
    	b.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
    	{	
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
    	AlertDialog dlg = b.create();
    	dlg.show();
    }
    
	/**
	 * Both take milliseconds: the service passes the MediaPlayer duration here and the position
	 * once a second below, so seek bar progress is a position in milliseconds.
	 */
	public void setMaxProgress(int iMax)
	{
		__musicSeek.setMax(iMax);
	}
	
	public void setCurrentProgress(int iProgress)
	{
		__musicSeek.setProgress(iProgress);
	}
	
	private void limitIndex()
	{
		int iCurrentIndex = MusicConfig.getMusicIndex();
		
		// Clamps into 0 to count minus 1: with 5 tracks a stored 7 becomes 4 and -2 becomes 0;
		// with no tracks the result is -1.
		if(iCurrentIndex < 0 ){
			iCurrentIndex = 0;
		}
		
		int iMusicCount = MusicResource.Instance().musicCount();
		if (iCurrentIndex >= iMusicCount){
			iCurrentIndex = iMusicCount - 1;
		}
		
		MusicConfig.setMusicIndex(iCurrentIndex);
	}
}
