/*
 * Lists every name MusicResource provides, scrolled to the index stored in MusicConfig, and hands
 * the tapped name back to the activity that started it. The name travels in the result intent
 * under Constants.SELECTED_MUSIC, and the caller maps it back to an index.
 */
package com.cyrinix.musiclist.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrinix.musiclist.resource.Constants;
import com.cyrinix.musiclist.resource.MusicConfig;
import com.cyrinix.musiclist.resource.MusicResource;
import com.cyrinix.musiclist.util.Application;

public class MusicListActivity extends Activity 
{
	TextView				__title = null;
	ListView				__listContent = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Application.setFullScreen(this);
		setContentView(R.layout.music_list);
		MusicResource res = MusicResource.Instance();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.music_list_item, res.getMusicNames());
		__listContent = findViewById(R.id.list_content);
		__listContent.setAdapter(adapter);
		// Scrolls so the track currently stored in MusicConfig is in view when the list opens.
		__listContent.setSelection(MusicConfig.getMusicIndex());
		__listContent.setOnItemClickListener(__itemClick);
		
		__title = findViewById(R.id.title_musiclist);
		__title.setText(Application.getName());
	}
	
	private AdapterView.OnItemClickListener				__itemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) 
		{
			// The name, not the position, is returned, so MusicPlayerActivity has to look it up
			// again with indexOf.
			String sMusic = __listContent.getItemAtPosition(position).toString();
			Bundle bundle = new Bundle();
			bundle.putString(Constants.SELECTED_MUSIC, sMusic);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			// Leaving by the back key sets no result, so the caller gets RESULT_CANCELED and
			// ignores it.
			MusicListActivity.this.setResult(RESULT_OK, intent);
			MusicListActivity.this.finish();			
		}
	};
}
