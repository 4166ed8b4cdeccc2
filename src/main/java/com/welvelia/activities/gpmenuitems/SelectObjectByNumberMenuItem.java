/*
 * Builds a screen inside the tab bar layout where the user types an object's reference number on
 * an on-screen keypad and opens that object's detail view. The creation method reads the menu item
 * row named by the launching intent, applies its title and background settings, then builds four
 * rows of image keys under a number field. Every digit key appends to both the string s and the
 * field and sets count to 1; the C key uses count to tell a single-digit delete from a full clear.
 * The Go key looks the number up in cmmza_object, then either starts ObjectDetailView or shows a
 * dialog, and both paths reset s, count and stopnum.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.mza.ObjectDetailView;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;

/**
 * The click listeners below work on the shared fields s, count, len and stopnum, so all keys see
 * the same entry state.
 */
public class SelectObjectByNumberMenuItem extends TabBar 
{
    private static final String TAG = SelectObjectByNumberMenuItem.class.getSimpleName();
    
    private CApplicationData appData = CApplicationData.getInstance();
    /**
     * Loaded from the MenuItemID extra; it supplies the titles, the background image names and,
     * through subType, the text of the not-found dialog.
     */
    private CGPMenuItem menuItem = null;

	private TextView tvTitle;
    private TextView tvSubtitle;
    private ImageView imgLine;
	private LinearLayout llMain;
    private LinearLayout llMiddle;
	
	private String presetTags;
	private String tagFilterSQLSnippet="";

	private int numSections;
	private EditText actvSearch;
	
