/*
 * Holds one music entry with three values: the file text, the display name and the icon asset
 * name. MusicResource.loadMusics builds one instance per music element it reads.
 */
package com.cyrinix.musiclist.resource;

public class MusicInfo 
{
	private String __musicFile = null;
	private String __musicName = null;
	private String __musicIcon = null;
	
	/**
	 * The values are stored exactly as given; loadMusics passes an empty file string when the
	 * element has no non-blank text.
	 */
	public MusicInfo(String musicFile, String musicName, String musicIcon)
	{
		__musicFile = musicFile;
		__musicName = musicName;
		__musicIcon = musicIcon;
	}

	public String getMusicFile() {
		return __musicFile;
	}

	public void setMusicFile(String musicFile) {
		__musicFile = musicFile;
	}

	public String getMusicName() {
		return __musicName;
	}

	public void setMusicName(String musicName) {
		__musicName = musicName;
	}

	public String getMusicIcon() {
		return __musicIcon;
	}

	public void setMusicIcon(String musicIcon) {
		__musicIcon = musicIcon;
	}
}
