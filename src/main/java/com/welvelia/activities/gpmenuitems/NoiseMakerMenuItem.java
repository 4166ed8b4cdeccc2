package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.controls.XCOAudioPlayer;
import com.welvelia.activities.controls.XCOAudioPlayerDelegate;
import com.welvelia.activities.controls.XCOMediaPlayerControlsLayout;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CNoisemaker;
import com.welvelia.dataaccess.db.parsers.NoisemakerDatabaseParser;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.ProgramRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This Menu Item will play a specific noise upon shaking the device.
 * Each noise audio can have its own icon.
 *
 */
public class NoiseMakerMenuItem extends TabBar implements XCOAudioPlayerDelegate {
	private static final String TAG = NoiseMakerMenuItem.class.getSimpleName();
	private CGPMenuItem menuItem;
	private long menuItemID = 0;
	private CApplicationData appData = CApplicationData.getInstance();
	private TextView tvTitle;
	private TextView tvSubTitle;
	private ArrayList<Noise> noises;
	private Gallery gallery;
	/**
	 * -1 means no first tap is waiting for a second one.
	 */
	private int lastPositionClicked = -1;
	private long lastPositionClickedInMillis = 0;
	private ScrollView scView;
	private LinearLayout llMiddle;
	private Drawable custombackgroundImage;

	// accelerometer settings
	private SensorManager mSensorManager;
	private float mAccel; // acceleration apart from gravity
	private float mAccelCurrent; // current acceleration including gravity
	private float mAccelLast; // last acceleration including gravity

	// player variable declarations
	private XCOAudioPlayer audioPlayer;
	private XCOMediaPlayerControlsLayout audioPlayerControlsLayout;
	private long activeAudioID;

	// This is a custom noise that was added by the organization.
	private Noise customNoise;
	private int shakeAccelThreshold = 10;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		try {
			// get menuitem ID from bundled extras
			this.menuItemID = this.getIntent().getExtras().getLong("MenuItemID");
			// get the menu item using the menu item ID. 
			this.menuItem = GPMenuItemRow.populateObject(this.menuItemID);
			// copy title settings of the menu item
			this.customTitleBackgroundImageFN = this.menuItem.customTitleBackgroundImageFN;
			this.suppressSubtitleLine = this.menuItem.suppressSubtitleLine;
			//Call TabBar's onCreate as it will setup the tab bar appropriate to this menuitem
			super.onCreate(savedInstanceState);
		} catch (Exception e1) {
			// Everything after this point reads menuItem, so the process exits if the menu item or
			// the TabBar setup fails.
			System.exit(0);
		}

		// call the function to setup the page contents
		this.setupPage();
		this.setupShaker();


		// create the player controls layout
		audioPlayerControlsLayout = new XCOMediaPlayerControlsLayout(this, true);
		// create player
		audioPlayer = new XCOAudioPlayer(this, this, this, audioPlayerControlsLayout);

		// noises must be filled before the gallery is created, because the adapter reads
		// noises.size() and noises.get().
		noises = initNoiseList(menuItem);

		gallery = initGallery();
		llMiddle.addView(gallery, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
	}
	private void setupPage(){
		RelativeLayout absTabLayout = (RelativeLayout)findViewById(BASE_LAYOUT_ID);
		absTabLayout.setVisibility(View.GONE);
		// set previous page title
		String previousPageTitle = this.getIntent().getExtras().getString("PreviousTitle");
		super.showBackButton(previousPageTitle);
		// set menu item title
		tvTitle = super.showTitle(this.menuItem.targetTitle, this.menuItem.suppressTitleSubtitleText, 0);
		// set menu item description
		tvSubTitle = super.showSubtitle(this.menuItem.targetDescription, this.menuItem.suppressTitleSubtitleText);

		scView = (ScrollView)findViewById(R.id.sv);
		scView.setVerticalScrollBarEnabled(false);
		scView.setHorizontalScrollBarEnabled(false);

		llMiddle = (LinearLayout)findViewById(R.id.llMiddle);
		// llMiddle gets the full display height minus the status bar and the title bar.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH, 
				ScreenDims.DEVICE_DISPLAY_HEIGHT-ScreenDims.STATUS_BAR_HEIGHT_PX-ScreenDims.TITLE_HEIGHT_PX);
		llMiddle.setLayoutParams(lp1);

