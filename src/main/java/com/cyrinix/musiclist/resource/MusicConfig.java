/*
 * Stores the current music index as an int under one key through BasicConfig, using the shared
 * Application.context, and moves it up or down by one step.
 */
package com.cyrinix.musiclist.resource;

import com.cyrinix.musiclist.util.Application;
import com.cyrinix.musiclist.util.BasicConfig;

public class MusicConfig extends BasicConfig 
{
	public static String MUSIC_INDEX_KEY = "musicIndex";
	
	public static void setMusicIndex(int index)
	{
		setInt(Application.context, MUSIC_INDEX_KEY, index);
	}
	public static int getMusicIndex()
	{
		return getInt(Application.context, MUSIC_INDEX_KEY);
	}
	
	public static void musicIndexUp(){
		int iCurrentIndex = getMusicIndex();
		setMusicIndex(iCurrentIndex + 1);	
	}
	
	/**
	 * The index stops at 0 and never goes negative; musicIndexUp has no upper bound here.
	 */
	public static void musicIndexDown(){
		int iCurrentIndex = getMusicIndex();
		if (iCurrentIndex == 0){
			return ;
		}
		setMusicIndex(iCurrentIndex - 1);	
	}
}
