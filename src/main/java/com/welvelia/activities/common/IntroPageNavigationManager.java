/*
 * Walks a shared, static cursor over the ordered intro pages loaded for the current program, and
 * resolves entries to intro page objects, IDs and screen types. Each entry is a DictionaryEntry
 * whose key is the intro page ID as a decimal string and whose value is the screen type.
 * initTargetSeq or initPromoTargetSeq must run first, since the previous, current-title and end
 * checks read targetSeq without a null test. Neither init resets currentPageIndex, so the cursor
 * carries over into a new sequence. Background codes 1 to 7 are also mapped to drawable resources
 * here.
 */
package com.welvelia.activities.common;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CIntroPage;
import com.welvelia.dataaccess.db.row.IntroPageRow;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.Tools;

import java.util.Vector;

public class IntroPageNavigationManager
{
	private static Vector targetSeq;
	/**
	 * Starts at -1 so the first call to getNextIntroPageDicEntry lands on index 0.
	 */
	public static int currentPageIndex = -1;
	public static boolean IsIntroPagesOver = false;
	public static long introPageID = 0;
	private static final String TAG = IntroPageNavigationManager.class.getSimpleName();

	// background image
	public static final int BACKGROUND_IMG_1 = 1;
	public static final int BACKGROUND_IMG_2 = 2;
	public static final int BACKGROUND_IMG_3 = 3;
	public static final int BACKGROUND_IMG_4 = 4;
	public static final int BACKGROUND_IMG_5 = 5;
	public static final int BACKGROUND_IMG_6 = 6;
	public static final int BACKGROUND_IMG_7 = 7;

	/**
	 * Replaces the shared sequence with the program's sorted intro pages and returns its size; the
	 * promo variant below differs only in which list it loads.
	 */
	public static int initTargetSeq()
	{

		IntroPageRow ipRow = new IntroPageRow();
		long programID = CApplicationData.getInstance().getProgramId();
		Log.e(TAG, "Use programID" + programID + " for intro pages");
		targetSeq = ipRow.getVectorToSortedIntroPages(programID);

		return targetSeq.size();
	}

	public static int initPromoTargetSeq()
	{
		IntroPageRow ipRow = new IntroPageRow();
		long programID = CApplicationData.getInstance().getProgramId();

		targetSeq = ipRow.getVectorToPromoIntroPages(programID);

		return targetSeq.size();
	}

	public static Vector getTargetSeq()
	{

		return targetSeq;
	}

	/**
	 * True once the cursor is on the last entry; with an empty sequence -1 >= -1 also gives true.
	 */
	public static boolean atEndOfSequence()
	{
		if (currentPageIndex >= (targetSeq.size() - 1))
		{
			return true;
		}
		return false;
	}

	/**
	 * With 3 entries, calls from index -1 return entries 0, 1 and 2, and each further call returns
	 * the end marker while the index stays at 2.
	 */
	public static DictionaryEntry getNextIntroPageDicEntry()
	{
		DictionaryEntry tabBarValue;

		if (targetSeq != null)
		{

			if (currentPageIndex < (targetSeq.size() - 1))
			{
				currentPageIndex++;
			}
			else
			{

				// The flag is set and cleared within this same call, so callers detect the end by
				// the marker key, not by IsIntroPagesOver.
				IsIntroPagesOver = true;
			}
			if (!IsIntroPagesOver)
			{
				tabBarValue = (DictionaryEntry) targetSeq.elementAt(currentPageIndex);
			}
			else
			{

				// end-of-sequence marker entry
				tabBarValue = new DictionaryEntry();
				// Marker with key "-9998" and value 1000, built fresh each time instead of read
				// from targetSeq.
				tabBarValue.key = Long.toString(-9998L);
				tabBarValue.value = 1000;
				IsIntroPagesOver = false;

			}

		}
		else
		{
			Tools.print("IntroPageNavigationManager", "Unable to get the target sequence ");
			tabBarValue = null;
		}

		return tabBarValue;

	}
	/**
	 * Steps back with a floor of 0, so at index 0 or -1 it returns the first entry; an empty
	 * sequence fails in elementAt.
	 */
	public static DictionaryEntry getPrevIntroPageDicEntry()
	{
        if (currentPageIndex > 0) {
            currentPageIndex--;
        } else {
            currentPageIndex = 0;
        }
		DictionaryEntry tabBarValue;
		tabBarValue = (DictionaryEntry) targetSeq.elementAt(currentPageIndex);
		return tabBarValue;
	}

