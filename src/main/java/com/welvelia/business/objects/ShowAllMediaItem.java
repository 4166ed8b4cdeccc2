/*
 * One entry in a combined media list: a menu-item photo gallery, a guide photo gallery or a movie,
 * marked by type and the ID stored in the matching field. populateAllPhotoGalleryItems fills each
 * gallery entry's title, description and thumbnail from its database row, using fallbacks where
 * values are null, then sorts the list in place by title.
 */
package com.welvelia.business.objects;

import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.GuideRow;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ShowAllMediaItem {
	public static final int Type_MenuItem_PhotoGallery = 1;
	public static final int Type_Guide_PhotoGallery = 2;
	public static final int Type_Movie = 3;
	
	public String targetTitle = null;
	public String targetDescription = null;
	public String thumbnailImageFN = null;
	public int type = 0;
	public long menuItemID = 0;
	public long guideID = 0;
	public long movieID = 0;
	public long objectID = 0;
	public boolean isEven = false;
	
	/**
	 * The ID goes into the field matching the type; an unknown type leaves every ID at 0, and
	 * objectID is not set here.
	 */
	public ShowAllMediaItem(int myType, long myID) {
		type = myType;
		switch (type) {
		case Type_MenuItem_PhotoGallery:
			menuItemID = myID;
			break;
		case Type_Guide_PhotoGallery:
			guideID = myID;
			break;
		case Type_Movie:
			movieID = myID;
			break;
		}
	}
	
	/**
	 * Only the two gallery types are filled; guide entries always get the default thumbnail. The
	 * sort reads targetTitle from every entry, so each one needs a non-null title when it gets
	 * there, which both gallery branches ensure.
	 */
	public static void populateAllPhotoGalleryItems(List<ShowAllMediaItem> allItems, String defaultThumbnailImageFN) {
		CGPMenuItem mi = null;
		CGuide guide = null;
		
		Iterator<ShowAllMediaItem> iter = allItems.iterator();
		while (iter.hasNext()) {
			ShowAllMediaItem item = iter.next();
			if (item.type == ShowAllMediaItem.Type_MenuItem_PhotoGallery) {
				mi = GPMenuItemRow.populateObject(item.menuItemID);
				
				item.targetTitle = mi.targetTitle;
				if (item.targetTitle == null) item.targetTitle = "Mneu Item:"+item.menuItemID;
				
				item.targetDescription = mi.targetDescription;
				
				item.thumbnailImageFN = mi.thumbnailImageFN;
				if (item.thumbnailImageFN == null) item.thumbnailImageFN = defaultThumbnailImageFN;
			} else if (item.type == ShowAllMediaItem.Type_Guide_PhotoGallery) {
				guide = GuideRow.getGuide(item.guideID);
				
				item.targetTitle = guide.targetTitle;
				if (item.targetTitle == null) item.targetTitle = "Mneu Item:"+item.guideID;
				
				item.targetDescription = guide.targetDescription;
				
				item.thumbnailImageFN = defaultThumbnailImageFN;
				
			}
		}
		// sort by title, descending
		Collections.sort(allItems, new Comparator<ShowAllMediaItem>() {
		    public int compare(ShowAllMediaItem o1, ShowAllMediaItem o2) {
		        // Swapping o2 and o1 reverses natural String order, so "Zoo" comes before "Apple";
		        // the comparison is case-sensitive, so a lowercase "apple" comes before "Zoo".
		        return o2.targetTitle.compareTo(o1.targetTitle) ;
		    }
		});
	}
}
