/*
 * Holds one tile of the photo puzzle, with its home position, button, layout params and empty
 * flag, and tells whether two grid indices touch.
 */
package com.welvelia.activities.gpmenuitems;

import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class PhotoPuzzleButtonTile
{
	
	public static final int TILES_NOT_ADJACENT = 0;
	public static final int THIS_TILE_IS_TO_LEFT = 1;
	public static final int THIS_TILE_IS_TO_RIGHT = 2;
	public static final int THIS_TILE_IS_BELOW = 3;
	public static final int THIS_TILE_IS_ABOVE = 4;
	
	public int homePosition;
	public ImageButton imageButton;
	public RelativeLayout.LayoutParams params;
	public boolean isEmpty;
	public static int numTilesWide;
	
	/**
	 * Maps both indices to column and row using the shared numTilesWide, which must be set and
	 * nonzero. With width 3, indices 4 and 5 are (1,1) and (2,1), giving THIS_TILE_IS_TO_LEFT;
	 * indices 2 and 3 are (2,0) and (0,1), so they are not adjacent.
	 */
	public int isThisTileAdjacentToOtherTileWithIndex(int myIndex, int otherIndex) 
	{
		int myX = myIndex % numTilesWide;
		int myY = myIndex / numTilesWide;
		
		int otherX = otherIndex % numTilesWide;
		int otherY = otherIndex / numTilesWide;
		
		if (otherY == myY)
		{
			int value = otherX - myX;
			if (value == 1)
				return THIS_TILE_IS_TO_LEFT;
			else if (value == -1)
				return THIS_TILE_IS_TO_RIGHT;
		}
		else if (otherX == myX)
		{
			int value = otherY - myY;
			if (value == 1)
				return THIS_TILE_IS_ABOVE;
			else if (value == -1)
				return THIS_TILE_IS_BELOW;	
		}
		
		return TILES_NOT_ADJACENT;
	}
}