	public static String getPrevIntroPageTitle()
	{

		// Reads one entry behind the cursor without moving it, so it needs currentPageIndex of at
		// least 1; the second variant needs at least 2.
		CIntroPage introPg = getIntroPageFromDicEntry((DictionaryEntry) targetSeq.elementAt(currentPageIndex - 1));
		if (introPg != null)
		{

			return introPg.targetTitle;

		}
		else
		{
			return "";
		}
	}

	public static String getSecondPrevIntroPageTitle()
	{

		CIntroPage introPg = getIntroPageFromDicEntry((DictionaryEntry) targetSeq.elementAt(currentPageIndex - 2));
		if (introPg != null)
		{

			return introPg.targetTitle;

		}
		else
		{
			return "";
		}
	}

	/**
	 * The local introPageID shadows the static field, so looking up a page leaves the shared ID
	 * untouched.
	 */
	public static CIntroPage getIntroPageFromDicEntry(DictionaryEntry dicEntry)
	{

		long introPageID = 0;

		CIntroPage introPg = null;
		if (dicEntry != null)
		{
			introPageID = Long.parseLong(dicEntry.key.toString());

			introPg = IntroPageRow.getIntroPage(introPageID);

		}
		return introPg;

	}

	public static DictionaryEntry getCurrentIntroPageDicEntry()
	{

		Log.i(TAG, "CurrentPageIndex:" + currentPageIndex);

		if (targetSeq == null)
			return null;
		;
		return (DictionaryEntry) targetSeq.elementAt(currentPageIndex);
	}

	/**
	 * Sets the shared introPageID from the key, using 0 (and type 0) for a null entry. The value
	 * must be an integer string.
	 */
	public static int pushScreenReturnType(DictionaryEntry Screen)
	{
		// For key "12" and value 5, introPageID becomes 12 and 5 is returned; a null entry resets
		// the shared ID to 0 and returns 0.
		int type = 0;

		if (Screen != null)
		{

			introPageID = Long.parseLong(Screen.key);
			type = Integer.parseInt(Screen.value.toString());

		}
		else
		{
			introPageID = 0;
		}

		BaseScreen screen = new BaseScreen(introPageID, type);

		return type;

	}

	/**
	 * Parses the same key as pushScreenReturnType but returns it without changing the shared
	 * field.
	 */
	public static long getIntroPageID(DictionaryEntry Screen)
	{
		long introPageID = 0;

		if (Screen != null)

		{

			introPageID = Long.parseLong(Screen.key);

		}
		return introPageID;
	}

	// Get the image path for background img
	public static int getBackgrounImg(int backgroundImgId)
	{

		int imgPath = 0;

		imgPath = getBackgoundImagePath(backgroundImgId);

		return imgPath;
	}

	public static int getBackgoundImagePath(int backgroundImgId)
	{
		int imgPath = 0;
		switch (backgroundImgId)
		{
		case BACKGROUND_IMG_1:
			imgPath = R.drawable.redbacground;
			break;
		case BACKGROUND_IMG_2:
			imgPath = R.drawable.bluebackground;
			break;
		case BACKGROUND_IMG_3:
			imgPath = R.drawable.greenbackground;
			break;
		case BACKGROUND_IMG_4:
			imgPath = R.drawable.orangebackground;
			break;
		case BACKGROUND_IMG_5:
			imgPath = R.drawable.blackbackground;
			break;
		case BACKGROUND_IMG_6:
			imgPath = R.drawable.whitebackground;
			break;
		case BACKGROUND_IMG_7:
			imgPath = R.drawable.organizationcustombackground;
			break;
		// Any code outside 1 to 7, including 0, falls back to the white background used for code
		// 6.
		default:
			imgPath = R.drawable.whitebackground;
		}
		return imgPath;
	}
}
