package com.welvelia.edgellccres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The packaged resources (aapt's resource package) answer the hand-kept R.java: a layout of the code
 * inflates with the views it looks up, and a string and a drawable load under R.java's ids.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void packagedResourcesMatchRJava() {
		Context context = RuntimeEnvironment.getApplication();

		// Main's start screen, looked up the way Main does
		View main = LayoutInflater.from(context).inflate(R.layout.main, null);
		assertTrue(main.findViewById(R.id.progressbar) instanceof ProgressBar);
		assertTrue(main.findViewById(R.id.gobtn) instanceof ImageButton);
		assertEquals("main", context.getResources().getResourceEntryName(R.layout.main));

		// the refresh compares the app type with this string
		assertEquals("TEAM", context.getString(R.string.strAppTypeTEAM));

		// TabBar decodes this one as a bitmap
		Drawable drawable = context.getResources().getDrawable(R.drawable.bg_img);
		assertTrue(drawable instanceof BitmapDrawable);
		assertTrue(((BitmapDrawable) drawable).getBitmap().getWidth() > 0);
	}
}
