/*
 * Builds a strip of media controls: replay, play/pause and stop icons, played and remaining time
 * labels, a seek dot, and a progress bar painted in onDraw. The constructor fixes one of two
 * arrangements. In one-line mode the icons sit in the left half and the bar with its labels in the
 * right half. In two-line mode the icons are centred on top with a full-width bar beneath. Callers
 * set public fields such as fillValue, call resetDimensions to recompute sizes, then refreshLayout
 * and moveSeekDot, which read those sizes.
 */
package com.welvelia.activities.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.edgellccres.R;

public class XCOMediaPlayerControlsLayout extends RelativeLayout {

	private static final String TAG = XCOMediaPlayerControlsLayout.class.getSimpleName();

	/**
	 * Sizes and margins below are raw pixel values passed straight to LayoutParams and RectF, not
	 * scaled for screen density.
	 */
	private static final int TIMEVIEW_WIDTH = 50;
	private static final int TIMEVIEW_HEIGHT = 20;
	private static final int TIMEVIEW_TOPMARGIN = 30;
	private static final int TIMEVIEW_SIDEMARGIN = 10;
	private static final int SEEKBAR_SIDEMARGIN = 20;
	private static final int CONTROLICON_WIDTH = 30;
	private static final int CONTROLICON_HEIGHT = 30;
	private static final int CONTROLICON_TOPMARGIN = 10;

	private static final int CONTROLICON_SEPARATION = 50;
	private static final int CONTROLICON_ONE_LINE_SEPARATION = 40;
	private static final int DEFAULT_ONE_LINE_HEIGHT = 40;
	private static final int DEFAULT_TWO_LINE_HEIGHT = 80;
	public static final boolean ONE_LINE = true;
	public static final boolean TWO_LINES = false;
	
	/**
	 * Initial left margin of the seek dot, relative to seekbarOffset; moveSeekDot later replaces
	 * it with a position taken from fillValue.
	 */
	private static int seekbariconXposition = 4;

	public boolean makeBackgroundOpaque = false;
	/**
	 * End of the progress fill in pixels. In one-line mode it is measured from seekbarOffset; in
	 * two-line mode it is used as an absolute x coordinate, since that bar starts at x 5. Both
	 * onDraw and moveSeekDot read it.
	 */
	public float fillValue = 0;
	/**
	 * Left x of the bar and seek dot: half the display width in one-line mode, zero otherwise.
	 */
	public int seekbarOffset = 0;
	public int playerControlsWidth = 0;
	public int playerControlsHeight = 0;
	/**
	 * Set only by the constructor; every layout and drawing method branches on it.
	 */
	private boolean fitOnOneLine = false;

	// Screen items
	public ImageView playIcon;
	public ImageView stopIcon;
	public ImageView seekBackIcon;
	public ImageView seekbarDot;
	private TextView tvTimePlayed;
	private TextView tvTimeRemaining;
	RelativeLayout.LayoutParams params;
	
	/*
	 * Properties used for positioning
	 */
	public int seekbarWidth;

	public XCOMediaPlayerControlsLayout(Context context) {
		this(context, false);
	}

