package com.cyrinix.musiclist.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Integer settings kept in the app's SharedPreferences; a key never stored reads as 0.
 */
public class BasicConfig 
{
	public static void setInt(Context context, String key, int value)
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
	
	public static int getInt(Context context, String key)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}
}
