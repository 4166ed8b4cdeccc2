/*
 * Runs a sliding-tile puzzle cut from a photo file, inside a screen whose title, subtitle and back
 * button come from the TabBar base class. onCreate reads the intent extras and options, sets the
 * grid size for the current difficulty, lays out a solved board and builds the bottom toolbar. The
 * Play button then cycles the game through reset, play and stop. The tiles list is the shared
 * board state: a tile's list index is the cell where it sits on screen, and its homePosition is
 * the cell it belongs in. Every rebuild of that list has to be followed by
 * populateTileImageButtons and then addTileImageButtonsToImageButtonsLayout, so each tile gets its
 * cropped image and layout params before its button is added. While playing, a Handler ticks a
 * stopwatch and a tap on a tile next to the gap slides it in; stopping scores the tiles in place
 * and can post the score to the leaderboard.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.common.Options;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.controls.RegistrationRequired;
import com.welvelia.activities.live.LiveGameServices;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.row.SQLDateTimeSupport;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.Utilities;
import com.welvelia.utilities.XCOToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Activity that owns the board, the toolbar and the score-reporting dialogs.
 */
public class PhotoPuzzleGame extends TabBar {

	private static final String TAG = SharePhotoMenuItem_FunPhoto.class.getSimpleName();

	private static final int TOOLBAR_ID = 444;
	private static final int TOOLBAR_HEIGHT = 50;
	private static final int SEGCONTROL_HEIGHT = 35;
	/**
	 * Play states are cycled in order by changeGameState, wrapping from STOP back to RESET.
	 */
	private static final int GAMEINPLAYSTATE_RESET = 0;
	private static final int GAMEINPLAYSTATE_PLAY = 1;
	private static final int GAMEINPLAYSTATE_STOP = 2;
	private static final int GAMEINPLAYSTATE_HIGHEST = GAMEINPLAYSTATE_STOP;
	private static final int GAMEDIFFICULTY_EASY = 0;
	private static final int GAMEDIFFICULTY_MEDIUM = GAMEDIFFICULTY_EASY + 1;
	private static final int GAMEDIFFICULTY_DIFFICULT = GAMEDIFFICULTY_MEDIUM + 1;
	private static final int GAMEDIFFICULTY_CRAZY = GAMEDIFFICULTY_DIFFICULT + 1;
	/**
	 * Set to DIFFICULT rather than CRAZY, so limitGameDifficulty wraps the difficulty button's
	 * cycle after DIFFICULT and the CRAZY cases below are reached only if gameDifficulty is set to
	 * that value some other way.
	 */
	private static final int GAMEDIFFICULTY_HIGHEST = GAMEDIFFICULTY_DIFFICULT;
	/**
	 * Static, so the chosen difficulty carries over to later instances of this activity within the
	 * same process.
	 */
	private static int gameDifficulty = GAMEDIFFICULTY_EASY;
	/**
	 * Always numTilesWide * numTilesHigh, set by setGameDifficultyParams; it bounds every loop
	 * over tiles, so it must be set before the tiles list is built.
	 */
	private int numTiles; 
	private int numTilesWide; 
	private int numTilesHigh; 
	private long menuItemID;
	private Options options;
	private String gameName;
	private String leaderboardButtonTitle;
	private boolean enableScoring;
	private boolean isRegistrationRequired;
	/**
	 * Registration status when the screen was created; onResume compares against it to send the
	 * score once the user finishes registering elsewhere.
	 */
	private boolean originalIsUserRegistered = false;
	private String myNickName;
	private String title;
	private String subtitle;
	private boolean suppressTitleSubtitleText;
	/**
	 * Title bar height, which is smaller when the subtitle line is suppressed; it is subtracted
	 * from the screen height to get the space left for the puzzle.
	 */
	private int titleHeight_px;
	private String selectedPuzzleImageFilePath = null;
	private Bitmap puzzleImage;
	private int puzzleWidth;
	private int puzzleHeight;
	private int availablePhotoWidth;
	private int availablePhotoHeight;
	private boolean isLandscape;
	public Bitmap image;
	private Bitmap finalImage;
	private int overlayImageWidth;
	private int overlayImageHeight;
	private boolean isSendButtonEnabled = true;
	private TextView tvTitle;
	private TextView tvSubtitle;

	private CApplicationData appData = CApplicationData.getInstance();

	private ImageView photoView;
	private String titleText;

	private PopupWindow mPopupWindow; 
	private Handler timerAndScoreHandler;

	private LinearLayout llMiddle;

	private LinearLayout llOnlyForWebView;

	private ArrayList<FunCategory> funCategories;