	public XCOMediaPlayerControlsLayout(Context context, boolean fitOnOneLine) {

		super(context);

		this.fitOnOneLine = fitOnOneLine;

		playerControlsWidth = ScreenDims.DEVICE_DISPLAY_WIDTH;
		seekbarWidth = this.fitOnOneLine ? ScreenDims.DEVICE_DISPLAY_WIDTH / 2 : ScreenDims.DEVICE_DISPLAY_WIDTH;
		seekbarOffset = this.fitOnOneLine ? (ScreenDims.DEVICE_DISPLAY_WIDTH / 2) : 0;

		playerControlsHeight = this.fitOnOneLine ? DEFAULT_ONE_LINE_HEIGHT : DEFAULT_TWO_LINE_HEIGHT;
		/*
		 * position objects
		 */
		// play / pause
		playIcon = new ImageView(context);
		playIcon.setImageResource(R.drawable.playercontrol_pause);

		// replay
		seekBackIcon = new ImageView(context);
		seekBackIcon.setImageResource(R.drawable.playercontrol_replay);
		// stop
		stopIcon = new ImageView(context);
		stopIcon.setImageResource(R.drawable.playercontrol_stop);

		// One zero-size params object is given to the three icons and the two labels, so they take
		// no space until refreshLayout gives each its own sized params.
		params = new RelativeLayout.LayoutParams(0, 0);
		this.addView(seekBackIcon, params);
		this.addView(playIcon, params);
		this.addView(stopIcon, params);

		/*
		 * Add text views for timers
		 */
		tvTimePlayed = new TextView(context);
		tvTimePlayed.setTextSize(12);
		tvTimePlayed.setTextColor(Color.WHITE);
		tvTimePlayed.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		tvTimePlayed.setText("0:00");

		tvTimeRemaining = new TextView(context);
		tvTimeRemaining.setTextSize(12);
		tvTimeRemaining.setTextColor(Color.WHITE);
		tvTimeRemaining.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		tvTimeRemaining.setText("0:00");

		this.addView(tvTimePlayed, params);
		this.addView(tvTimeRemaining, params);

		// Seekbar Dot
		seekbarDot = new ImageView(context);
		seekbarDot.setImageResource(R.drawable.playercontrol_seekbardot);

		// The dot gets its own params; its top margin of 22 or 50 lines it up with the bar that
		// onDraw paints from y 23 or 51.
		params = new RelativeLayout.LayoutParams(7, 10);

		params.setMargins(seekbarOffset + seekbariconXposition, this.fitOnOneLine ? 22 : 50, 0, 0);
		this.addView(seekbarDot, params);

		if (makeBackgroundOpaque) {
			this.setBackgroundColor(Color.argb(255, 0, 0, 0));
		} else {
			this.setBackgroundColor(Color.argb(190, 0, 0, 0));
		}

	}

	public void resetDimensions() {
		resetDimensions(0);
	}

	/**
	 * A zero override means the full display width. In one-line mode, seekbarWidth and
	 * seekbarOffset still come from the display width, not the override. Call this before
	 * refreshLayout, which reads these fields.
	 */
	public void resetDimensions(int playerControlsWidthOverride) {

		if (playerControlsWidthOverride != 0) {
			playerControlsWidth = playerControlsWidthOverride;
		} else {
			playerControlsWidth = ScreenDims.DEVICE_DISPLAY_WIDTH;
		}

		seekbarWidth = this.fitOnOneLine ? ScreenDims.DEVICE_DISPLAY_WIDTH / 2 : playerControlsWidth;

		playerControlsHeight = this.fitOnOneLine ? DEFAULT_ONE_LINE_HEIGHT : DEFAULT_TWO_LINE_HEIGHT;
		seekbarOffset = this.fitOnOneLine ? ScreenDims.DEVICE_DISPLAY_WIDTH / 2 : 0;
	}

