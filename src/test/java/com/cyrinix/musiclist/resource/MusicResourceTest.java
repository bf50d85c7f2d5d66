/*
 * Puts the application's context and resources into Application.context and Application.res, where
 * MusicResource reads them, without starting any activity. Tests the catalog order, the loose name
 * lookup, the bounds on the index and the icon sample size.
 */
package com.cyrinix.musiclist.resource;

import static org.junit.Assert.*;

import android.graphics.BitmapFactory;

import com.cyrinix.musiclist.util.Application;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the player rests on: the catalog in assets/musics.xml, the index bounds and the icon's
 * sample size.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicResourceTest
{
	@Before
	public void setUp()
	{
		Application.context = RuntimeEnvironment.getApplication();
		Application.res = Application.context.getResources();
	}
	
	@Test
	public void catalogKeepsDocumentOrderAndMatchesNamesLoosely()
	{
		MusicResource res = MusicResource.Instance();
		assertEquals(Arrays.asList("Low Tone", "Middle Tone", "High Tone"), res.getMusicNames());
		assertEquals("middle.wav", res.getMusicFile(1));
		assertEquals("Tone Collection", Application.getName());
		// The lookup trims spaces and ignores case, but a part of a name such as "Tone" finds
		// nothing.
		assertEquals(2, res.indexOf("  high TONE "));
		assertEquals(-1, res.indexOf("Tone"));
	}
	
	@Test
	public void indexStaysInsideTheCatalog()
	{
		// Going down from index 0 leaves it at 0.
		MusicConfig.musicIndexDown();
		assertEquals(0, MusicConfig.getMusicIndex());
		assertFalse(MusicResource.Instance().isTheLastMusic(1));
		assertTrue(MusicResource.Instance().isTheLastMusic(2));
	}
	
	@Test
	public void iconOverTheBudgetIsSampledDown()
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.outWidth = 4000;
		opts.outHeight = 3000;
		// Sample 2 gives 2000×1500 at 4 bytes, or 12,000,000 bytes, which is over the budget.
		// Sample 4 gives 1000×750, or 3,000,000 bytes, which fits.
		assertEquals(4, Application.computeSampleSize(opts, -1, Constants.MAX_BITMAP_BYTE));
		opts.outWidth = 64;
		opts.outHeight = 64;
		// 64×64×4 = 16,384 bytes, which is within the budget at sample 1.
		assertEquals(1, Application.computeSampleSize(opts, -1, Constants.MAX_BITMAP_BYTE));
	}
}