	public static String _title;
	/**
	 * A null face: setTypeface then uses the default family in the given style.
	 */
	private static final Typeface NO_TYPEFACE = null;
	 private BitmapFactory.Options options;
	 DLImage dli;
	    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {	    	
        // The menu item settings are copied into the background and subtitle fields before
        // super.onCreate, so they are already set when the parent's creation runs.
        if (getIntent().getExtras() != null)
		{
	    	long menuItemID = getIntent().getExtras().getLong("MenuItemID");
	    	menuItem	= GPMenuItemRow.populateObject(menuItemID);
	    	
	    	customTitleBackgroundImageFN= (menuItem != null)? menuItem.customTitleBackgroundImageFN: null;
	    	suppressSubtitleLine		= menuItem.suppressSubtitleLine;
	    	pageBackgroundType 			= 6;
	    	
	    	customBackgroundImageFN = menuItem.backgroundImageFN;
	        Log.i(TAG, "Background imageFN:" + menuItem.backgroundImageFN);    	    	
		}
        
        /******** Code for the tab bar ****************/    	
    	super.onCreate(savedInstanceState);    
    	super.showHighlightedTab(tabIndex);
    		    	
    	//Lock the orientation to portrait
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	/******** Code for the title strip ****************/    	
		tvTitle = super.showTitle(menuItem.targetTitle,menuItem.suppressTitleSubtitleText, 0);
		tvSubtitle = super.showSubtitle(menuItem.targetDescription,menuItem.suppressTitleSubtitleText);

		/**************** Show content ************************/
    	    
		llMain = (LinearLayout)findViewById(R.id.IntropageLayout);

	    LinearLayout llMiddleNew = (LinearLayout)findViewById(R.id.llMiddleNew);
		llMiddleNew.setBackgroundColor(Color.TRANSPARENT);
		llMiddleNew.setVisibility(View.VISIBLE);
	    llMiddle=(LinearLayout)findViewById(R.id.llMiddle);
	    llMiddle.setBackgroundColor(Color.TRANSPARENT);
	    
		// The PreviousTitle extra labels the back button, which is hidden when the tab holds a
		// single menu item.
		String previousPageTitle = getIntent().getExtras().getString("PreviousTitle");
		super.showBackButton(previousPageTitle);
		backBtn = (Button)findViewById(R.id.backbtn);
		if(isTabWithSingleMenuItem)	backBtn.setVisibility(View.INVISIBLE);
		
		//Array of ImageView's for hard coded numeric keypad
		ImageView[] ivExhibits 	= new ImageView[12];
		
		// Drawables for indices 0 to 10: the digits 1 to 9, then cancel at 9 and zero at 10. The
		// Go key at index 11 is set up separately.
		int[] imgExhibits = {
				R.drawable.img_one,
				R.drawable.img_two,
				R.drawable.img_three,
				R.drawable.img_four,
				R.drawable.img_five,
				R.drawable.img_six,
				R.drawable.img_seven,
				R.drawable.img_eight,
				R.drawable.img_nine,
				R.drawable.img_cancel,
				R.drawable.img_zero
			};	
	    
	    // Only the first 11 views get a BGcolor background and an image from imgExhibits. Index 11
	    // has no entry in that array.
	    for (int i=0; i<11; i++)
		{
			ivExhibits[i] = new ImageView(this);

			ivExhibits[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
	
			ivExhibits[i].setBackgroundColor(BGcolor);
			
			ivExhibits[i].setImageResource(imgExhibits[i]);
		}
	    
	    //Setup an special imageView for the 'go' button
	    
	    ivExhibits[11] = new ImageView(this);

		ivExhibits[11].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// The Go key's drawable is set as its background, not as its image, and it gets no BGcolor
		// fill.
		ivExhibits[11].setBackgroundResource(R.drawable.img_go);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);	
		
		llMiddle.setBackgroundColor(Color.TRANSPARENT);
	    llMiddle.setGravity(Gravity.CENTER);
	    
	    LinearLayout llText=new LinearLayout(this);		   
	    this.llMiddle.addView(llText,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	    llText.setPadding(0, 12, 0, 0);
	    llText.setGravity(Gravity.CENTER_HORIZONTAL);
	    
	    //EditText to show number entered
	    final EditText etN=new EditText(this);
	    etN.setMaxWidth(10);
		etN.setTextSize(37);
		//Make a single line editText to fit in one row
		etN.setSingleLine(true);		
		//Show the text centered
		etN.setGravity(Gravity.CENTER);
		etN.setPadding(0, 0, 0, 3);
		//Make text bold
		etN.setTypeface(NO_TYPEFACE, Typeface.BOLD);
		//Background color for the entry text
		etN.setTextColor(BGcolor);		
		// The field cannot take focus, so the image keys are the only way to enter digits. Tapping
		// the field just hides any soft keyboard.
		etN.setFocusable(false);	
		
		
		etN.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);		
			}
		});
		// Fixed 235 by 50 pixel box. This replaces the width set by setMaxWidth above.
		etN.setLayoutParams(new LinearLayout.LayoutParams(235,50));
	    // Input type 2 is the plain number class, so any keyboard that does open offers digits.
	    etN.setInputType(2);
	    
	    InputFilter[] FilterArray = new InputFilter[1];
        // Caps the visible entry at six characters. The string s is not capped, so after a seventh
        // press s holds seven digits while the field still shows six.
        FilterArray[0] = new InputFilter.LengthFilter(6);
        etN.setFilters(FilterArray);
        
	    llText.addView(etN);
		//'1'
	    final LinearLayout llFirstRow = new LinearLayout(this);
	    llFirstRow.setOrientation(LinearLayout.HORIZONTAL);
	    llFirstRow.setGravity( Gravity.CENTER_HORIZONTAL );
	    llFirstRow.setPadding(0, 1, 0, 0);
	    llFirstRow.addView(ivExhibits[0]);
		ivExhibits[0].setOnClickListener(new OnClickListener() {		    	
			public void onClick(View arg0) {
				// Concatenating an int onto s adds one digit character. The substring then takes
				// just that last character and appends it to the field, so here it adds "1".
				s=s+1;							
				etN.append(s.substring(s.length()-1,s.length()));				
				// count=1 means the next C press deletes one digit instead of clearing the whole
				// entry.
				count=1;	        			
			}
		});
			// One-pixel-wide empty TextViews act as gaps between keys in a row. The same pattern
			// repeats in every row.
			TextView tvspace12 = new TextView(this);
			tvspace12.setWidth(1);
			tvspace12.setText("");
			llFirstRow.addView(tvspace12);
		//'2'		
		llFirstRow.addView(ivExhibits[1]);
		ivExhibits[1].setOnClickListener(new OnClickListener() {
      	    
            public void onClick(View v) {
            	s=s+2;							
            	etN.append(s.substring(s.length()-1,s.length()));				
            	count=1;            
            }
        });		
			TextView tvspace23 = new TextView(this);
			tvspace23.setWidth(1);
			tvspace23.setText("");
			llFirstRow.addView(tvspace23);
		//'3'
		llFirstRow.addView(ivExhibits[2]);
	    // The first row holds keys 1, 2 and 3. The next rows hold 4 to 6, 7 to 9, and C, 0 and Go.
	    llMiddle.addView(llFirstRow);
		ivExhibits[2].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	s=s+3;							
            	etN.append(s.substring(s.length()-1,s.length()));				
            	count=1;	            			
            }
        });		
		    final LinearLayout llSecondRow = new LinearLayout(this);
		    llSecondRow.setOrientation(LinearLayout.HORIZONTAL);
		    llSecondRow.setGravity( Gravity.CENTER_HORIZONTAL );
		    llSecondRow.setPadding(0, 1, 0, 0);
		//'4'
		llSecondRow.addView(ivExhibits[3]);
		ivExhibits[3].setOnClickListener(new OnClickListener() {
          	    
            public void onClick(View v) {
            	s=s+4;							
            	etN.append(s.substring(s.length()-1,s.length()));				
            	count=1;            
            }
        });
			TextView tvspace45 = new TextView(this);
			tvspace45.setWidth(1);
			tvspace45.setText("");
			llSecondRow.addView(tvspace45);
		//'5'
		llSecondRow.addView(ivExhibits[4]);
    	ivExhibits[4].setOnClickListener(new OnClickListener() {    	    
			public void onClick(View arg0) {
				s=s+5;							
				etN.append(s.substring(s.length()-1,s.length()));				
				count=1;
					            			
			}
		});
        	TextView tvspace56 = new TextView(this);
			tvspace56.setWidth(1);
			tvspace56.setText("");
			llSecondRow.addView(tvspace56);
		//'6'
		llSecondRow.addView(ivExhibits[5]);
		llMiddle.addView(llSecondRow);
		ivExhibits[5].setOnClickListener(new OnClickListener() {
      	    
            public void onClick(View v) {
            	s=s+6;							
            	etN.append(s.substring(s.length()-1,s.length()));				
            	count=1;
               
            }
        });	
		    final LinearLayout llThirdRow = new LinearLayout(this);
		    llThirdRow.setOrientation(LinearLayout.HORIZONTAL);
		    llThirdRow.setGravity( Gravity.CENTER_HORIZONTAL );
		    llThirdRow.setPadding(0, 1, 0, 0);
		//'7'
		llThirdRow.addView(ivExhibits[6]);
    	ivExhibits[6].setOnClickListener(new OnClickListener() {    	    
			public void onClick(View arg0) {
				s=s+7;							
				etN.append(s.substring(s.length()-1,s.length()));				
				count=1;
			}
		});
        	TextView tvspace78 = new TextView(this);
			tvspace78.setWidth(1);
			tvspace78.setText("");
			llThirdRow.addView(tvspace78);
		//'8'
		llThirdRow.addView(ivExhibits[7]);
		ivExhibits[7].setOnClickListener(new OnClickListener() {
          
            public void onClick(View v) {
            	s=s+8;							
            	etN.append(s.substring(s.length()-1,s.length()));				
            	count=1;

            }
        });		
			TextView tvspace89 = new TextView(this);
			tvspace89.setWidth(1);
			tvspace89.setText("");
			llThirdRow.addView(tvspace89);
			//'9'
			llThirdRow.addView(ivExhibits[8]);
		llMiddle.addView(llThirdRow);
		ivExhibits[8].setOnClickListener(new OnClickListener() {    	    
			public void onClick(View arg0) {
				s=s+9;							
				etN.append(s.substring(s.length()-1,s.length()));				
				count=1;	            			
			}
		});
		    final LinearLayout llFourthRow = new LinearLayout(this);
		    llFourthRow.setOrientation(LinearLayout.HORIZONTAL);
		    llFourthRow.setGravity( Gravity.CENTER_HORIZONTAL );
		    llFourthRow.setPadding(0, 1, 0, 0);
		//'C'
		llFourthRow.addView(ivExhibits[9]);	
		ivExhibits[9].setOnClickListener(new OnClickListener() {
          
            // After a digit (count 1), C removes the last digit and sets count to 0, so a second C
            // in a row clears everything. For example, s "1234" becomes "123" and then "".
            public void onClick(View v) {
            	try{
					if(count==1){
						count=0;						
						// Entry is capped at six before one digit is dropped. With s "1234567" and
						// the field showing "123456", len becomes 6, so s and the field become
						// "12345".
						if(s.length()>6){
	                        len = 6;
	                    }else{
	                    	len=s.length();
	                    }						
						s=s.substring(0,len-1);
						etN.setText(s);
						// If the delete emptied the entry, count goes back to 1, so the next C
						// press starts with a single-digit delete again.
						if(s.equalsIgnoreCase("")){
							count=1;	                   
		                }
					}else{
						etN.setText("");
						s="";
						count=1;                         					
					}
				}catch (Exception e) {
					count=1;                     
                    etN.setText("");
				}
            }
        });
			TextView tvspaceX0 = new TextView(this);
			tvspaceX0.setWidth(1);
			tvspaceX0.setText("");
			llFourthRow.addView(tvspaceX0);
		//'0'
		llFourthRow.addView(ivExhibits[10]);
		ivExhibits[10].setOnClickListener(new OnClickListener() {
          
            public void onClick(View v) {
            	s=s+0;							
            	etN.append(s.substring(s.length()-1,s.length()));				
            	count=1;

            }
        });
			TextView tvspace0go = new TextView(this);
			tvspace0go.setWidth(1);
			tvspace0go.setText("");
			llFourthRow.addView(tvspace0go);
			ivExhibits[11].setOnClickListener(new OnClickListener() {
		          
				@Override
				public void onClick(View v) {
					// An empty field leaves stopnum unchanged, so the query runs with whatever
					// value stopnum already holds, such as the -1 set after an earlier lookup.
					if(!(etN.getText().toString()).equalsIgnoreCase("")){
						stopnum=Integer.parseInt(etN.getText().toString());						
			       }	
					// Finds objects whose publicreference equals the entered number, limited to
					// the organization in the current app settings.
					String sqlQuery = "SELECT objectID FROM cmmza_object where publicreference = " + stopnum +
						" and OrganizationID = " + appData.appSettings.getOrganizationID();
					DictionaryEntry[][] objectData =  DatabaseHelper.get(sqlQuery);

						// A non-null result is treated as a match. The objectID comes from the
						// first column of the first row, so if several rows match, only the first
						// is opened.
						if (objectData != null){
							Intent showObject_Intent = new Intent(SelectObjectByNumberMenuItem.this, ObjectDetailView.class);
							showObject_Intent.putExtra("ObjectID", Long.parseLong(objectData[0][0].value.toString()));
					
							SelectObjectByNumberMenuItem.this.startActivity(showObject_Intent);
							SelectObjectByNumberMenuItem.this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
										
							// The entry is reset after the detail view starts, so returning to
							// this screen shows an empty keypad.
							etN.setText("");
							stopnum=-1;
							s="";
							count=1;
						} else {
							final CustomDialog customDialog = new CustomDialog(SelectObjectByNumberMenuItem.this);
							TextView tv = (TextView)customDialog.findViewById(R.id.tvMessage);
							// The menu item's subType, when present, replaces the dialog's message
							// text. Otherwise the dialog keeps the text from its own layout.
							if(menuItem.subType!=null && menuItem.subType.length()>0){
								tv.setText(menuItem.subType);
							}					
							customDialog.show();
							final Button btnOk = (Button)customDialog.findViewById(R.id.btnOk);
							btnOk.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Dismissing the dialog resets the same state as a successful
									// lookup, ready for a new number.
									customDialog.dismiss();	
									etN.setText("");
									stopnum=-1;
									s="";
									count=1;
								}
							});	
						}
				}
			});	       
		llFourthRow.addView(ivExhibits[11]);
		llMiddle.addView(llFourthRow);
	    
			// An empty 20-pixel-high TextView adds space below the last keypad row.
			TextView text=new TextView(this);
			text.setHeight(20);
			llMiddle.addView(text);
	    
    }
}