	public void refreshLayout() {

		if (fitOnOneLine) {
			
			// Icon x positions come from a quarter of the width. With playerControlsWidth 480,
			// buttonStartX is 240 and its half is 120. That puts replay at 60, play at 100 and
			// stop at 140, each 5 px from the top, since (40 - 30) / 2 = 5.
			int buttonStartX = playerControlsWidth / 2;
			/*
			 * One line
			 */
			params = new RelativeLayout.LayoutParams(CONTROLICON_WIDTH, CONTROLICON_HEIGHT);
			params.setMargins(1 * (buttonStartX / 2) - CONTROLICON_ONE_LINE_SEPARATION
					- CONTROLICON_ONE_LINE_SEPARATION / 2, (int) ((DEFAULT_ONE_LINE_HEIGHT - CONTROLICON_HEIGHT) / 2),
					0, 0);
			seekBackIcon.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams(CONTROLICON_WIDTH, CONTROLICON_HEIGHT);
			params.setMargins((buttonStartX / 2) - CONTROLICON_ONE_LINE_SEPARATION / 2,
					(int) ((DEFAULT_ONE_LINE_HEIGHT - CONTROLICON_HEIGHT) / 2), 0, 0);
			playIcon.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams(CONTROLICON_WIDTH, CONTROLICON_HEIGHT);
			params.setMargins(1 * (buttonStartX / 2) + CONTROLICON_ONE_LINE_SEPARATION - CONTROLICON_ONE_LINE_SEPARATION
					/ 2, (int) ((DEFAULT_ONE_LINE_HEIGHT - CONTROLICON_HEIGHT) / 2), 0, 0);
			stopIcon.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams(TIMEVIEW_WIDTH, TIMEVIEW_HEIGHT);

			params.setMargins(buttonStartX + TIMEVIEW_SIDEMARGIN, 6, 0, 0);
			tvTimePlayed.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams(TIMEVIEW_WIDTH, TIMEVIEW_HEIGHT);

			// Right-aligns the label with the bar's end. With a 480 px display, seekbarWidth 240
			// and buttonStartX 240 give 240 + 240 - 10 - 50 = 420.
			params.setMargins(seekbarWidth + buttonStartX - TIMEVIEW_SIDEMARGIN - TIMEVIEW_WIDTH, 6, 0, 0);
			tvTimeRemaining.setLayoutParams(params);
			tvTimeRemaining.setGravity(Gravity.RIGHT);

		} else {

			/*
			 * Two lines
			 */
			int adjustment = 20;
			// Icons are spaced 50 px apart around the centre and shifted left by adjustment. A 480
			// px width puts replay at 170, play at 220 and stop at 270.
			params = new RelativeLayout.LayoutParams(CONTROLICON_WIDTH, CONTROLICON_HEIGHT);
			params.setMargins(playerControlsWidth / 2 - CONTROLICON_SEPARATION - adjustment,
					CONTROLICON_TOPMARGIN, 0, 0);
			seekBackIcon.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams(CONTROLICON_WIDTH, CONTROLICON_HEIGHT);
			params.setMargins(playerControlsWidth / 2 - adjustment, CONTROLICON_TOPMARGIN, 0, 0);
			playIcon.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams(CONTROLICON_WIDTH, CONTROLICON_HEIGHT);
			params.setMargins(playerControlsWidth / 2 + CONTROLICON_SEPARATION - adjustment,
					CONTROLICON_TOPMARGIN, 0, 0);
			stopIcon.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams(TIMEVIEW_WIDTH, TIMEVIEW_HEIGHT);

			params.setMargins(TIMEVIEW_SIDEMARGIN, TIMEVIEW_TOPMARGIN, 0, 0);
			tvTimePlayed.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams(TIMEVIEW_WIDTH, TIMEVIEW_HEIGHT);
			// The label's right edge ends 10 px inside seekbarWidth, which in this mode equals
			// playerControlsWidth once resetDimensions has run.
			params.setMargins(seekbarWidth - TIMEVIEW_SIDEMARGIN - TIMEVIEW_WIDTH, TIMEVIEW_TOPMARGIN, 0, 0);
			tvTimeRemaining.setLayoutParams(params);
			tvTimeRemaining.setGravity(Gravity.RIGHT);

		}
	}

	public void setPauseIcon() {
		
		playIcon.setImageResource(R.drawable.playercontrol_pause);
	}

	public void setPlayIcon() {

		playIcon.setImageResource(R.drawable.playercontrol_play);
	}

