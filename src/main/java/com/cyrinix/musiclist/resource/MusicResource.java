/*
 * Builds one shared list of MusicInfo entries from the musics.xml asset and answers lookups on it
 * by index or name. Instance creates the object on its first call, and the constructor parses the
 * XML once. The root's ApplicationName attribute goes to Application.setName, and each music child
 * becomes one entry. An out-of-range index returns an empty string or, for icons, null.
 * getMusicIcon decodes an icon in two passes so large images are scaled down.
 */
package com.cyrinix.musiclist.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.cyrinix.musiclist.util.Application;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MusicResource 
{	
	private static MusicResource __resource = null;
	private ArrayList<MusicInfo> __musics = null;
	
	private MusicResource()
	{
		__musics =  new ArrayList<MusicInfo>();
		loadMusics();
	}

	public static MusicResource Instance()
	{
		if ( __resource == null)
		{
			__resource = new MusicResource();
		}
		return __resource;
	}
	
	/**
	 * Any exception while parsing is caught and ignored. The list then keeps whatever entries were
	 * added before the failure, which may be none.
	 */
	private void loadMusics(){
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			InputStream is = Application.LoadAssetFile(Constants.MUSIC_RESOURCE);
			Document doc = dombuilder.parse(is);
			is.close();
			Element root = doc.getDocumentElement();
			String appName = root.getAttributeNode(Constants.ATTR_APP_NAME)
					.getValue();
			Application.setName(appName);
			NodeList configs = root.getChildNodes();
			if (configs != null) {
				for (int i = 0; i < configs.getLength(); i++) {
					Node config = configs.item(i);
					// Only elements named music count, compared without regard to case. Text nodes
					// between elements are skipped by this check.
					if (config.getNodeName().equalsIgnoreCase(Constants.NODE_MUSIC))
					{
						String sMusicFile = getNodeValue(config);
						String sMusicName = getAttrValue( config, Constants.ATTR_MUSIC_NAME );
						String sMusicIcon = getAttrValue(config, Constants.ATTR_MUSIC_ICON);
						MusicInfo oMusic = new MusicInfo(sMusicFile, sMusicName, sMusicIcon);
						__musics.add(oMusic);
					}
				}
				return;
			}
		} catch (Exception e) {
		}
		
	}
	/**
	 * Returns the first child whose value is not blank, for example the text inside a music
	 * element. If there is no such child, it returns an empty string.
	 */
	private String getNodeValue(Node node) {
		for (Node child = node.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			String sValue = child.getNodeValue();
			if (!sValue.trim().equals("")) {
				return sValue;
			}
		}
		return "";
	}
	
	private String getAttrValue(Node node, String attrName) {
		return node.getAttributes().getNamedItem(attrName).getNodeValue();
	}
	
	public ArrayList<String> getMusicNames()
	{
		ArrayList<String> names = new ArrayList<String>();
		for ( int i = 0; i < __musics.size(); i++ )
		{
			MusicInfo info = __musics.get(i);
			names.add( info.getMusicName() );
		}
		return names;
	}
	
	public String getMusicName(int index){
		if (index <0 || index >= __musics.size()){
			return "";
		}
		MusicInfo info = __musics.get(index);
		return info.getMusicName();
	}
	
	/**
	 * Compares trimmed names and ignores case, so " Song " matches "song". It returns the first
	 * matching index, or -1 if none matches.
	 */
	public int indexOf(String musicName){
		for (int i = 0; i < __musics.size(); i++ ){
			MusicInfo info = __musics.get(i);
			String sName = info.getMusicName();
			if (sName.trim().equalsIgnoreCase(musicName.trim())){
				return i;
			}
		}
		return -1;
	}
	public String getMusicFile(int index){
		if (index <0 || index >= __musics.size()){
			return "";
		}
		MusicInfo info = __musics.get(index);
		return info.getMusicFile();
	}
	
	public Bitmap getMusicIcon(int index){
		if (index <0 || index >= __musics.size()){
			return null;
		}
		MusicInfo info = __musics.get(index);
		String sImage = info.getMusicIcon();
		// An empty icon attribute falls back to the default icon asset.
		if ("".equals(sImage))
		{
			sImage = Constants.DEFAULT_ICON;
		}
		InputStream stream = Application.LoadAssetFile(sImage);
		// First pass reads only the image bounds to choose a sample size
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(stream, null, opts);
		try {
			stream.close();
		} catch (Exception e) {
		}
		// The sample size is based on the bounds read above and the byte cap. It is raised to at
		// least 1 before the full decode.
		int iSampleSize = Application.computeSampleSize(opts, -1, Constants.MAX_BITMAP_BYTE);
		Log.i(null, String.format("load bitmap, sample size:%d", iSampleSize));
		opts.inSampleSize = Math.max(1, iSampleSize);
		opts.inJustDecodeBounds = false;
		// The first pass has read the stream, so the image is decoded from a fresh one.
		stream = Application.LoadAssetFile(sImage);
		Bitmap bmp = BitmapFactory.decodeStream(stream, null, opts);
		try {
			stream.close();
		} catch (Exception e) {
		}
		return bmp;
	}
	
	public int musicCount(){
		return __musics.size();
	}
	
	/**
	 * Returns true for the last index and for any index past it. With an empty list, every index
	 * from -1 upward counts as last.
	 */
	public boolean isTheLastMusic(int currentIndex){
		return (currentIndex >= (__musics.size() - 1));
	}
}
