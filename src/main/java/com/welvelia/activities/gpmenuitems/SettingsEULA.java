/*
 * Shows the welcome guide's HTML page full screen, on black, under a fixed EULA title. The tab bar
 * and subtitle area are hidden, and the back button finishes the activity with a slide animation.
 * The page is built and loaded only when the program's welcome guide exists and has a positive
 * htmlPageID. If building it throws, the exception is swallowed and an empty black web view is
 * shown. The previous title is read from the "PreviousPage" extra.
 */
package com.welvelia.activities.gpmenuitems;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CGuide;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.GuideRow;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DictionaryEntry;

public class SettingsEULA extends TabBar{
	
	private DictionaryEntry[][] EULAData;
	
	TextView tvTitle,tvPortion,tvThanks,tvContent1,tvContent11,tvContent12,tvContent2,tvContent3;

	LinearLayout llMiddle;
	RelativeLayout rlSubTitLay;
	TextView tvOtherCopy,tvCopy;
	private String HtmlData = null;
	
	private CApplicationData appData = CApplicationData.getInstance();

	Button ibSettings;
	LinearLayout llMain;
	   
	public void onCreate(Bundle savedInstanceState) {
		long menuItemID = this.getIntent().getExtras().getLong("MenuItemID");
		CGPMenuItem menuItem = GPMenuItemRow.populateObject(menuItemID);
		if(menuItem!=null)
			this.customTitleBackgroundImageFN=menuItem.customTitleBackgroundImageFN;
		super.onCreate(savedInstanceState);
		//hiding the tab layout
		RelativeLayout absTab = (RelativeLayout)this.findViewById(BASE_LAYOUT_ID);
		// GONE rather than INVISIBLE, so the hidden tab bar takes up no space.
		absTab.setVisibility(View.GONE);
		
		tvTitle=this.showTitle(this.getString(R.string.txtEULA),false,0);
		
		String previousPageTitle = this.getIntent().getExtras().getString("PreviousPage");
		ibSettings= this.showBackButton(previousPageTitle);
		ibSettings.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
				
			}
		});
		
		rlSubTitLay=(RelativeLayout)findViewById(R.id.subtitlay);
		rlSubTitLay.setVisibility(View.GONE);
		
		llMiddle =(LinearLayout)findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.BLACK);	
		
		WebView webView = new WebView(this);
		webView.setBackgroundColor(Color.BLACK);
		
		// The page comes from the program's welcome guide, not from the menu item; the item only
		// supplies the title background image.
		CGuide guide=GuideRow.getGuide(appData.ProgramConfigDetails.welcomeGuideID);
		if(guide!=null && guide.htmlPageID>0){
			CHTMLPage htmlPage = HTMLPageRow.getHTMLPage(guide.htmlPageID);

			try {
				String htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(this, CApplicationData.getInstance().activeProgramID);
				webView.loadUrl("file://"+htmlPagePath);
			} catch ( Exception e) {
				
			} 
		}
	    
		
	
		
		// The web view is added whether or not a page loaded, and it fills the middle layout.
		llMiddle.addView(webView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		
	}
}
