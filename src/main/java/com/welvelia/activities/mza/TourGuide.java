package com.welvelia.activities.mza;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.welvelia.activities.controls.ShowGuide;
import com.welvelia.edgellccres.R;

/**
 * The guide of a tour with a Begin button that starts the tour (ObjectListByTourID). It takes the
 * extras of ShowGuide plus TourID; the tour's guide must exist.
 */
public class TourGuide extends ShowGuide {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// beginTour reads tourID, so it is set before the guide is built.
		tourID = getIntent().getExtras().getLong("TourID");

		super.onCreate(savedInstanceState);

		// The begin button takes the place of the next button in the title bar.
		ImageButton next = (ImageButton) findViewById(R.id.nextbtn);
		next.setVisibility(View.GONE);

		Button beginTourBtn = (Button) findViewById(R.id.tourbtn);
		beginTourBtn.setVisibility(View.VISIBLE);
		beginTourBtn.setText(R.string.txtBegin);
		beginTourBtn.setTextColor(Color.WHITE);
		beginTourBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTour(false);
			}
		});
	}
}
