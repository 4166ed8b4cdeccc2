package com.welvelia.activities.mza;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;

/**
 * Lists the artists that have objects, by name. A tap opens the artist's page with its Tour button
 * (ArtistDetailView), which lists the artist's objects. Extras: MenuItemID, PreviousTitle.
 */
public class TourByArtist extends TourByPresetTourTag {

	@Override
	protected void showContent() {
		String organizationID = Long.toString(appData.appSettings.getOrganizationIDAsLong());
		DatabaseHelper.openDatabase();
		Cursor cursor = DatabaseHelper._database.rawQuery("select ArtistID, ArtistName from CMMZA_ARTIST where OrganizationID=?"
				+ " and ArtistID in (select ArtistID from CMMZA_OBJECT where OrganizationID=?) order by ArtistName",
				new String[] { organizationID, organizationID });

		if (cursor.getCount() == 0)
			addMessage(llMiddle, getString(R.string.txtNoSearchMatch));

		while (cursor.moveToNext()) {
			final long artistID = cursor.getLong(0);

			addRow(llMiddle, cursor.getString(1), null, new View.OnClickListener() {
				public void onClick(View v) {
					// ArtistDetailView shows its Tour button only while this flag is set.
					CApplicationData.beginTour = true;
					Intent intObj = new Intent(TourByArtist.this, ArtistDetailView.class);
					intObj.putExtra("ArtistID", artistID);
					startActivity(intObj);
					overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				}
			});
		}
		cursor.close();
	}
}
