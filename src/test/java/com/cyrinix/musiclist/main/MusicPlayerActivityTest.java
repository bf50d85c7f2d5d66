/*
 * Runs the player screen and PlayerService together under Robolectric, checking the title, icon,
 * buttons and seek bar against the track index that MusicConfig stores. setUp registers the three
 * assets with ShadowMediaPlayer and makes bindService hand out a service that the test builds
 * itself. The activity's startService calls are only recorded, so a test calls deliverStart to run
 * onStartCommand. The looper runs nothing until idle or idleFor is called. The bar's maximum gives
 * the track's length in milliseconds, which tells the tests which track is loaded.
 */
package com.cyrinix.musiclist.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrinix.musiclist.resource.MusicConfig;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the player does, run as Android would run it: the test creates PlayerService, hands its
 * binder to bindService and delivers the start that the player asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest
{
	/**
	 * Asset names in catalog order; the index into this array sets each track's length in setUp.
	 */
	private static final String[] AUDIO = {"low.wav", "middle.wav", "high.wav"};
	
	private final android.app.Application __app = RuntimeEnvironment.getApplication();
	private ServiceController<PlayerService> __service;
	private ActivityController<MusicPlayerActivity> __controller;
	/**
	 * Set by the create listener to the most recently created MediaPlayer; it stays null while the
	 * service has created none.
	 */
	private MediaPlayer __mediaPlayer;
	
	@Before
	public void setUp() throws Exception
	{
		// Stands in for the decoder: track i lasts (i + 1) seconds, so the bar's maximum tells
		// which asset plays.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
		// Each data source is keyed by the asset's start offset, so the three files get three
		// different keys. openFd throws for an asset that is stored compressed.
		for (int i = 0; i < AUDIO.length; i++){
			AssetFileDescriptor afd = __app.getAssets().openFd(AUDIO[i]);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()),
					new ShadowMediaPlayer.MediaInfo(1000 * (i + 1), 0));
		}
		// Keeps the player that the service creates, so the tests can read its position and shadow
		// state.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> __mediaPlayer = player);
		__service = Robolectric.buildService(PlayerService.class).create();
		// From here on, the activity's bindService gets the binder of the service built above
		// rather than a second instance.
		shadowOf(__app).setComponentNameAndServiceForBindService(new ComponentName(__app, PlayerService.class),
				__service.get().onBind(null));
	}
	
	@After
	public void tearDown()
	{
		// Destroying the service releases its player and ends its progress thread, as
		// closingThePlayerStopsTheService checks.
		__service.destroy();
	}
	
	private MusicPlayerActivity startPlayer()
	{
		// setup() takes the activity through create, start and resume, and idle then runs anything
		// it posted.
		__controller = Robolectric.buildActivity(MusicPlayerActivity.class).setup();
		idle();
		return __controller.get();
	}
	
	private static void idle()
	{
		// Runs only the main-looper tasks that are due now; the clock does not move.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** What Android does with the player's startService: delivers onStartCommand. */
	private void deliverStart()
	{
		// Reads the next startService intent that was recorded; when there is none this is null,
		// and the next line throws.
		Intent intent = shadowOf(__app).getNextStartedService();
		assertEquals(PlayerService.class.getName(), intent.getComponent().getClassName());
		__service.withIntent(intent).startCommand(0, 1);
		idle();
	}
	
	private void click(int id)
	{
		__controller.get().findViewById(id).performClick();
		idle();
	}
	
	private int imageOf(int id)
	{
		ImageView view = __controller.get().findViewById(id);
		// Gives the drawable resource the image came from, e.g. previous_disable when the first
		// track is shown.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
	
	private String title()
	{
		return ((TextView)__controller.get().findViewById(R.id.music_name)).getText().toString();
	}
	
	private int iconPixel()
	{
		ImageView icon = __controller.get().findViewById(R.id.music_icon);
		// Pixel (1, 1) tells the icon assets apart by colour.
		return ((BitmapDrawable)icon.getDrawable()).getBitmap().getPixel(1, 1);
	}
	
	private SeekBar seekBar()
	{
		return __controller.get().findViewById(R.id.music_seek);
	}
	
	private int state()
	{
		return __service.get().getState();
	}
	
	@Test
	public void startShowsTheStoredTrack()
	{
		MusicPlayerActivity player = startPlayer();
		// With nothing stored the index reads 0, so the first track shows with previous disabled.
		// The title's width is whatever the bar leaves beside the list button.
		assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("Low Tone", title());
		int iTitleWidth = player.findViewById(R.id.music_bg).getWidth() - player.findViewById(R.id.music_list).getWidth();
		assertEquals(iTitleWidth, player.findViewById(R.id.music_name).getLayoutParams().width);
		assertEquals(0xffc03030, iconPixel());
		assertEquals(R.drawable.previous_disable, imageOf(R.id.btn_previous));
		assertEquals(R.drawable.next, imageOf(R.id.btn_next));
		assertEquals(R.drawable.play, imageOf(R.id.btn_play));
	}
	
	@Test
	public void storedIndexOutlivesThePlayerAndIsClampedOnResume()
	{
		startPlayer();
		// The index lives in preferences, so it survives the destroy below and the next activity
		// reads 1.
		MusicConfig.setMusicIndex(1);
		__controller.pause().stop().destroy();
		startPlayer();
		assertEquals("Middle Tone", title());
		// Its icon attribute is empty, so default_icon.png shows.
		assertEquals(0xffa0a030, iconPixel());
		assertEquals(R.drawable.previous, imageOf(R.id.btn_previous));
		
		// 7 is past the three-track catalog, so resume clamps the index to 2, the last track.
		MusicConfig.setMusicIndex(7);
		__controller.pause().resume();
		idle();
		assertEquals(2, MusicConfig.getMusicIndex());
		assertEquals("High Tone", title());
		assertEquals(R.drawable.next_disable, imageOf(R.id.btn_next));
	}
	
	private ShadowActivity.IntentForResult openList()
	{
		click(R.id.music_list);
		ShadowActivity.IntentForResult request = shadowOf(__controller.get()).getNextStartedActivityForResult();
		assertEquals(MusicListActivity.class.getName(), request.intent.getComponent().getClassName());
		// Leaves the player paused and stopped, as it is while the list covers it.
		__controller.pause().stop();
		return request;
	}
	
	private void returnToPlayer(ShadowActivity.IntentForResult request, Activity list)
	{
		shadowOf(__controller.get()).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// Delivers the result before restart and resume, the order in which Android returns a
		// result.
		__controller.restart().resume();
		idle();
	}
	
	@Test
	@Config(qualifiers = "h100dp")	// room for one row, so the list has to scroll
	public void listShowsTheCatalog()
	{
		startPlayer();
		MusicConfig.setMusicIndex(2);
		MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, openList().intent).setup().get();
		assertEquals("Tone Collection", ((TextView)list.findViewById(R.id.title_musiclist)).getText().toString());
		ListView rows = list.findViewById(R.id.list_content);
		assertEquals(3, rows.getCount());
		assertEquals("Middle Tone", rows.getItemAtPosition(1));
		// Index 2 was stored, so with space for one row the list scrolls to show that row first.
		assertEquals(2, rows.getFirstVisiblePosition());
	}
	
	@Test
	public void backPlaysNothingAndAPickedRowPlays()
	{
		startPlayer();
		ShadowActivity.IntentForResult request = openList();
		MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, request.intent).setup().get();
		list.onBackPressed();
		returnToPlayer(request, list);
		// Back sets no result, so the player starts no service and creates no MediaPlayer.
		assertNull(shadowOf(__app).getNextStartedService());
		assertNull(__mediaPlayer);
		
		request = openList();
		list = Robolectric.buildActivity(MusicListActivity.class, request.intent).setup().get();
		shadowOf((ListView)list.findViewById(R.id.list_content)).performItemClick(2);
		assertTrue(list.isFinishing());
		returnToPlayer(request, list);
		deliverStart();
		assertEquals(2, MusicConfig.getMusicIndex());
		assertEquals("High Tone", title());
		assertEquals(PlayerService.STATE_PLAYING, state());
		// 3000 ms is the length given to track 2.
		assertEquals(3000, seekBar().getMax());
		
		// Paused, left and come back to: the pick does not play again.
		click(R.id.btn_play);
		// Coming back without a result leaves the pause in place.
		__controller.pause().stop().restart().resume();
		idle();
		assertEquals(PlayerService.STATE_PAUSE, state());
	}
	
	@Test
	public void playPausesAndResumes()
	{
		startPlayer();
		click(R.id.btn_play);
		deliverStart();
		assertEquals(PlayerService.STATE_PLAYING, state());
		assertTrue(__mediaPlayer.isPlaying());
		// 1000 ms is the length of track 0.
		assertEquals(1000, seekBar().getMax());
		assertEquals(R.drawable.pause, imageOf(R.id.btn_play));
		
		click(R.id.btn_play);
		assertEquals(PlayerService.STATE_PAUSE, state());
		assertFalse(__mediaPlayer.isPlaying());
		assertEquals(R.drawable.play, imageOf(R.id.btn_play));
		
		click(R.id.btn_play);
		assertTrue(__mediaPlayer.isPlaying());
		assertEquals(R.drawable.pause, imageOf(R.id.btn_play));
	}
	
	@Test
	public void previousAndNextStopAtTheEnds()
	{
		startPlayer();
		click(R.id.btn_next);
		// Next changes the stored index before the start is delivered.
		assertEquals(1, MusicConfig.getMusicIndex());
		deliverStart();
		assertEquals(2000, seekBar().getMax());
		
		click(R.id.btn_previous);
		assertEquals(1000, seekBar().getMax());
		click(R.id.btn_previous);
		assertEquals(0, MusicConfig.getMusicIndex());
		assertEquals(R.drawable.previous_disable, imageOf(R.id.btn_previous));
		
		click(R.id.btn_next);
		// Three presses from index 0 stop at 2, the last track; the extra press changes nothing.
		click(R.id.btn_next);
		click(R.id.btn_next);
		assertEquals(2, MusicConfig.getMusicIndex());
		assertEquals(3000, seekBar().getMax());
		assertEquals(PlayerService.STATE_PLAYING, state());
		assertEquals(R.drawable.next_disable, imageOf(R.id.btn_next));
	}
	
	@Test
	public void barFollowsPlaybackAndDragSeeks() throws Exception
	{
		startPlayer();
		click(R.id.btn_play);
		deliverStart();
		// Moves the looper clock on by 400 ms; the shadow player's position follows that clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// The service's thread reports the position once a second.
		for (int i = 0; i < 30 && seekBar().getProgress() == 0; i++){
			Thread.sleep(100);
		}
		assertTrue(seekBar().getProgress() >= 400);
		assertEquals(__mediaPlayer.getCurrentPosition(), seekBar().getProgress());
		
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar()).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(seekBar());
		// Starting a drag pauses playback, and ending it seeks to 700 ms and plays again.
		assertEquals(PlayerService.STATE_PAUSE, state());
		seekBar().setProgress(700);
		drag.onProgressChanged(seekBar(), 700, true);
		drag.onStopTrackingTouch(seekBar());
		idle();
		assertEquals(PlayerService.STATE_PLAYING, state());
		assertEquals(700, __mediaPlayer.getCurrentPosition());
	}
	
	@Test
	public void trackEndPlaysTheNextAndReleasesAfterTheLast()
	{
		startPlayer();
		click(R.id.btn_play);
		deliverStart();
		// 1000 ms is the end of track 0, so completion moves on to track 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(1, MusicConfig.getMusicIndex());
		assertEquals(2000, seekBar().getMax());
		assertEquals(PlayerService.STATE_PLAYING, state());
		
		click(R.id.btn_next);
		// A value other than 0, so the 0 read after the last track ends shows the bar was reset.
		seekBar().setProgress(2500);
		// Holds on to the player for the last track so that its END state can still be checked.
		MediaPlayer last = __mediaPlayer;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(2, MusicConfig.getMusicIndex());
		assertEquals(PlayerService.STATE_STOP, state());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
		assertEquals(0, seekBar().getProgress());
		assertEquals(R.drawable.play, imageOf(R.id.btn_play));
		
		// The released player is not touched when the bar is dragged.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar()).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(seekBar());
		drag.onProgressChanged(seekBar(), 500, true);
		drag.onStopTrackingTouch(seekBar());
		assertEquals(PlayerService.STATE_STOP, state());
	}
	
	@Test
	public void closingThePlayerStopsTheService() throws Exception
	{
		startPlayer();
		click(R.id.btn_play);
		deliverStart();
		__controller.pause().stop().destroy();
		// Destroying the activity unbinds its one connection and asks the service to stop.
		assertEquals(1, shadowOf(__app).getUnboundServiceConnections().size());
		assertEquals(PlayerService.class.getName(), shadowOf(__app).getNextStoppedService().getComponent().getClassName());
		__service.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(__mediaPlayer).getState());
		// Reads the service's private progress thread to check that it has ended within 3 s.
		Field progress = PlayerService.class.getDeclaredField("__thread");
		progress.setAccessible(true);
		Thread thread = (Thread)progress.get(__service.get());
		thread.join(3000);
		assertFalse(thread.isAlive());
	}
}
