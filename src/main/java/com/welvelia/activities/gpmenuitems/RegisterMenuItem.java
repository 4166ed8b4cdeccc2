/*
 * Shows the registration intro page as a menu item and decides how to leave it. onCreate records
 * whether a user was registered before the page appears. When the user leaves through save or
 * back, that snapshot is compared with the current state, and if registration changed the tab bar
 * is rebooted through TabBar.bootUpTabBarPage. If nothing changed, back just closes with a slide.
 */
package com.welvelia.activities.gpmenuitems;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.activities.intropages.RegisterIntroPage;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.edgellccres.R;

public class RegisterMenuItem extends RegisterIntroPage{

	String PreviousPage;
	private boolean atStartIsThereAUserRegistered;
	
	public void onCreate(Bundle savedInstanceState) {
		// Captured before super.onCreate, so it reflects the state before this page can register
		// anyone.
		atStartIsThereAUserRegistered = XCOSystemRow.isUserRegistered();
		// These are set before super.onCreate so they are already in place while the parent's
		// onCreate runs.
		introPageID = getIntent().getExtras().getLong("IntroPageID");
		isMenuItem = true;
		super.onCreate(savedInstanceState);
		PreviousPage=getIntent().getExtras().getString("PreviousTitle");
		initilize();    	
	}
	
	public void initilize() {
		CApplicationData.getInstance();		
		MiscFormatter fmt = new MiscFormatter();
		fmt.formatBackButton(backbtn,PreviousPage,program.isBackButtonTextBack);
		((ImageButton)findViewById(R.id.nextbtn)).setVisibility(View.GONE);
		final Button save = ((Button)findViewById(R.id.tourbtn));
		save.setText(R.string.txtSave);
		// The save button is hidden but still gets a listener, so its exit logic applies if it is
		// shown later.
		save.setVisibility(View.INVISIBLE);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				finish();
				// Compares with the snapshot, e.g. false at start and true now means a user just
				// registered, so the tab bar is rebooted.
				if (atStartIsThereAUserRegistered != XCOSystemRow.isUserRegistered()){
					TabBar.bootUpTabBarPage(RegisterMenuItem.this);
				}
			}
		});		  	
		backbtn.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v){	   	
		    	finish();
		    	if (atStartIsThereAUserRegistered != XCOSystemRow.isUserRegistered()){
		    		TabBar.bootUpTabBarPage(RegisterMenuItem.this);
				}
				else{
					// The slide-back animation is used only when registration is unchanged.
					overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);	
				}
		    }
		});
	}	
}
