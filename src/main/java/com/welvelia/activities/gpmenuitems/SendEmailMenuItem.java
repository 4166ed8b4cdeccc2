/*
 * Shows a list of mail contacts stored in a menu item, or goes straight to a mail composer when
 * the list has only one contact. onCreate reads the item by the MenuItemID extra and splits its
 * list into two arrays, name and email, that share indices. With one address the activity finishes
 * and sends an ACTION_SEND intent at once. Otherwise it adds one tappable row per contact, and
 * each row's click handler finds its address through the row's view id. Fields used by the base
 * class (the title image and showTabMenu) are set before super.onCreate.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CTab;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.Tools;

import java.util.List;

public class SendEmailMenuItem extends TabBar{
	private TextView tvTitle,tvSubtitle,tvFSuggestions;
	private RelativeLayout rlSubtitlay;
	private LinearLayout llMiddle;
	/**
	 * A null face: setTypeface then uses the default family in the given style.
	 */
	private static final Typeface NO_TYPEFACE = null;
	private ImageView ivGt;
	private String[] splitedlist,name;
	private String[] bodyList;
	private String[] email;
	private String subject;
	
	
	private CApplicationData appData = CApplicationData.getInstance();
	public void onCreate(Bundle savedInstanceState) {
		
		long menuItemID = this.getIntent().getExtras().getLong("MenuItemID");
		final CGPMenuItem menuItem = GPMenuItemRow.populateObject(menuItemID);
		// Assigned before super.onCreate so the value is already set when the base class builds
		// the screen; a missing item leaves it null.
		this.customTitleBackgroundImageFN=menuItem!=null?menuItem.customTitleBackgroundImageFN:null;
		
		
		// Also set before super.onCreate, for the same reason as the title image.
		showTabMenu=false;
		super.onCreate(savedInstanceState);
		super.showHighlightedTab(this.tabIndex);

		// tabIndex is read after super.onCreate, and the tab it selects decides whether the banner
		// is shown.
		CTab currTab=appData.mTabVector.elementAt(tabIndex);
	    super.showBannerForThisScreen(currTab.showBanner, 0);
	    
	    // May be null; only the single-contact path uses it, and there it falls back to the item's
	    // targetTitle.
	    subject = this.getIntent().getExtras().getString("Subject");
		String previousPageTitle = this.getIntent().getExtras().getString("PreviousTitle");
		Button backBtn = super.showBackButton(previousPageTitle);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
				
			}
			
		});
		
		// each entry of the list is "name:email", entries separated by "|"
		bodyList = Tools.splitStringWithSeparator(menuItem.list.toString(), "|");
		// name and email run parallel to bodyList: entry i of each array comes from the same
		// "name:email" entry.
		name = new  String[bodyList.length];
		email = new String[bodyList.length];
		for(int i = 0;i<bodyList.length;i++)
			{
				// Example: the entry "A:b" gives name[i] = "A" and email[i] = "b".
				splitedlist = Tools.splitStringWithSeparator(bodyList[i], ":");
				name[i] = splitedlist[0];
				email[i] = splitedlist[1];
			}
		
		tvTitle = super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText,0);
		
		tvSubtitle=super.showSubtitle(menuItem.targetDescription, menuItem.suppressTitleSubtitleText);

		rlSubtitlay=(RelativeLayout)findViewById(R.id.subtitlay);
		rlSubtitlay.setGravity(Gravity.CENTER_HORIZONTAL);
		
		llMiddle =(LinearLayout)this.findViewById(R.id.llMiddle);
		
		// Removes any views already in the layout so that only the rows built below appear.
		if(llMiddle.getChildCount() != 0)
			llMiddle.removeAllViews();
		
		llMiddle.setGravity(Gravity.CENTER);
		
		
		// A single contact skips the list entirely: there is nothing to choose between.
		if(email.length == 1)
		{
			// The activity finishes first, so when the composer closes the user returns to the
			// screen before this one, not to an empty list.
			finish();
			
			Intent  int_email = new Intent(android.content.Intent.ACTION_SEND);  
    	    int_email.setType("text/plain");  
    	    String[] to = {email[0]};    
    	    int_email.putExtra(android.content.Intent.EXTRA_EMAIL, to);    
    	    // The subject is the app name, then " App ", then the Subject extra or the title.
    	    // Example: app name "X" and no extra with title "Help" give "X App Help".
    	    int_email.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name)+" App " +(subject==null ? menuItem.targetTitle:subject));
    	    List<ResolveInfo> list = getPackageManager().queryIntentActivities(int_email, PackageManager.MATCH_DEFAULT_ONLY); 
    	    // If the returned index is -1, the intent is not pinned to one activity and Android
    	    // resolves the ACTION_SEND intent itself.
    	    int index=Base.getMailIntentIndex(list);
    	    if(index!=-1){
    	    	ResolveInfo ri = list.get(index);
    	    	int_email.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
    	    }
    	    
    	    startActivity(int_email)   ;  
    	    overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		}
		
		else
		{
			for(int i=0;i<email.length;i++)
			{
				LinearLayout llTextImageBackground = new LinearLayout(this);
				llTextImageBackground.setPadding(0,5,0,0);
				llTextImageBackground.setGravity(Gravity.CENTER);
				// The id is the row's index; the click handler reads email[v.getId()], so the id
				// must match the array position.
				llTextImageBackground.setId(i);
				
				LinearLayout llTextImage=new LinearLayout(this);
				llTextImage.setOrientation(LinearLayout.HORIZONTAL);
				llTextImage.setBackgroundResource(R.drawable.back1);
				llTextImage.setGravity(Gravity.CENTER_VERTICAL);
				
				tvFSuggestions = new TextView(this);
				tvFSuggestions.setText(name[i]);
				tvFSuggestions.setPadding(15, 0, 0, 0);
				tvFSuggestions.setTypeface(NO_TYPEFACE,Typeface.BOLD);
				tvFSuggestions.setTextColor(Color.BLACK);
				tvFSuggestions.setTextSize(18);
	        	// The name text gets a fixed width of 250 pixels, so the arrow image added next to
	        	// it lines up from row to row.
	        	llTextImage.addView(tvFSuggestions,new ViewGroup.LayoutParams(250,ViewGroup.LayoutParams.WRAP_CONTENT));
	     	
	        	ivGt = new ImageView(this);
	     		ivGt.setBackgroundResource(R.drawable.gt);
	     		llTextImage.addView(ivGt);
	     		llTextImageBackground.addView(llTextImage);
	     		
	     		llTextImageBackground.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent  int_email = new Intent(android.content.Intent.ACTION_SEND);  
	            	    int_email.setType("text/plain");  
	            	    String[] to = {email[v.getId()]};    
	            	    int_email.putExtra(android.content.Intent.EXTRA_EMAIL, to);    
	            	    // Unlike the single-contact path, the subject here is just the item's
	            	    // targetTitle, with no app name and no Subject extra.
	            	    int_email.putExtra(android.content.Intent.EXTRA_SUBJECT, menuItem.targetTitle );
	            	    List<ResolveInfo> list = getPackageManager().queryIntentActivities(int_email, PackageManager.MATCH_DEFAULT_ONLY); 
	            	    int index=Base.getMailIntentIndex(list);
	            	    if(index!=-1){
	            	    	ResolveInfo ri = list.get(index);
	            	    	int_email.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
	            	    }
						startActivity(int_email);
						overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
					}
	     		});
	     		
	     		llMiddle.addView(llTextImageBackground,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				
			}
		}
		
		
		
		// A 100-pixel blank view at the end of the middle layout; it is added on both paths.
		final TextView text = new TextView(this);
        text.setHeight(100);
        llMiddle.addView(text);
        
		
		}
		
	}