	private RelativeLayout rlMain;
	private RelativeLayout rlToolbar;
	private RelativeLayout rlSegCntl;
	private TextView timerAndScoreTV;
	private Button playBtn;
	private Button difficultyBtn;
	private  RelativeLayout imageButtonsLayout;
	/**
	 * Board in screen order: entry i is drawn in cell i (row i / numTilesWide, column i %
	 * numTilesWide).
	 */
	private ArrayList<PhotoPuzzleButtonTile> tiles;
	/**
	 * Shows through wherever the layout has no tile button, so it is the colour of the gap and of
	 * the thin borders between tiles; it defaults to black when the option is absent.
	 */
	private  int emptyTileColor;
	/**
	 * Left and top margins that centre the scaled puzzle inside the available area.
	 */
	private  int imageLayoutPadX;
	private  int imageLayoutPadY;
	/**
	 * Tile whose slide animation is still running; taps are ignored until the delayed runnable
	 * clears it.
	 */
	private  PhotoPuzzleButtonTile activeTile;
	private Date gameStartedDate;
	/**
	 * Whole minutes elapsed at the most recent timer tick; the final score's time bonus uses this
	 * value, not the exact stop time.
	 */
	private int lastMinutes;
	private  int finalPlacedTileCount;
	private  int finalScore;
	private int finalTimeBonus;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The extras are read before super.onCreate, so the inherited fields
		// customTitleBackgroundImageFN and suppressSubtitleLine already hold their values when the
		// base onCreate runs.
		menuItemID = getIntent().getExtras().getLong("MenuItemID");
		title = getIntent().getExtras().getString("Title");
		subtitle = getIntent().getExtras().getString("Subtitle");
		customTitleBackgroundImageFN = getIntent().getExtras().getString("CustomTitleBackgroundImageFN");
		suppressTitleSubtitleText = getIntent().getExtras().getBoolean("SuppressTitleSubtitleText");
		suppressSubtitleLine = getIntent().getExtras().getBoolean("SuppressSubtitleLine");
		titleHeight_px = suppressSubtitleLine ? ScreenDims.TITLE_HEIGHT_PX : ScreenDims.TITLE_SUBTITLE_HEIGHT_PX;
		String rawOptionStr = getIntent().getExtras().getString("Options");
		try {
			super.onCreate(savedInstanceState);
		}
		catch (Exception e) {
			// If the base class setup throws, the whole process exits instead of continuing with a
			// half-built screen.
			System.exit(0);
		}
		options = new Options(rawOptionStr);
		String temp = options.getStringValue("EmptyTileColor");
		emptyTileColor = Color.BLACK;
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
		// malformed EmptyTileColor option stops onCreate here.
		if (temp != null) emptyTileColor = Color.parseColor(temp);

		gameName = options.getStringValue("Game");
		if (gameName == null) gameName = "game";

		leaderboardButtonTitle = options.getStringValue("Leaderboard");
		// Scoring, the leaderboard button and the Report Score option all depend on the
		// Leaderboard option being present; its value becomes the button label.
		enableScoring = leaderboardButtonTitle != null;
		isRegistrationRequired = options.getBooleanValue("RegistrationRequired");
		originalIsUserRegistered = XCOSystemRow.isUserRegistered();
		myNickName = XCOSystemRow.getNickName();
		// Falls back to the first name when no nickname is stored; reportScore prompts for a
		// nickname when this is still null or empty.
		if (myNickName == null)
			myNickName = XCOSystemRow.getFirstName();

