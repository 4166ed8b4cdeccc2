/*
 * Turns the map intro page into a plain map screen. The next button is hidden, and the back button
 * closes the activity, sliding out when isAnimated is set. When the map's search bar is active,
 * the same next button is shown again as a search icon that toggles the bar.
 */
package com.welvelia.activities.gpmenuitems;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.intropages.map.MapIntroPage;
import com.welvelia.edgellccres.R;

public class LocationMap extends MapIntroPage
{
	private static final String TAG = LocationMap.class.getSimpleName();
	private static boolean isAnimated = true;
	private ImageButton ibSearch;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		nextbtn.setVisibility(View.INVISIBLE);
		backbtn.setText(R.string.txtBack);
		backbtn.setBackgroundResource(R.drawable.backbtnsmall);
		// Clears the listener the base page set, before the new one is attached.
		backbtn.setOnClickListener(null);
		Title.setWidth(ScreenDims.DEVICE_DISPLAY_WIDTH-112);

		backbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				if(isAnimated)
					overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			}
		});

		// map is checked for null before its search flag is read.
		if(map != null && map.mapData.searchBar_isActive)
		{
			Log.i(TAG, "search active");
			ibSearch = (ImageButton)findViewById(R.id.nextbtn);
			ibSearch.setBackgroundResource(R.drawable.searchbtn);
			ibSearch.setPadding(18, 1, 0, 0);
			ibSearch.setVisibility(View.VISIBLE);
			ibSearch.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					map.toggleSearchBar();
				}
			});
		}

	}
}