		String imagePath = null;
		if (this.menuItem.backgroundImageFN != null) {
			DLImage dli = new DLImage(this);
			imagePath = dli.getPath(this.menuItem.backgroundImageFN);
		}
		// If the menu item has no background image, or its path cannot be found, the program
		// watermark is used instead. If both are null, no background is set.
		if (imagePath == null) {
			imagePath = ProgramRow.getProgramWatermarkImagePath(this, this.programConfig.programID,
					this.appData.appSettings.getOrganizationIDAsLong());
		}
		if (imagePath != null) {
			this.custombackgroundImage = Drawable.createFromPath(imagePath);
			llMiddle.setBackgroundDrawable(this.custombackgroundImage);
		}
	}

	/**
	 * Initialize the gallery with all images and their respective actions.
	 * @return The gallery object
	 */
	private Gallery initGallery() {
		Gallery g = new Gallery(this);
		g.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
		g.setAdapter(new ImageAdapter(this));
		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// a second click on the same item within 500ms plays its noise
				if ( lastPositionClicked == position &&
						(System.currentTimeMillis() - lastPositionClickedInMillis) < 500) {
					Noise noise = noises.get(position);
					noise.play(NoiseMakerMenuItem.this);
					// Resetting to -1 makes a third quick tap start a new pair instead of playing
					// again.
					lastPositionClicked = -1;
				} else {
					lastPositionClicked = position;
					lastPositionClickedInMillis = System.currentTimeMillis();
				}

			}
		});
		
		return g;
	}

	@Override
	protected void onResume() {
	    super.onResume();
        // onStop unregisters the listener, so it is registered again here when the screen comes
        // back.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		// when the player is active and we press the back button, stop player
		if ( this.audioPlayer.getPlayState() != XCOAudioPlayer.STATE_NONE ) {
			this.audioPlayer.stop();
		}
		// unregister sensor listener
		mSensorManager.unregisterListener(mSensorListener);
		// always call parent's onStop so that the parent may have to perform some tasks related to just onStop.
		super.onStop();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

    //
    // ACCELEROMETER CODE
    //
    private void setupShaker() {
        // Get the sensor manager ready
        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        mAccel = 0.0f;
        // Starting both values at gravity makes the first delta close to zero when the device is
        // at rest. Starting at 0 would add about 9.8 at once and could start a noise with no
        // shake.
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
    }

    private final SensorEventListener mSensorListener = new SensorEventListener() {

    	public void onSensorChanged(SensorEvent se) {
        	float x = se.values[0];
        	float y = se.values[1];
        	float z = se.values[2];
        	// The previous magnitude must be saved before mAccelCurrent is overwritten, or delta
        	// would always be zero.
        	mAccelLast = mAccelCurrent;
        	mAccelCurrent = (float) Math.sqrt((x*x + y*y + z*z));
        	float delta = mAccelCurrent - mAccelLast;
        	// Low-cut filter: each reading adds the change in magnitude and decays the running
        	// value by 0.9, so steady gravity fades out and only sudden jolts build up. For
        	// example, from rest at 9.81, a reading of 25 gives delta 15.19 and mAccel 15.19,
        	// which is above 10; if the device then holds still, mAccel falls to 13.67, then
        	// 12.30, and so on.
        	mAccel = mAccel * 0.9f + delta; // perform low-cut filter
            // This check runs on every sensor event; the filtered value is cleared once a noise
            // starts, so one strong shake starts the noise only once.
            if (mAccel > shakeAccelThreshold) {
                mAccel = 0.0f;
                // The index comes from the selected gallery view's id, which getView sets to the
                // noise position. It is -1 when no view is selected.
                int curNoise = getCurNoise();
                if (curNoise != -1) {
                	Noise noise = noises.get(curNoise);
                	noise.play(NoiseMakerMenuItem.this);
                }

            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

    // play a noise audio located in the resource
    private void playNoise(int audioResourceId) {
    	// create returns null when the player cannot be set up; in that case nothing plays.
    	MediaPlayer mplayer = MediaPlayer.create(NoiseMakerMenuItem.this, audioResourceId);
    	if (mplayer != null) {
    		playNoise(mplayer);
    	}
    }
    
    // Play a noise audio from the given URI.
    private void playNoise(Uri audioUri){
    	Log.i(TAG, "Custom noise:" + audioUri);
    	MediaPlayer mplayer = MediaPlayer.create(NoiseMakerMenuItem.this, audioUri);
    	if (mplayer != null) {
    		playNoise(mplayer);
    	}
    }

    // Play noise with given mediaplayer
    private void playNoise(MediaPlayer mplayer) {
		MediaPlayer.OnCompletionListener playCompleteListener = new MediaPlayer.OnCompletionListener() {
        	public void onCompletion(MediaPlayer mp) {
        		// Each noise uses its own MediaPlayer, so noises can overlap, and each one frees
        		// its player when it finishes.
        		mp.release(); // release mediaplayer
        	}

        };
        mplayer.setOnCompletionListener(playCompleteListener);
    	// Prepare failures are only logged; start is still called afterwards.
    	try {
			mplayer.prepare();
		} catch (IllegalStateException e) {
			Log.e(TAG, "Failed to prepare, illegal state:" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "Failed to prepare, IO Exception:" + e.getMessage());
			e.printStackTrace();
		}
		mplayer.start();
    }

	/**
	 * activeAudioID is read when the runnable runs, so if playAudio is called twice within the
	 * delay, the later id is the one prepared.
	 */
	Runnable playStartupAudio = new Runnable() {
		public void run() {
			audioPlayer.prepare(activeAudioID);
		}
	};

    private void playAudio(long audioID) {
    	this.activeAudioID = audioID;

        // stop player if it is already playing something
        if (this.audioPlayer.getPlayState() != XCOAudioPlayer.STATE_NONE) {
            this.audioPlayer.stop();
        }

        // set the callback handler for play startup
        Handler audioHandler = new Handler();
        // schedule the player startup with delay of 100ms
        audioHandler.postDelayed(playStartupAudio, 100);

    }

    /**
     * Playback starts only from this callback, after prepare has finished.
     */
    public void audioPlayer_readyToPlay() {
    	// recalculate the player dimensions and show the player controls
        this.audioPlayerControlsLayout.resetDimensions();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.audioPlayerControlsLayout.playerControlsWidth,
        		this.audioPlayerControlsLayout.playerControlsHeight);
        layoutParams.setMargins(0, 0, 0, 0);
        this.audioPlayerControlsLayout.setVisibility(View.VISIBLE);
        this.audioPlayerControlsLayout.refreshLayout();
        
        // start playing audio
        this.audioPlayer.play();
    }

    public void audioPlayer_playCompleted() {
    }

    /**
     * @return id of gallery item which is in focus. 
     * The id is assigned from position variable inside of adapter
     */
    private int getCurNoise() {
    	int curNoise = -1;
    	View view = gallery.getSelectedView();
		if (view != null) {
			curNoise = view.getId();
		}
  
		return curNoise;
    }
    
    /**
     * Object used to represent a "Noise" element. 
     * Objects may have image associated with it
     *
     */
    private class Noise {
    	int audioResourceId;
    	int imageResourceId;
    	String imagePath;
    	String label;
    	long audioID;
    	
    	/**
    	 * Create notification noise from default sounds. Default sounds include image and audio.
    	 * @param imageResourceId
    	 * @param audioResourceId
    	 * @param label
    	 */
    	public Noise(int imageResourceId, int audioResourceId, String label) {
    		this.imageResourceId = imageResourceId;
    		this.audioResourceId = audioResourceId;
    		this.label = label;
    		this.imagePath = null;
    	}
    	
    	/**
    	 * Create notification noise from custom sounds.
    	 * @param imagePath
    	 * @param audioID
    	 */
    	public Noise(String imagePath, long audioID) {
    		// -1 marks a custom noise. isDefaultSound tests this field, so a default noise must
    		// never use -1 as its image resource.
    		this.imageResourceId = -1;
    		this.imagePath = imagePath;
    		this.audioID = audioID;
    		this.label = "";
    	}
		/**
		 * Default sounds play through a new MediaPlayer for each call. Custom sounds go through
		 * the shared audio player, which stops any current track first.
		 */
		public void play(NoiseMakerMenuItem myMenuItem) {
			if (isDefaultSound()) {
				// play audio from resources
				try {
					// Any failure while playing a default sound is ignored, so that noise is
					// simply silent.
					playNoise(this.audioResourceId);
				}catch (Exception e) {}
			} else {
				// play audio through the audio player
				myMenuItem.playAudio(this.audioID);
			}
		}

    	/**
    	 * Set the image for this item
    	 * @param image
    	 */
		public void setImage(ImageView image) {
			if ( isDefaultSound() ) {
				image.setImageResource(this.imageResourceId);
			} else {
				Drawable d = Drawable.createFromPath(this.imagePath);
				image.setImageDrawable(d);
			}
		}
    	
		/**
		 * @return true iff this object is built around default sounds.
		 */
		private Boolean isDefaultSound() {
			return this.imageResourceId != -1;
		}

		/**
		 * Create label from path of the image
		 * @param path
		 * @return
		 */
		private String createLabelFromPath(String path) {
			// The label is the file name split on "_", up to the first part that starts with a
			// digit. For example, "air_horn_2x.png" becomes "air horn". If no part starts with a
			// digit, the extension stays: "air_horn.png" becomes "air horn.png".
			File f = new File(path);
			String name = f.getName();
			String[] parts = name.split("_");
			
			StringBuilder sb = new StringBuilder();
			// Remove meaningless chars from name (extension, etc...)
			Pattern p = Pattern.compile("[0-9].*");
			Boolean first = true;
			
			for (String part : parts) {
				Matcher m = p.matcher(part);
				if (m.matches()) {
					break;
				}
				
				if (!first) {
					sb.append(" ");
				}
				sb.append(part);
				first = false;
			}
			return sb.toString();
		}

    }

    /**
     * Initialize the noise list of objects.
     * @return ArrayList filled with noise objects
     */
    private ArrayList<Noise> initNoiseList(CGPMenuItem mitem) {
    	ArrayList<Noise> noises = new ArrayList<Noise>();
    	boolean includeDefaultSounds = mitem.includeDefaultSounds;
		// TargetSequence sets the order of custom noises in the gallery.
		String nmQry = "select audioID, imageFN, name  from CM_NOISEMAKER where gpMenuItemID =" + menuItem.menuItemID + " ORDER BY TargetSequence";
		DictionaryEntry[][] nms = DatabaseHelper.get (nmQry);
		Vector<CNoisemaker> noisemakers = new Vector<CNoisemaker>();
		@SuppressWarnings("unused")
		NoisemakerDatabaseParser parser = new NoisemakerDatabaseParser(nms, noisemakers);
		// Add custom noise
		Iterator<CNoisemaker> iter = noisemakers.iterator();
		while (iter.hasNext()) {
			CNoisemaker noisemaker = iter.next();
			// Only add noise maker entries that have an image set.
			if (noisemaker.imageFN != null) {
				DLImage dlImage = new DLImage(this);
				String imagePath = dlImage.getPath(noisemaker.imageFN);
				Log.i(TAG,"ImageTools:" + noisemaker.imageFN + " ImageTools path:" + imagePath);
				
				File imageFile = (imagePath != null) ? new File(imagePath) : null;
				if (imageFile != null && imageFile.isFile()) {
					// customNoise ends up holding the last custom noise that was added.
					customNoise = new Noise(imagePath, noisemaker.audioID);
					noises.add(customNoise);
				}
			}
		}
		
		// Add default noise objects if necessary (default true or no custom noise found for this menu item)
		if (includeDefaultSounds || noises.size() == 0) {
			noises.add(new Noise(R.drawable.noisemaker_airhorn, R.raw.noisemaker_airhorn, "Air Horn"));
			noises.add(new Noise(R.drawable.noisemaker_vuvuzela, R.raw.noisemaker_vuvuzela, "Vuvuzela"));
			noises.add(new Noise(R.drawable.noisemaker_soccerrattle, R.raw.noisemaker_soccerrattle, "Soccer Rattle"));
		}
				
    	return noises;
    }

    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;
        
        public ImageAdapter(Context c) {
            mContext = c;
        }
        
        public int getCount() {
            return noises.size();
        }

        public Object getItem(int position) {
            // Both the item and its id are just the position; the Noise itself is read from
            // noises.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	if (convertView == null) {
		    	//Initialize image for this position
		    	Noise noise = noises.get(position);
		
				LinearLayout l = null;
				Boolean first = false;
				Boolean last = false;
				
				// check to see if this is the first noise
				if (position == 0) {
					first = true;
				}
				
				// check to see if this is the last noise
				if (position == noises.size()-1 ) {
					last = true;
				}

				//Create layout for image
				RelativeLayout picL = new RelativeLayout(mContext);
				picL.setGravity(Gravity.CENTER_HORIZONTAL);

				//Create image and add to the layout
				ImageView image = new ImageView(mContext);
				noise.setImage(image);
				
			    // For a display 800 px high, (800 - 64) / 6 = 122, and textPadding = 122 + 130 =
			    // 252. 130 is half the 260 px image height, so the arrows sit level with the
			    // middle of the image.
			    int imageVerticalPadding = (ScreenDims.DEVICE_DISPLAY_HEIGHT - 64)/6;
				int imagePadding = imageVerticalPadding;
				int imageHeight = 260;
				int imageWidth = 260;
				int textPadding = imagePadding + 130;

		    	image.setLayoutParams(new Gallery.LayoutParams(imageWidth, imageHeight));
		    	image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		    	image.setPadding(0, imagePadding, 0, 4);
		        picL.addView(image);
		        
				picL.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		        
		        LinearLayout arrowL = new LinearLayout(mContext);
		        arrowL.setOrientation(LinearLayout.HORIZONTAL);
		        arrowL.setLayoutParams(new Gallery.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH, ViewGroup.LayoutParams.FILL_PARENT));
		        arrowL.setPadding(0, 0, 0, 0);
		        arrowL.setGravity(Gravity.CENTER_HORIZONTAL);

		    	int arrowWidth = 21;
			    
				if (!first) {
				    ImageView arrowLeft = new ImageView(mContext);
				    arrowLeft.setImageResource(R.drawable.arrow_left_small);
					arrowLeft.setPadding(10, textPadding, 0, 0);
					arrowL.addView(arrowLeft);
				} else {
					LinearLayout spacer = new LinearLayout(mContext);
					// When there is no left arrow, a spacer arrowWidth wide takes its place so the
					// picture does not shift sideways.
					spacer.setLayoutParams(new Gallery.LayoutParams(arrowWidth, ViewGroup.LayoutParams.FILL_PARENT));
					spacer.setPadding(10, textPadding, 0, 0);
					arrowL.addView(spacer);
				}
				arrowL.addView(picL);
		    	
				if (!last) {
				    ImageView arrowRight = new ImageView(mContext);
				    arrowRight.setImageResource(R.drawable.arrow_right_small);
				    
				    arrowRight.setPadding(0, textPadding, 10, 0);
					arrowL.addView(arrowRight);
				} else {
					LinearLayout spacer = new LinearLayout(mContext);
					spacer.setLayoutParams(new Gallery.LayoutParams(arrowWidth, ViewGroup.LayoutParams.FILL_PARENT));
					spacer.setPadding(0, textPadding, 10, 0);
					arrowL.addView(spacer);
				}
				
				// This replaces the zero padding set earlier on arrowL.
				arrowL.setPadding(0, 25, 0, 0);
				// getCurNoise reads this id back as the index into noises, so it must stay equal
				// to position.
				arrowL.setId(position);
	            l = arrowL;
	
	    	    return l;
        	}else
        		
            return convertView;
            
	    }
    }

}