		selectedPuzzleImageFilePath = getIntent().getExtras().getString("ImagePath");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		// The landscape flag decides which display dimension is used as width in the layout math.
		isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false;
		RelativeLayout llBottomBar = (RelativeLayout) findViewById(BASE_LAYOUT_ID);
		llBottomBar.setVisibility(View.GONE);
		Button backBtn = super.showBackButton(null);
		backBtn.setOnClickListener( 
				new OnClickListener() { 
					public void onClick(View v) { 
						finish();
						overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1); 
					} 
				} 
		); 
		// With scoring on, the title bar's next button is swapped for a leaderboard button.
		if (enableScoring) {
			ImageButton nextBtn = (ImageButton) findViewById(R.id.nextbtn);
			nextBtn.setVisibility(View.GONE);
			Button lbBtn = (Button) findViewById(R.id.tourbtn);
			lbBtn.setVisibility(View.VISIBLE);
			lbBtn.setPadding(5, 0, 5, 0);
			lbBtn.setText(leaderboardButtonTitle);
			lbBtn.setTextColor(Color.WHITE); 
			lbBtn.setVisibility(View.VISIBLE);
			lbBtn.setGravity(Gravity.CENTER);
			lbBtn.setOnClickListener( 
					new OnClickListener() { 
						public void onClick(View v) { 
							showLeaderboard(PhotoPuzzleGame.this, menuItemID, gameName);
						} 
					} 
			); 

		}
		rlMain = (RelativeLayout) findViewById(R.id.relativeLayout);
		rlMain.setBackgroundColor(Color.WHITE);
		// Passes -50 when the leaderboard button is shown; the value is handed to showTitle in the
		// base class.
		tvTitle = super.showTitle(title, suppressTitleSubtitleText, enableScoring ? -50 : 0);
		tvSubtitle = super.showSubtitle(subtitle, suppressTitleSubtitleText);
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.WHITE);
		llMiddle.setOrientation(LinearLayout.VERTICAL);
		// Wraps an out-of-range static difficulty back to EASY before the grid size is derived
		// from it.
		limitGameDifficulty();
		// Must run before buildTileImageArray, since the loops there use numTiles.
		setGameDifficultyParams();

		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		sv.setLayoutParams(params);

		llOnlyForWebView = (LinearLayout) findViewById(R.id.llOnlyForWebView);
		llOnlyForWebView.setVisibility(View.VISIBLE);
		llOnlyForWebView.setOrientation(LinearLayout.VERTICAL);
		llOnlyForWebView.setGravity(Gravity.CENTER_HORIZONTAL);

		if (llOnlyForWebView.getChildCount() != 0) llOnlyForWebView.removeAllViews();
		// The first board is built in solved order, so it has no empty tile and the whole photo is
		// shown until Play is pressed.
		buildTileImageArray(false);
		showImageButtonsLayout();

		// Created after showToolbar's first use of timerAndScoreTV is irrelevant to it; the
		// handler is only needed once play starts the timer loop.
		timerAndScoreHandler = new Handler(); 
		showToolbar();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false;
		tvTitle = super.showTitle(title, suppressTitleSubtitleText, enableScoring ? -50 : 0);
		tvSubtitle = super.showSubtitle(subtitle, suppressTitleSubtitleText);
		// Rebuilding reuses the current tiles list, so a game in progress keeps its arrangement;
		// only the image scale and the cell positions are recomputed for the new orientation.
		showImageButtonsLayout();
		showToolbar();
	}

	private void showImageButtonsLayout() {
		// The old tile layout is removed only on a rebuild; the first call has nothing to remove.
		if (imageButtonsLayout != null) llMiddle.removeAllViews();

		imageButtonsLayout = new RelativeLayout(this);
		imageButtonsLayout.setGravity(Gravity.CENTER);
		imageButtonsLayout.setBackgroundColor(Color.BLACK);

		// In landscape, the display's width and height values are swapped in this calculation.
		if (isLandscape)  {
			availablePhotoHeight = ScreenDims.DEVICE_DISPLAY_WIDTH -  
					ScreenDims.STATUS_BAR_HEIGHT_PX - titleHeight_px - TOOLBAR_HEIGHT;  
			availablePhotoWidth = ScreenDims.DEVICE_DISPLAY_HEIGHT ; 
		}
		else  {
			availablePhotoHeight = ScreenDims.DEVICE_DISPLAY_HEIGHT -  
					ScreenDims.STATUS_BAR_HEIGHT_PX - titleHeight_px - TOOLBAR_HEIGHT;  
			availablePhotoWidth = ScreenDims.DEVICE_DISPLAY_WIDTH ; 
		}
		// Without an image path, the height stays the full available height and puzzleWidth and
		// puzzleImage keep their previous values; populateTileImageButtons needs puzzleImage to be
		// set.
		puzzleHeight = availablePhotoHeight;

		imageButtonsLayout.setBackgroundColor(emptyTileColor);

		if (selectedPuzzleImageFilePath != null) {
			// This local Options shadows the options field within this block only.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2; // 1/4 orig size with inSampleSize of 2
			options.inTempStorage = new byte[16 * 1024]; // Temporary buffer for decoding
			Bitmap rawPuzzleImage = BitmapFactory.decodeFile(selectedPuzzleImageFilePath, options);
			float scaleW = ((float) availablePhotoWidth) / ((float) rawPuzzleImage.getWidth() );
			float scaleH = ((float) availablePhotoHeight) / ((float) rawPuzzleImage.getHeight() );
			Matrix imageMatrix = new Matrix();
			// Scales uniformly by the smaller factor so the image fits both ways, for example a
			// 1000x800 decoded image in a 480x700 area gives scaleW 0.48 and scaleH 0.875, so 0.48
			// is used and the puzzle becomes 480x384.
			if (scaleW < scaleH) imageMatrix.postScale(scaleW, scaleW);
			else imageMatrix.postScale(scaleH, scaleH);
			puzzleImage =  Bitmap.createBitmap(rawPuzzleImage, 0, 0,
					rawPuzzleImage.getWidth(), 
					rawPuzzleImage.getHeight(),
					imageMatrix, true);
			puzzleWidth = puzzleImage.getWidth();
			puzzleHeight = puzzleImage.getHeight();
		}
		rlMain.setBackgroundColor(Color.BLACK);
		llMiddle.setBackgroundColor(Color.BLACK);
		populateTileImageButtons();
		addTileImageButtonsToImageButtonsLayout();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(puzzleWidth, puzzleHeight);
		imageLayoutPadX = imageLayoutPadY = 0;
		// Continuing the example, width 480 leaves padX at 0 and height 384 gives padY (700 - 384)
		// / 2 = 158, which centres the puzzle vertically.
		if (puzzleWidth < availablePhotoWidth) {
			imageLayoutPadX = (availablePhotoWidth - puzzleWidth) / 2;
		}
		if (puzzleHeight < availablePhotoHeight) {
			imageLayoutPadY = (availablePhotoHeight - puzzleHeight) / 2;
		}
		lp.setMargins(imageLayoutPadX, imageLayoutPadY, 0, 0);
		llMiddle.addView(imageButtonsLayout, lp);
	}

	private void showToolbar() {
		// Removes the previous toolbar on a rebuild so a second one is not stacked on top of it.
		if (rlToolbar != null) rlMain.removeView(rlToolbar);

		rlToolbar = new RelativeLayout(this);
		rlToolbar.setId(TOOLBAR_ID);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, TOOLBAR_HEIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlToolbar.setPadding(0, 5, 0, 5);
		rlMain.addView(rlToolbar, lp);
		rlToolbar.setBackgroundColor(Color.rgb(57, 57, 57));


		timerAndScoreTV = new TextView(this);
		timerAndScoreTV.setTextColor(Color.WHITE);
		timerAndScoreTV.setTextSize(20); 
		// Each rebuild resets the display to 0:00; during play the next timer tick overwrites it,
		// because the runnable writes through the timerAndScoreTV field, which now points at this
		// new view.
		clearTimerOrScore();
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 100);
		params.setMargins(10, 0, 0, 0);
		timerAndScoreTV.setGravity(Gravity.CENTER);
		rlToolbar.addView(timerAndScoreTV, params);

		playBtn = new Button(this);
		playBtn.setBackgroundResource(R.drawable.button_generic);
		playBtn.setText(getPlayButtonText());
		playBtn.setTextColor(Color.WHITE);
		playBtn.setTextSize(14); 
		params = new RelativeLayout.LayoutParams(120, 40);
		// Puts the 120-pixel-wide Play button near the centre: on a 480-pixel-wide screen the left
		// margin is 240 - 45 = 195.
		if (isLandscape) 
			params.setMargins((ScreenDims.DEVICE_DISPLAY_HEIGHT / 2) - 45, 0, 0, 0);
		else
			params.setMargins((ScreenDims.DEVICE_DISPLAY_WIDTH / 2) - 45, 0, 0, 0);
		rlToolbar.addView(playBtn, params);
		playBtn.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						changeGameState();
					}
				});


		difficultyBtn = new Button(this);
		difficultyBtn.setBackgroundResource(R.drawable.button_generic);
		difficultyBtn.setText(getDifficultyText());
		difficultyBtn.setTextColor(Color.WHITE);
		difficultyBtn.setTextSize(14); 
		params = new RelativeLayout.LayoutParams(85, 40);
		// Puts the 85-pixel-wide difficulty button 90 pixels from the right edge.
		if (isLandscape) 
			params.setMargins(ScreenDims.DEVICE_DISPLAY_HEIGHT - 90, 0, 0, 0);
		else 
			params.setMargins(ScreenDims.DEVICE_DISPLAY_WIDTH - 90, 0, 0, 0);
		rlToolbar.addView(difficultyBtn, params);
		difficultyBtn.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Advancing the difficulty rebuilds the board in solved order at the new
						// grid size. The order matters: params first, then the list, then the
						// cropped images, then the buttons.
						gameDifficulty++;
						limitGameDifficulty();
						difficultyBtn.setText(getDifficultyText());
						setGameDifficultyParams();
						buildTileImageArray(false);
						populateTileImageButtons();
						addTileImageButtonsToImageButtonsLayout();
					}
				});
	}

	private void changeGameState() {
		// Advances reset to play, play to stop, and stop back to reset. The button label is
		// refreshed first so it names the next action.
		gameInPlayState++;
		if (gameInPlayState > GAMEINPLAYSTATE_HIGHEST) gameInPlayState = GAMEINPLAYSTATE_RESET; 
		playBtn.setText(getPlayButtonText());

		switch (gameInPlayState) {
		case GAMEINPLAYSTATE_STOP: {
			// In the stop state getDifficultyText returns the score-factor label, because the
			// state is no longer RESET.
			difficultyBtn.setText(getDifficultyText());
			difficultyBtn.setEnabled(false);
			// Misplaced tiles are dimmed before the score is computed from the count of tiles in
			// place.
			finalPlacedTileCount = getCountAndshowCorrectlyPositionedTiles();
			calculateFinalScoreAdjustedForDifficultyAndTime(finalPlacedTileCount);
			timerAndScoreTV.setText(String.format("Score: %d", finalScore));

			congratsCompletedAllTilesAlert();
			break;
		}

		case GAMEINPLAYSTATE_PLAY: {
			difficultyBtn.setText(getDifficultyTextWithScoreFactor());
			difficultyBtn.setEnabled(false);
			// Shuffles into a solvable order, and the timer starts at 300 ms; the runnable then
			// reschedules itself every second.
			buildTileImageArray(true);
			populateTileImageButtons();
			addTileImageButtonsToImageButtonsLayout();
			clearTimerOrScore();
			gameStartedDate = new Date();
			timerAndScoreHandler.postDelayed(updateGameTime, 300);
			break;
		}

		default:
			// Back in the reset state the difficulty button is enabled again and the board is
			// redrawn solved, with no gap.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			difficultyBtn.setText(getDifficultyText());
			difficultyBtn.setEnabled(true);
			buildTileImageArray(false);
			populateTileImageButtons();
			addTileImageButtonsToImageButtonsLayout();
			clearTimerOrScore();
			break;
		}
	}

	/**
	 * Initial state is RESET; getPlayButtonText and getDifficultyText both read this field.
	 */
	private int gameInPlayState = GAMEINPLAYSTATE_RESET; 
	// Ticks the stopwatch once a second while playing, briefly showing the time bonus under 10 minutes
	Runnable updateGameTime = new Runnable() {
		public void run() {
			// Reschedules itself only while in play, so changing state ends the loop. lastMinutes
			// holds the total elapsed minutes.
			if (gameInPlayState == GAMEINPLAYSTATE_PLAY) {
				Date now = new Date();
				// Elapsed whole seconds; for example 125 seconds gives seconds 5, minutes 2 and
				// hours 0, shown as 2:05.
				long intvl = (now.getTime() - gameStartedDate.getTime())/1000;
				int seconds = (int) intvl % 60 ;
				int minutes = (int) intvl / 60;
				int hours = minutes / 60;
				lastMinutes = minutes;
				minutes = minutes % 60;
				Formatter formatter = new Formatter();
				if (hours > 0)
					timerAndScoreTV.setText(String.format("%d:%02d:%02d",hours, minutes, seconds));
				else
					timerAndScoreTV.setText(String.format("%d:%02d",minutes, seconds));
				// Under ten minutes, the seconds ending in 3 show Bonus and those ending in 4 show
				// the bonus earned so far; for example at minute 2 on MEDIUM that is (10 - 2) * 2
				// = 16. Every branch reposts the tick one second later.
				if (lastMinutes < 10 && seconds % 10 == 3)  {
					timerAndScoreTV.setText("Bonus");
					timerAndScoreHandler.postDelayed(updateGameTime, 1000);
				}
				else if (lastMinutes < 10 && seconds % 10 == 4)  {
					timerAndScoreTV.setText(String.format("+ %d", (int) ((10 - lastMinutes) * getDifficultyMultiplier())));
					timerAndScoreHandler.postDelayed(updateGameTime, 1000);
				}
				else {
					timerAndScoreHandler.postDelayed(updateGameTime, 1000);
				}
			}
		}
	};
	Runnable execGoBack = new Runnable() {
		public void run() {
			goBack();
		}
	};

	private void calculateFinalScoreAdjustedForDifficultyAndTime(int placedCount) {
		double timeBonus = 0;
		// The bonus applies only when every non-empty tile is home (at most numTiles - 1 can be)
		// within ten minutes. For example, 15 tiles placed on MEDIUM at minute 3 gives 15 * 2 = 30
		// plus (10 - 3) * 2 = 14, for a final score of 44.
		if (lastMinutes < 10 && placedCount >= numTiles - 1) timeBonus = (10 - lastMinutes) * getDifficultyMultiplier(); 
		double score = placedCount * getDifficultyMultiplier();
		finalTimeBonus = (int) timeBonus;
		finalScore = (int) (score + timeBonus);
	}

	/**
	 * Counts tiles whose home cell matches their current cell, skipping the empty tile, so the
	 * maximum is numTiles - 1; every tile not in its home cell gets alpha 64 out of 255.
	 */
	private int getCountAndshowCorrectlyPositionedTiles() {
		int count = 0;
		for (int index = 0; index < numTiles; index++) {
			PhotoPuzzleButtonTile tile = tiles.get(index); 
			if (tile.homePosition == index) {
				if (!tile.isEmpty) count++;
			}
			else {
				tile.imageButton.setAlpha(64);
			}
		}
		return count;
	}

	private void clearTimerOrScore() {
		timerAndScoreTV.setText("0:00");
	}

	private void limitGameDifficulty() {
		// Wraps to EASY once the value passes GAMEDIFFICULTY_HIGHEST, so repeated presses cycle
		// EASY, MEDIUM, DIFFICULT.
		if (gameDifficulty > GAMEDIFFICULTY_HIGHEST) gameDifficulty = GAMEDIFFICULTY_EASY;; 
	}

	private String getPlayButtonText() {
		String text;
		switch (gameInPlayState) {
		case GAMEINPLAYSTATE_PLAY:
			text = getString(R.string.strPhotpPuz_Stop);
			break;
		case GAMEINPLAYSTATE_STOP:
			text = getString(R.string.strPhotpPuz_Reset);
			break;
		default:
			text = getString(R.string.strPhotpPuz_Play);
			break;
		}
		return text;
	}

	/**
	 * While a game is in play or stopped, the button shows the score multiplier instead of the
	 * difficulty name.
	 */
	private String getDifficultyText() {
		String difficultyText;
		if (gameInPlayState != GAMEINPLAYSTATE_RESET)
			difficultyText = getDifficultyTextWithScoreFactor();
		else
			switch (gameDifficulty) {
			case GAMEDIFFICULTY_MEDIUM:
				difficultyText = getString(R.string.strPhotpPuz_Medium);
				break;
			case GAMEDIFFICULTY_DIFFICULT:
				difficultyText = getString(R.string.strPhotpPuz_Difficult);
				break;
			case GAMEDIFFICULTY_CRAZY:
				difficultyText = getString(R.string.strPhotpPuz_Crazy);
				break;
			default:
				difficultyText = getString(R.string.strPhotpPuz_Easy);
				break;
			}
		return difficultyText;
	}

	/**
	 * EASY has no multiplier label and reuses its plain name.
	 */
	private String getDifficultyTextWithScoreFactor() {
		String scoreFactorText;
		switch (gameDifficulty) {
		case GAMEDIFFICULTY_MEDIUM:
			scoreFactorText = getString(R.string.strPhotpPuz_2xScore);
			break;
		case GAMEDIFFICULTY_DIFFICULT:
			scoreFactorText = getString(R.string.strPhotpPuz_4xScore);
			break;
		case GAMEDIFFICULTY_CRAZY:
			scoreFactorText = getString(R.string.strPhotpPuz_8xScore);
			break;
		default:
			scoreFactorText = getString(R.string.strPhotpPuz_Easy);
			break;
		}
		return scoreFactorText;
	}

	private void setGameDifficultyParams() {
		switch (gameDifficulty) {
		case GAMEDIFFICULTY_MEDIUM:
			numTilesWide = 4;
			numTilesHigh = 4;
			break;
		case GAMEDIFFICULTY_DIFFICULT:
			numTilesWide = 6;
			numTilesHigh = 6;
			break;
		case GAMEDIFFICULTY_CRAZY:
			numTilesWide = 8;
			numTilesHigh = 8;
			break;
		default:
			// GAMEDIFFICULTY_MEDIUM + 2 is 3, so EASY is a 3x3 grid, against 4x4, 6x6 and 8x8 for
			// the harder levels.
			numTilesWide = GAMEDIFFICULTY_MEDIUM + 2;
			numTilesHigh = GAMEDIFFICULTY_MEDIUM + 2;
			break;
		}
		numTiles = numTilesWide * numTilesHigh; 
		// Keeps the tile class's static grid width in step with this screen's width.
		PhotoPuzzleButtonTile.numTilesWide = numTilesWide;
	}

	/**
	 * Matches the 2x, 4x and 8x labels and scales both the per-tile score and the time bonus.
	 */
	private double getDifficultyMultiplier() {
		double m;
		switch (gameDifficulty) {
		case GAMEDIFFICULTY_MEDIUM:
			m = 2.0;
			break;
		case GAMEDIFFICULTY_DIFFICULT:
			m = 4.0;
			break;
		case GAMEDIFFICULTY_CRAZY:
			m = 8.0;
			break;
		default:
			m = 1.0;
			break;
		}
		return m;
	}

	private void addTileImageButtonsToImageButtonsLayout() {
		clearPhotoLayout();
		for (int index = 0; index < numTiles; index++) {
			PhotoPuzzleButtonTile tile = tiles.get(index);
			// The empty tile gets no button, so its cell shows the layout's background colour as
			// the gap.
			if (!tile.isEmpty) {	
				imageButtonsLayout.addView(tile.imageButton, tile.params);
				tile.imageButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PhotoPuzzleButtonTile tag = (PhotoPuzzleButtonTile) v.getTag();
						// Taps count only while playing and when no slide is still animating; the
						// tile must be adjacent to the gap (a non-zero result) before it moves.
						if (gameInPlayState == GAMEINPLAYSTATE_PLAY && activeTile == null) {
							PhotoPuzzleButtonTile thisTile = (PhotoPuzzleButtonTile) v.getTag();
							int thisTileIndex = getThisTileIndex(thisTile);
							int emptyTileIndex = getEmptyTileIndex();
							if (thisTile.isThisTileAdjacentToOtherTileWithIndex(thisTileIndex, emptyTileIndex) != 0) {
								swapEmptyTileWithThisTile(thisTileIndex);
							}
						}
					}
				});
			}
		}
	}

	private void clearPhotoLayout() {
		imageButtonsLayout.removeAllViews();
	}

	private void buildTileImageArray(boolean isRandom) {
		tiles = new ArrayList<PhotoPuzzleButtonTile>();
		Random random = new Random();
		for (int index = 0; index < numTiles; index++) {
			boolean generate = true;
			int homePosition = 0;
			// Rejection sampling: in random mode a home position is redrawn until no earlier tile
			// uses it, which yields a permutation of 0..numTiles-1. In ordered mode, home equals
			// index.
			while (generate) {
				if (isRandom) {
					homePosition = random.nextInt(numTiles);
				}
				else {
					homePosition = index;
				}
				generate = false;
				if (isRandom) {
					for (int j = 0; j < tiles.size(); j++) {
						PhotoPuzzleButtonTile pit = tiles.get(j);
						if (pit.homePosition == homePosition) {
							generate = true;
							break;
						}
					}
				}
			}
			PhotoPuzzleButtonTile tile = new PhotoPuzzleButtonTile();
			tile.homePosition = homePosition;
			// The tile whose home is the last cell becomes the gap, and only in random mode, so an
			// ordered board has no empty tile.
			if (isRandom && (homePosition == numTiles - 1)) tile.isEmpty = true;
			tiles.add(tile);
		}
		// A board is solvable when the inversion count plus the empty tile's distance from the
		// last cell is even; otherwise swapping two non-empty tiles makes it so.
		if (isRandom) {
			int inversions = 0;
			int emptyIndex = 0;
			for (int i = 0; i < numTiles; i++) {
				if (tiles.get(i).isEmpty) emptyIndex = i;
				for (int j = i + 1; j < numTiles; j++)
					if (tiles.get(i).homePosition > tiles.get(j).homePosition) inversions++;
			}
			// Counts the moves from the gap's cell to the bottom-right cell; for example, in a
			// 4-wide grid index 5 is column 1, row 1, giving (3 - 1) + (3 - 1) = 4.
			int emptyDistance = (numTilesWide - 1 - emptyIndex % numTilesWide) + (numTilesHigh - 1 - emptyIndex / numTilesWide);
			if ((inversions + emptyDistance) % 2 != 0) {
				// Picks the first two non-empty tiles in list order. Any tile between them is the
				// empty one, whose home is the largest, so swapping them changes the inversion
				// count by exactly one and flips the parity.
				int a = tiles.get(0).isEmpty ? 1 : 0;
				int b = tiles.get(a + 1).isEmpty ? a + 2 : a + 1;
				PhotoPuzzleButtonTile t = tiles.get(a);
				tiles.set(a, tiles.get(b));
				tiles.set(b, t);
			}
		}
	}

	private void populateTileImageButtons() {
		// Integer division can drop a few pixels at the right and bottom edges. For example,
		// 480x384 on a 4x4 grid gives 120x96 tiles, and a tile with home 5 is cropped from (120,
		// 96).
		int tileWidth = puzzleImage.getWidth() / numTilesWide;
		int tileHeight = puzzleImage.getHeight() / numTilesHigh;

		for (int index = 0; index < numTiles; index++) {
			PhotoPuzzleButtonTile tile = tiles.get(index);
			int originX = (tile.homePosition % numTilesWide) * tileWidth; 
			int originY = (tile.homePosition / numTilesWide) * tileHeight;
			int layoutX = (index % numTilesWide) * tileWidth; 
			int layoutY = (index / numTilesWide) * tileHeight;
			ImageButton ib = new ImageButton(this);
			// The crop is inset by one pixel on each side; together with the one-pixel padding,
			// this leaves a thin line of emptyTileColor around each tile.
			ib.setImageBitmap(Bitmap.createBitmap(puzzleImage, originX + 1, originY + 1, tileWidth - 2, tileHeight - 2));
			ib.setPadding(1,1,1,1);
			ib.setBackgroundColor(emptyTileColor);
			ib.setTag(tile);
			tile.imageButton = ib;
			// The margins place the button in the cell given by its list index, not its home cell,
			// which is how the shuffled order appears on screen.
			tile.params = new RelativeLayout.LayoutParams(tileWidth,tileHeight);
			tile.params.setMargins(layoutX, layoutY, 0, 0);
		}
	}

	private void swapEmptyTileWithThisTile(int thisTileIndex) {
		int emptyTileIndex = getEmptyTileIndex();
		if (emptyTileIndex != -1 ) {
			PhotoPuzzleButtonTile thisTile = tiles.get(thisTileIndex);
			PhotoPuzzleButtonTile emptyTile = tiles.get(emptyTileIndex);
			// Swaps both the list entries and the layout params, so the list order and the
			// on-screen positions stay the same.
			tiles.set(emptyTileIndex, thisTile);
			tiles.set(thisTileIndex, emptyTile);
			thisTile.imageButton.playSoundEffect(SoundEffectConstants.CLICK);
			RelativeLayout.LayoutParams temp = thisTile.params;
			thisTile.params = emptyTile.params;
			emptyTile.params = temp;
			activeTile = thisTile;
			// After the swap, thisTile.params is the destination, so the delta runs from the old
			// cell to the new one; for example, moving from left margin 120 into the gap at 240
			// animates +120 pixels horizontally.
			TranslateAnimation ta = new TranslateAnimation(
					0,
					thisTile.params.leftMargin - emptyTile.params.leftMargin, 
					0,
					thisTile.params.topMargin - emptyTile.params.topMargin);
			ta.setDuration(100);
			// fillAfter keeps the button drawn at the end position until the delayed runnable
			// applies the real layout params 250 ms later and clears the animation.
			ta.setFillAfter(true);
			thisTile.imageButton.clearAnimation();
			thisTile.imageButton.startAnimation(ta);
			thisTile.imageButton.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							if (activeTile != null) {
								activeTile.imageButton.setLayoutParams(activeTile.params);
								activeTile.imageButton.clearAnimation();
								activeTile = null;
							}	
						}
					}
					,250);
		}
	}

	/**
	 * Returns -1 when the board has no empty tile, as on an ordered board in the reset state.
	 */
	private int getEmptyTileIndex()  {
		int index = 0;
		for (; index < numTiles; index++) {
			PhotoPuzzleButtonTile tile = tiles.get(index); 
			if (tile.isEmpty) { 
				return index; 
			}
		}
		return -1;
	}

	/**
	 * Matches by object identity, and returns -1 if the tile is not in the current list.
	 */
	private int getThisTileIndex(PhotoPuzzleButtonTile thisTile)  {
		int index = 0;
		for (; index < numTiles; index++) {
			PhotoPuzzleButtonTile tile = tiles.get(index); 
			if (thisTile == tile) { 
				return index; 
			}
		}
		return -1;
	}

	private void congratsCompletedAllTilesAlert() { 
		String scoreDescription = "You scored: " + finalScore + " !\n";
		String bonusDescription = "Your score includes " + finalTimeBonus + " time bonus point(s) for completing within 10 minutes and a x" 
		+ getDifficultyMultiplier() + " difficulty factor.";
		String message;
		// The congratulations text appears only when every non-empty tile is home.
		if (finalPlacedTileCount == numTiles - 1)
			message = "Congratulations!\nYou placed all " + (numTiles - 1) + " tiles.\n" 
				+ scoreDescription + "\n" + bonusDescription;
		else
		  message = scoreDescription + "\nYou placed " + finalPlacedTileCount + " of " 
		  + (numTiles - 1) + " tiles.\n" + bonusDescription;
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create(); 
		alertDialog.setTitle(title); 
		alertDialog.setMessage(message); 
		// When a Report Score button will be added, Continue goes in the negative slot so the
		// positive slot is free for it.
		alertDialog.setButton(enableScoring && (finalScore > 0) ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.txtContinue), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
				alertDialog.dismiss(); 
			} 
		}); 
		boolean enableScoring = this.enableScoring;
		if (finalScore > 0 & enableScoring)
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.strReportScore), new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 
					alertDialog.dismiss();
					reportScore();
				} 
			}); 
		alertDialog.setIcon(R.drawable.android_app_icon); 
		alertDialog.show(); 
	} 

	private void reportScore() {
		if (isRegistrationRequired) {
			// If the user is not registered yet, this returns without sending. onResume later
			// sends the score once it sees that the registration status has changed.
			boolean registered = new RegistrationRequired().getRegistration(this, title, false);
			if (!registered)
				return;
		} else if (myNickName == null || myNickName.length() < 1) {
			// Without a nickname, the prompt dialog sends the score after the user confirms one.
			getNickName();
			return;
		}
		sendScore();
	}

	private void sendScore() {	

		boolean useEmailForNickName = false;
		LiveGameServices liveGame = new LiveGameServices();
		// The score is posted together with the image's file name and the current time as an SQL
		// date-time string; a failed post shows only a toast.
		if (! liveGame.postLiveGame(this, myNickName, gameName,
				finalScore, 
				55, menuItemID,
				Utilities.getFileNameFromPath(selectedPuzzleImageFilePath),
				SQLDateTimeSupport.getNowDateTimeAsSQLString())) {
			XCOToast.show(this, getResources().getString(R.string.strScoreReportingFailed), 0);
		}
		else {
			// After a successful post, nothing more is shown when consumerNotification is null. If
			// it equals the current nickname, the nickname is stored and a toast confirms;
			// otherwise it replaces the nickname and a dialog explains the change.
			if (CApplicationData.getInstance().consumerNotification != null) {
				if (myNickName != null && myNickName.equals(CApplicationData.getInstance().consumerNotification)) {
					XCOSystemRow.updateNickName(myNickName);
					XCOToast.show(this, getResources().getString(R.string.strScoreReported), 0);
				}
				else {
					// The message depends on whether there was a nickname before it was replaced.
					if (myNickName == null || myNickName.length() < 1) 
						useEmailForNickName = true;
					myNickName = CApplicationData.getInstance().consumerNotification;
					XCOSystemRow.updateNickName(myNickName);
					String message;
					if (useEmailForNickName)
						message = "We have assigned you a nickname based on your email:\n\t\t" + myNickName + "\nYour score has been reported.";
					else
						message = "Your nickname was already in use, we have assigned you an alternate:\n\t\t" + myNickName + "\nYour score has been reported.";
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create(); 
					alertDialog.setTitle(title); 
					alertDialog.setMessage(message); 
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.txtContinue), new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) { 
							alertDialog.dismiss(); 
						} 
					}); 
					alertDialog.setIcon(R.drawable.android_app_icon); 
					alertDialog.show(); 
				}
			}
		}
	}



	private void getNickName() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final EditText input = new EditText(this);

		alert.setTitle(title);
		alert.setMessage("Please select a NickName");
		alert.setView(input);
		alert.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				// The trimmed entry is stored as the nickname and the score is sent at once.
				// Cancel drops the report.
				myNickName = input.getText().toString().trim();
				if (myNickName != null) {
					XCOSystemRow.updateNickName(myNickName);
					sendScore();
				}
			}
		});

		alert.setNegativeButton(R.string.txtCancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		alert.setIcon(R.drawable.android_app_icon); 
		alert.show();
	}


	// -----------------------------------------------------------------------
	// Activity OnResume
	// -----------------------------------------------------------------------

	@Override
	public void onResume() {
		super.onResume();

		// This triggers once for each change from unregistered to registered, because the flag is
		// set right away; it takes the first name as the nickname before sending.
		if (!originalIsUserRegistered && XCOSystemRow.isUserRegistered()) {
			originalIsUserRegistered = true;
			myNickName = XCOSystemRow.getFirstName();
			if (myNickName != null && myNickName.length() > 0)
				XCOSystemRow.updateNickName(myNickName);
			sendScore();
		}
	}

	// -----------------------------------------------------------------------
	// Activity Destroy
	// -----------------------------------------------------------------------

	@Override
	public void onDestroy() {
		// Removes any pending timer tick, so the stopwatch does not keep firing after the activity
		// is destroyed.
		timerAndScoreHandler.removeCallbacks(updateGameTime);
		super.onDestroy();
	}   


	/**
	 * Static, so other screens can open the same leaderboard page; the nickname extra is added
	 * only when a non-empty one is stored.
	 */
	public static void showLeaderboard(Activity myActivity, long menuItemID, String gameName) {
		// show leaderboard
		Intent lbIntent = new Intent(myActivity, HTMLPageMenuItem.class);
		lbIntent.putExtra("MenuItemID", menuItemID);
		lbIntent.putExtra("GameName", gameName); 
		String nickName = XCOSystemRow.getNickName();
		if (nickName != null && nickName.length() > 0)
			lbIntent.putExtra("NickName", nickName);
		myActivity.startActivity(lbIntent);		
		myActivity.overridePendingTransition(R.anim.slide_left, R.anim.slide_right); 
	}
}
