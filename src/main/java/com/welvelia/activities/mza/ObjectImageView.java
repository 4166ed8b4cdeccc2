package com.welvelia.activities.mza;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvelia.business.objects.CImage;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows an image full screen. When an alternate image is given, a seek bar fades the alternate
 * image in over the first.
 */
public class ObjectImageView extends Activity implements SeekBar.OnSeekBarChangeListener {
        
	private ImageView alternateImageView;
	private LinearLayout transitionPanel;
    private PopupWindow mPopupWindow, topPopup, bottomPopup;
	private RelativeLayout.LayoutParams params;
	private String imageFN, imagePath;
	private String alternateImageFN,alternateImagePath;
	private Drawable image;
	private Drawable alternateImage;
	private boolean noTransition;
	private CImage img;
	private SeekBar transitionSeekBar;
	/**
	 * The transition panel hides 1.5 seconds after the last interaction with it.
	 */
	private final static long TRANSITION_PANEL_HIDE_TINE_IN_MS = 1500L;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		catch (Exception e) {
			// If super.onCreate or setting the fullscreen flag throws, the whole process exits.
			System.exit(0);
		}
		
		imageFN = getIntent().getExtras().getString("imageFN");
		noTransition = getIntent().getExtras().getBoolean("noTransition"); 
		alternateImageFN = getIntent().getExtras().getString("alternateImageFN");
		DLImage dli = new DLImage(this);
		// The imageFN extra takes precedence. The imagePath extra is read only when imageFN is
		// absent.
		if (imageFN != null) {
			imagePath = dli.getPath(imageFN);
		}
		else {
			imagePath = getIntent().getExtras().getString("imagePath");
		}
		Log.i("image", "path=" + imagePath); 
		if (alternateImageFN != null) {
			alternateImagePath = dli.getPath(alternateImageFN);
		}
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.objectimage);

		transitionPanel = (LinearLayout) findViewById(R.id.transitionPanel); 
		
		transitionSeekBar = (SeekBar) findViewById(R.id.transitionSeekBar);
		transitionSeekBar.setOnSeekBarChangeListener(this);
		
		TextView instructionsTextView = (TextView) findViewById(R.id.transitionInstructions);
		instructionsTextView.setText(R.string.strTransitionInstructions);

		final ImageView iv = (ImageView) findViewById(R.id.imageview);
		image = BitmapDrawable.createFromPath(imagePath);

		iv.setImageDrawable(image);		

		// if this image has an associated alternate image, the ImageView to fade in and out (transition) will be initialized
		if (alternateImagePath != null) {
			alternateImageView = (ImageView) findViewById(R.id.alternateimageview);
			alternateImage = BitmapDrawable.createFromPath(alternateImagePath);
			
			alternateImageView.setImageDrawable(alternateImage);
			// The alternate image starts fully transparent. Seek bar progress sets its alpha
			// directly, on a scale of 0 (hidden) to 255 (opaque).
			alternateImageView.setAlpha(0);
			
		}

		// user clicked the panel that contains the seek bar used to transition/fade the view between the images
		transitionPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// we got another click request for this panel, reset the timer
				refreshTransitionPanelHideTimer();
			}
		});
		
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// user clicked the imageview, what should we do?
				
				// if the transition panel is currently hidden and we have an alternate image
				if (!transitionPanelVisible && alternateImagePath != null) {
					// make the transition panel visible over the image
					revealTransitionPanel();
					// The first tap shows the panel, but only when an alternate image exists. Any
					// later tap, or any tap without an alternate image, closes the screen.
					transitionPanelVisible = true;
					
					ImageView iv = (ImageView) findViewById(R.id.alternateimageview);
					
					refreshTransitionPanelHideTimer();
				}
				else {
					// the transition panel is already visible and the user clicked again, so we need to close this image
					image = null;
					// References to the drawables are dropped before finishing.
					alternateImage = null;
					finish();
					if (!noTransition) {
						overridePendingTransition(R.anim.slide_right1,R.anim.slide_left1);
					}
				}
			}
		});
	}

	// the following two (2) instance variables are only used by the alternate image transition logic
	private Timer timer = null; // holds our timer for hiding the transition panel
	boolean transitionPanelVisible = false;
	
	private void refreshTransitionPanelHideTimer() {
		if (timer != null) {
			// Only one hide is ever pending, and each call restarts the 1.5 second countdown.
			timer.cancel(); // there was a previous timer, cancel it
		}
		timer = new Timer();
		timer.schedule(
			new TimerTask() {
				@Override
				public void run() {
					// kick onto the main loop thread to access (non-thread safe) view methods
					TimerMethod();
				}
			}, TRANSITION_PANEL_HIDE_TINE_IN_MS);
	}

	// kicks us back onto the main loop thread
	private void TimerMethod() {
		// TimerTask runs on the Timer's own thread, so the work is posted to the UI thread before
		// views are touched.
		this.runOnUiThread(Timer_Tick);
	}

	private Runnable Timer_Tick = new Runnable() {
		@Override
		public void run() {
			// The timer is cancelled after firing, which lets its thread end.
			timer.cancel();
			// if this timer hasn't been reset and the transition panel is still visible
			if (transitionPanelVisible) {
				hideTransitionPanel();
				transitionPanelVisible = false;
			}
		}
	};
	

	public void setFullScreenImageView(ImageView iv, Drawable image) {
		ImageView iv1 = new ImageView(this);
		iv1.setBackgroundColor(Color.GREEN);
		iv1.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		iv1.setImageDrawable(image);
		 
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		alternateImageView.setAlpha(progress);
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// user has starting moving the seek bar, we don't want to disappear in the middle of their interaction
		timer.cancel();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		refreshTransitionPanelHideTimer(); // we're done tracking the touch, so we can start the timer again
	}
	
	private void revealTransitionPanel() {
		Animation animation = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in);

		transitionPanel.startAnimation(animation);
		transitionPanel.setVisibility(View.VISIBLE);
	}
	
	private void hideTransitionPanel() {
		Animation animation = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out);

		transitionPanel.startAnimation(animation);
		// GONE also removes the panel from layout, not just from view.
		transitionPanel.setVisibility(View.GONE);
	}

}
