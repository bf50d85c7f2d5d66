package com.cyrinix.musiclist.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.Window;
import android.view.WindowManager;

import com.cyrinix.musiclist.main.MusicPlayerActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shared state of the app, set by MusicPlayerActivity.onCreate, and helpers for assets and icons.
 */
public class Application 
{
	public static MusicPlayerActivity	mainActivity = null;
	public static Context				context = null;
	public static Resources				res = null;
	
	private static String				__name = null;
	
	/**
	 * Drops the title bar and goes full screen; called before setContentView.
	 */
	public static void setFullScreen(Activity activity)
	{
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * Opens an asset; null when it can't be read.
	 */
	public static InputStream LoadAssetFile(String fileName)
	{
		try {
			return res.getAssets().open(fileName);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The asset must be stored uncompressed in the package.
	 */
	public static AssetFileDescriptor loadAssetFileDesc(String fileName) throws IOException
	{
		return res.getAssets().openFd(fileName);
	}
	
	public static void setName(String name)
	{
		__name = name;
	}
	
	public static String getName()
	{
		return __name;
	}
	
	/**
	 * The power of two to sample a bitmap by, from the bounds in opts, so that its longest side is
	 * at most maxSide pixels and it takes at most maxBytes bytes at 4 bytes a pixel; -1 sets no
	 * limit. Bounds that could not be read give 1.
	 */
	public static int computeSampleSize(BitmapFactory.Options opts, int maxSide, int maxBytes)
	{
		int iWidth = opts.outWidth;
		int iHeight = opts.outHeight;
		int iSampleSize = 1;
		if (iWidth <= 0 || iHeight <= 0){
			return iSampleSize;
		}
		while ((maxSide != -1 && Math.max(iWidth, iHeight) / iSampleSize > maxSide)
				|| (maxBytes != -1 && 4L * (iWidth / iSampleSize) * (iHeight / iSampleSize) > maxBytes)){
			iSampleSize *= 2;
		}
		return iSampleSize;
	}
}