	/**
	 * Formats both labels as minutes and zero-padded seconds. Remaining time is played minus
	 * duration, so before the end it is negative and shown with a minus sign. Duration 200 and
	 * played 75 give "1:15" and "-2:05"; equal values give "0:00".
	 */
	public void setTimes(int durationInSecs, int playedTimeInSecs) {

		Log.i(TAG, "SetTimes:" + playedTimeInSecs + " " + durationInSecs);

		String timePlayed;
		String timeRemaining;
		int secs;
		int mins;
		/*
		 * Played
		 */
		mins = playedTimeInSecs / 60;
		secs = playedTimeInSecs - (mins * 60);

		timePlayed = String.format("%d:%02d", mins, secs);

		/*
		 * Remaining
		 */

		int remainingTimeInSecs = playedTimeInSecs - durationInSecs;

		boolean craftSign = false;
		if (remainingTimeInSecs < 0) {
			craftSign = true;
		}

		remainingTimeInSecs = StrictMath.abs(remainingTimeInSecs);

		mins = remainingTimeInSecs / 60;
		secs = remainingTimeInSecs - (mins * 60);

		timeRemaining = String.format("%s%d:%02d", craftSign ? "-" : "", mins, secs);

		tvTimePlayed.setText(timePlayed);
		tvTimeRemaining.setText(timeRemaining);
	}

	/**
	 * Shows already formatted text as given, without any of the arithmetic above.
	 */
	public void setTimes(String played, String remaining) {

		tvTimePlayed.setText(played);
		tvTimeRemaining.setText(remaining);
	}

	public void moveSeekDot() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(7, 7);

		// Centres the 7 px dot on the fill end by rounding fillValue up and subtracting 3. In
		// one-line mode with offset 240, a fillValue of 100.2 gives 240 + 101 - 3 = 338.
		params.setMargins(seekbarOffset + ((int) FloatMath.ceil(fillValue)) - 3, this.fitOnOneLine ? 22 : 50, 0, 0);
		seekbarDot.setLayoutParams(params);
	}

	@Override
	public void onDraw(Canvas canvas) {

		Paint paintBack = new Paint();
		Paint paintFill = new Paint();
		Paint paintFillMidlle = new Paint();

		RectF rountRectBack;
		RectF rountRectFill;
		RectF rountRectFillMidlle;

		
		// Rectangles are rebuilt from the current fields on each draw, so new values of fillValue
		// or seekbarWidth show on the next redraw.
		if (fitOnOneLine) {

			rountRectBack = new RectF(seekbarOffset, 23, seekbarOffset + seekbarWidth - 5, 29);
			rountRectFill = new RectF(seekbarOffset, 23, (seekbarOffset + fillValue), 29);
			rountRectFillMidlle = new RectF(seekbarOffset, 25, (seekbarOffset + fillValue), 28);

		} else {

			rountRectBack = new RectF(5, 51, seekbarWidth - 5, 57);
			rountRectFill = new RectF(5, 51, fillValue, 57);
			rountRectFillMidlle = new RectF(5, 53, fillValue, 56);
		}

		// make back rectangle
		paintBack.setColor(Color.argb(65, 127, 127, 127));
		paintBack.setStrokeCap(Paint.Cap.BUTT);

		// make bottom fill rectangle
		paintFill.setColor(Color.rgb(107, 164, 204));
		paintFill.setStyle(Paint.Style.FILL_AND_STROKE);
		paintFill.setStrokeCap(Paint.Cap.ROUND);

		// make top fill rectangle
		paintFillMidlle.setColor(Color.rgb(11, 62, 148));
		paintFillMidlle.setStyle(Paint.Style.FILL_AND_STROKE);
		paintFillMidlle.setStrokeCap(Paint.Cap.ROUND);

		// draw rectangles
		canvas.drawRoundRect(rountRectBack, 5, 5, paintBack);
		// Painted in order: grey track, then the lighter fill, then a thinner darker band over it.
		// The framework draws child views such as the seek dot after onDraw, so they appear over
		// the bar.
		canvas.drawRoundRect(rountRectFill, 5, 5, paintFill);
		canvas.drawRoundRect(rountRectFillMidlle, 1, 1, paintFillMidlle);

		super.onDraw(canvas);
	}
}
