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
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.edgellccres.R;

public class SettingsLegal extends TabBar{

	TextView tvTitle,tvPortion,tvThanks,tvContent1,tvContent11,tvContent12,tvContent2,tvContent3;

	LinearLayout llMiddle;
	RelativeLayout rlSubTitLay;
	TextView tvOtherCopy,tvCopy;
	   
	private CApplicationData appData = CApplicationData.getInstance();
	
	Button ibSettings;
	LinearLayout llMain;
	
	public void onCreate(Bundle savedInstanceState) {
		
		// Must come before super.onCreate, which runs next and sets up the page.
		this.pageBackgroundType=PAGEBACKGROUNDTYPE_SUPPRESS_IMAGE;
		
		long menuItemID = this.getIntent().getExtras().getLong("MenuItemID");
		CGPMenuItem menuItem = GPMenuItemRow.populateObject(menuItemID);
		if(menuItem!=null)
			this.customTitleBackgroundImageFN=menuItem.customTitleBackgroundImageFN;
		
		super.onCreate(savedInstanceState);
		
		//hiding the tab layout
		RelativeLayout absTabLayout = (RelativeLayout) this.findViewById(BASE_LAYOUT_ID);
		absTabLayout.setVisibility(View.GONE);
		
		// When no menu item is found, the title is still shown.
		if(menuItem==null || !menuItem.suppressTitleSubtitleText)
			tvTitle=this.showTitle(this.getString(R.string.txtLegal),false,0);
		
		//set-up the back button
		String previousPageTitle = this.getIntent().getExtras().getString("PreviousPage");
		ibSettings = this.showBackButton(previousPageTitle);
		ibSettings.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
				
			}
		});

		rlSubTitLay=(RelativeLayout)findViewById(R.id.subtitlay);
		rlSubTitLay.setVisibility(View.GONE);
		
		llMiddle =(LinearLayout)findViewById(R.id.llMiddle);
		

	
		
		WebView webView = new WebView(this);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadUrl("file:///android_asset/XCOcopyrightPage.html");
		
		// The web view fills the middle layout; its transparent background lets the layout's own
		// background show through.
		llMiddle.addView(webView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));

	
	}
}
