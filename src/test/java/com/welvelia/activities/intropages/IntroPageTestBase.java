package com.welvelia.activities.intropages;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welvelia.AppHost;
import com.welvelia.activities.MenuStartSupport;
import com.welvelia.activities.common.IntroPageNavigationManager;
import com.welvelia.activities.common.MultiProgram;
import com.welvelia.dataaccess.db.table.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the intro page tests share: the way to a page of program 102's sequence (intro pages 301..311) as the app
 * goes there, with the stand-in server running.
 */
abstract class IntroPageTestBase extends MenuStartSupport {

	IntroPageTestBase() {
		super(false);
	}

	/** Starts the app (refresh, then program 101's welcome page, which is left aside) and picks program 102. */
	static WelcomePage startProgram102(String sql) throws Exception {
		AppHost.startMain();
		assertNotNull(AppHost.awaitStarted(30000));
		if (sql != null)
			DatabaseHelper.executeSQLQuery(sql);
		Activity chooser = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MultiProgram.class));
		touch((View) chooser.findViewById(102).getParent().getParent());
		WelcomePage welcome = (WelcomePage) AppHost.launch(assertStarted(WelcomePage.class));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();                // its EULA, shown on the first start
		return welcome;
	}

	/**
	 * Page n of program 102's sequence (1 = opt-in 301 ... 10 = store search 311), moved to from its welcome page
	 * as if the pages before it had been gone through; sql, if any, runs on the refreshed content first.
	 */
	static Activity open(int n, String sql) throws Exception {
		WelcomePage welcome = startProgram102(sql);
		IntroPageNavigationManager.currentPageIndex = n - 1;
		welcome.moveToNextIntroPage();
		return AppHost.launch(AppHost.awaitStarted(5000));
	}

	static EditText[] editTexts(Activity page) {
		return views(page, EditText.class).toArray(new EditText[0]);
	}
}
