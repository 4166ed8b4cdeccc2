package com.welvelia.activities.controls;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

/**
 * The list of the tweet screen. Its rows are drawn on the list's own background colour (white on
 * that screen), so no dark cache colour shows through while it scrolls.
 */
public class MyListView extends ListView
{
	public MyListView(Context context)
	{
		super(context);
		setCacheColorHint(Color.TRANSPARENT);
	}
}
