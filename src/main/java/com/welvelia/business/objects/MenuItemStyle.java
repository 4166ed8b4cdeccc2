/*
 * Turns a compact style string of KEY=value pairs, separated by colons, into the layout of one
 * menu row: row height, rectangles for an image, a title and a subtitle, and the font, size,
 * colour, alignment and caps setting of each text. The constructor parses the string, then shrinks
 * each text rectangle to the height of its text and moves it down so the text sits in the middle.
 * Rectangles are four ints laid out as x, y, width, height. Negative offsets in them stay relative
 * until convertRelativeToAbsolute, or convertRelativeToAbsoluteAndScale, resolves them against a
 * real row width. configureTitleTV and configureSubtitleTV then copy the text settings onto
 * TextViews.
 */
package com.welvelia.business.objects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuItemStyle {
	private static final String TAG = MenuItemStyle.class.getSimpleName();
	
	public static final char VALUE_SEPARATOR = ',';
	public static final char NAMEVALUEPAIR_SEPARATOR = ':';
	
	/**
	 * SIZE_* and ORIGIN_* index the four-element area arrays, which hold x, y, width, height in
	 * that order.
	 */
	public static final int SIZE_WIDTH = 2;
	public static final int SIZE_HEIGHT = 3;
	
	public static final int ORIGIN_X = 0;
	public static final int ORIGIN_Y = 1;

	/**
	 * Codes set from TALIGN and SALIGN; any value other than R or C leaves ALIGNMENT_LEFT.
	 */
	public static final int ALIGNMENT_LEFT = 1;
	public static final int ALIGNMENT_CENTER = 2;
	public static final int ALIGNMENT_RIGHT = 3;

	public boolean isActive = false;			/// whether the style is to be applied
	
	public int rowHeight;						/// row height

	public boolean hasImage;
	/**
	 * Replaced by parseIntsArea when IAREA is given; a negative x counts from the right edge of
	 * the row until convertRelativeToAbsolute runs.
	 */
	public int[] imageArea = new int[4];
	
	public boolean hasTitle;
	public int[] titleArea = new int[4];
	public int titleNumLines = 1;
	public int titleTextSize;
	public Typeface titleTypeface = null;
	public int titleAlignment;
	public int titleColor = Color.BLACK;
	public boolean titleIsCaps;

	public boolean hasSubtitle;
	public int[] subtitleArea = new int[4];
	public int subtitleNumLines = 1;
	public int subtitleTextSize;
	public Typeface subtitleTypeface = null;
	public int subtitleAlignment;
	public int subtitleColor = Color.BLACK;
	public boolean subtitleIsCaps;

	/**
	 * Both stay 0 unless BGCOLOREVEN or BGCOLORODD is present.
	 */
	public int evenColor = 0;
	public int oddColor = 0;
	
	public boolean suppressSeparator = false;
	
	// The caller is responsible for calling the convertRelativeToAbsolute if the coordinate system has changed
	public MenuItemStyle(Context myContext, String styleStr) {	
		if (styleStr != null) {
			parseRawStyle(myContext, styleStr);
			
			// center the text vertically if space is available
			int titleTextSizeAdj = titleTextSize/3;
			// The text band is taken as the size plus a third of it; e.g. size 15 gives 20, and
			// since 22 < 40 a 40-high area moves down by (40-20)/2 = 10 and becomes 20 high.
			if (hasTitle && titleTextSize+titleTextSizeAdj+2 < titleArea[SIZE_HEIGHT]) {
				titleArea[ORIGIN_Y] += (titleArea[SIZE_HEIGHT]-(titleTextSize+titleTextSizeAdj))/2;
				titleArea[SIZE_HEIGHT] = titleTextSize+titleTextSizeAdj;
			}

			int subtitleTextSizeAdj = subtitleTextSize/3;
			if (hasSubtitle && subtitleTextSize+subtitleTextSizeAdj+2 < subtitleArea[SIZE_HEIGHT]) {
				subtitleArea[ORIGIN_Y] += (subtitleArea[SIZE_HEIGHT]-(subtitleTextSize+subtitleTextSizeAdj))/2;
				subtitleArea[SIZE_HEIGHT] = subtitleTextSize+subtitleTextSizeAdj;
			}
		}
	}
	/**
	 * Multiplies in place, so calling it twice scales twice; x, widths and text sizes use factorX,
	 * y and heights use factorY, and the int cast truncates. The constructor's vertical centering
	 * has already been applied, so it is scaled too.
	 */
	public void convertRelativeToAbsoluteAndScale(int rowWidth, float factorX, float factorY) {
		rowHeight = (int)(rowHeight*factorY);
		imageArea[0] = (int)(imageArea[0]*factorX);
		imageArea[1] = (int)(imageArea[1]*factorY);
		imageArea[2] = (int)(imageArea[2]*factorX);
		imageArea[3] = (int)(imageArea[3]*factorY);
		titleArea[0] = (int)(titleArea[0]*factorX);
		titleArea[1] = (int)(titleArea[1]*factorY);
		titleArea[2] = (int)(titleArea[2]*factorX);
		titleArea[3] = (int)(titleArea[3]*factorY);
		titleTextSize = (int)(titleTextSize*factorX);
		subtitleArea[0] = (int)(subtitleArea[0]*factorX);
		subtitleArea[1] = (int)(subtitleArea[1]*factorY);
		subtitleArea[2] = (int)(subtitleArea[2]*factorX);
		subtitleArea[3] = (int)(subtitleArea[3]*factorY);
		subtitleTextSize = (int)(subtitleTextSize*factorX);
		convertRelativeToAbsolute(rowWidth);
	}
	public void convertRelativeToAbsolute(int rowWidth) {
		// Image: a negative x is a gap from the right edge, e.g. x -10, width 50, row 320 gives x
		// 260. Title and subtitle: a negative width is the gap left at the right, e.g. width -10,
		// x 60, row 320 gives width 250.
		if (hasImage && imageArea[0] < 0) imageArea[0] = imageArea[0]+rowWidth-imageArea[SIZE_WIDTH];
		if (hasTitle && titleArea[SIZE_WIDTH] < 0) titleArea[SIZE_WIDTH] = titleArea[SIZE_WIDTH]+rowWidth-titleArea[0];
		if (hasSubtitle && subtitleArea[SIZE_WIDTH] < 0) subtitleArea[SIZE_WIDTH] = subtitleArea[SIZE_WIDTH]+rowWidth-subtitleArea[0];
	}
	/**
	 * Scans character by character: ':' ends a pair, '=' switches from key to value, keys keep
	 * only letters and '#' and are uppercased, values keep letters, digits, ',' and '-' only, so
	 * spaces and dots vanish. Pairs with an empty key or value are dropped and a later duplicate
	 * key overwrites an earlier one. E.g. "height=60:tarea=10,5,-10,30" yields HEIGHT to "60" and
	 * TAREA to "10,5,-10,30".
	 */
	private void parseRawStyle(Context myContext, String rawStyleStr) {
		isActive = false;
		
		// decompose the styles into variables
		if (rawStyleStr != null) {
			HashMap<String,String> dict = new HashMap<String,String>();
			
			boolean isKey = true;
			StringBuffer sbKey = new StringBuffer();
			StringBuffer sbValue = new StringBuffer();
			char ch;
			for (int chIndex=0;chIndex < rawStyleStr.length();chIndex++) {
				ch = rawStyleStr.charAt(chIndex);
				
				switch (ch) {
					case NAMEVALUEPAIR_SEPARATOR:
						if (sbKey.length() > 0 && sbValue.length() > 0) {
							dict.put(sbKey.toString().toUpperCase(),sbValue.toString().trim());
						}
						isKey = true;
						sbKey = new StringBuffer();
						sbValue = new StringBuffer();
						break;
					case '=':
						if (isKey) isKey = false;
						break;
					default:
						if (isKey) {
							if (Character.isLetter(ch) || ch == '#') sbKey.append(ch);
						} else {
							if (ch == ',' || ch == '-' || Character.isLetterOrDigit(ch)) sbValue.append(ch);
						}
						break;
				}
			}
			// Stores the last pair, since the string need not end with ':'.
			if (sbKey.length() > 0 && sbValue.length() > 0) dict.put(sbKey.toString().toUpperCase(),sbValue.toString().trim());

			// retrieve the style values
			String rawValue = null;
			rawValue = dict.get("HEIGHT");
			// Only HEIGHT turns the style on; the value is clamped to 10..200, and a non-number
			// reads as 0 and becomes 10.
			if (rawValue != null) {
				rowHeight = getInt(rawValue);
				
				if (rowHeight < 10) rowHeight = 10;	///< override the small value
				else if (rowHeight > 200) rowHeight = 200; ///< override the big value
				
				isActive = true;
			}
			rawValue = dict.get("IAREA");
			if (rawValue != null) {
				imageArea = parseIntsArea(rawValue);
				hasImage = true;
				// The image needs a positive width and height.
				if (imageArea[2] <= 0 || imageArea[3] <= 0) hasImage = false;
			}
			rawValue = dict.get("TAREA");
			if (rawValue != null) {
				hasTitle = true;
				titleArea = parseIntsArea(rawValue);
				rawValue = dict.get("T#LINES");
				if (rawValue != null) titleNumLines = getInt(rawValue);
				// Called even when TFONT is absent, which yields Typeface.DEFAULT.
				titleTypeface = getTypeface(myContext,dict.get("TFONT"));
				rawValue = dict.get("TSIZE");
				if (rawValue != null) titleTextSize = getInt(rawValue);
				rawValue = dict.get("TCOLOR");
				// The value gets a '#' prefix, so "FF0000" reads as red; Color.parseColor throws
				// IllegalArgumentException for text it cannot read.
				if (rawValue != null) titleColor = Color.parseColor(new StringBuffer("#").append(rawValue).toString());
				titleAlignment = ALIGNMENT_LEFT;
				rawValue = dict.get("TALIGN");
				if (rawValue != null) {
					if (rawValue.equalsIgnoreCase("R")) titleAlignment = ALIGNMENT_RIGHT;
					else if (rawValue.equalsIgnoreCase("C")) titleAlignment = ALIGNMENT_CENTER;
				}
				rawValue = dict.get("TCAPS");
				if (rawValue != null) {
					if (rawValue.equals("1")) titleIsCaps = true;
				}
				// Only a zero width turns the title off, because a negative width is a right-edge
				// gap resolved later.
				if (titleArea[2] == 0 || titleArea[3] <= 0) hasTitle = false;
			}
			rawValue = dict.get("SAREA");
			if (rawValue != null) {
				hasSubtitle = true;
				subtitleArea = parseIntsArea(rawValue);
				rawValue = dict.get("S#LINES");
				if (rawValue != null) subtitleNumLines = getInt(rawValue);
				subtitleTypeface = getTypeface(myContext,dict.get("SFONT"));
				rawValue = dict.get("SSIZE");
				if (rawValue != null) subtitleTextSize = getInt(rawValue);
				rawValue = dict.get("SCOLOR");
				if (rawValue != null) subtitleColor = Color.parseColor(new StringBuffer("#").append(rawValue).toString());
				subtitleAlignment = ALIGNMENT_LEFT;
				rawValue = dict.get("SALIGN");
				if (rawValue != null) {
					if (rawValue.equalsIgnoreCase("R")) subtitleAlignment = ALIGNMENT_RIGHT;
					else if (rawValue.equalsIgnoreCase("C")) subtitleAlignment = ALIGNMENT_CENTER;
				}
				rawValue = dict.get("SCAPS");
				if (rawValue != null) {
					if (rawValue.equals("1")) subtitleIsCaps = true;
				}
				// Same rule as the title: a negative width is kept for later resolution.
				if (subtitleArea[2] == 0 || subtitleArea[3] <= 0) hasSubtitle = false;
			}
			
			rawValue = dict.get("SS");
			if (rawValue != null) {
				if (rawValue.equals("1")) suppressSeparator = true;
			}
			
			rawValue = dict.get("BGCOLOREVEN");
			if (rawValue != null) evenColor = Color.parseColor(new StringBuffer("#").append(rawValue).toString());

			rawValue = dict.get("BGCOLORODD");
			if (rawValue != null) oddColor = Color.parseColor(new StringBuffer("#").append(rawValue).toString());
			
			System.out.println("Menu Item Style="+isActive+" height="+rowHeight+
					"Is image:"+hasImage + " image area:"+imageArea[0]+","+imageArea[1]+","+imageArea[2]+","+imageArea[3]+
					"isTitle:"+hasTitle + " title area:"+titleArea[0]+","+titleArea[1]+","+titleArea[2]+","+titleArea[3]+"textsize:"+titleTextSize+" alighnment"+titleAlignment + " color:"+titleColor+
					"isSubTitle:"+hasSubtitle + " title area:"+subtitleArea[0]+","+subtitleArea[1]+","+subtitleArea[2]+","+subtitleArea[3]+"textsize:"+subtitleTextSize+" alighnment"+subtitleAlignment + " color:"+subtitleColor);
		}
	}
	/**
	 * "Arial" in any case loads fonts/arial.ttf from the app assets; any other value uses its
	 * first comma-separated name as a family for Typeface.create; no value falls back to
	 * Typeface.DEFAULT.
	 */
	private Typeface getTypeface(Context myContext, String value) {
		Typeface typeface = null;
		if (value != null) {
			Log.e(TAG, "Font value:"+value);
			if (value.equalsIgnoreCase("Arial")) {
				typeface = Typeface.createFromAsset(myContext.getAssets(), "fonts/arial.ttf");
			} else {
				ArrayList<String> fonts = parseStringArray(value,2);
				if (fonts.size() > 0) typeface = Typeface.create(fonts.get(0),Typeface.NORMAL);
			}
		}
		if (typeface == null) typeface = Typeface.DEFAULT;
		return typeface;
	}
	/**
	 * The one-argument setTextSize takes scaled pixels; left alignment sets no gravity, so the
	 * view keeps whatever gravity it had; more than one line is allowed only when the line count
	 * is not 1.
	 */
	public void configureTitleTV(TextView tv, String text) {
		tv.setText(titleIsCaps ? text.toUpperCase() : text);
		tv.setTextColor(titleColor);
		tv.setTextSize(titleTextSize);
		tv.setSingleLine(titleNumLines == 1);
		if (titleAlignment == ALIGNMENT_CENTER) tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		else if (titleAlignment == ALIGNMENT_RIGHT) tv.setGravity(Gravity.RIGHT);
		tv.setTypeface(titleTypeface);
	}
	
	public void configureSubtitleTV(TextView tv, String text) {
		tv.setText(subtitleIsCaps ? text.toUpperCase() : text);
		tv.setTextColor(subtitleColor);
		tv.setTextSize(subtitleTextSize);
		tv.setSingleLine(subtitleNumLines == 1);
		tv.setTypeface(subtitleTypeface);
		if (subtitleAlignment == ALIGNMENT_CENTER) tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		else if (subtitleAlignment == ALIGNMENT_RIGHT) tv.setGravity(Gravity.RIGHT);
	}
	/**
	 * Splits on commas into up to four ints; missing or unreadable fields stay 0, e.g.
	 * "10,5,-10,30" gives [10,5,-10,30] and "5,,20" gives [5,0,20,0]. The loop stops at the fourth
	 * comma, so later text is ignored.
	 */
	public static int[] parseIntsArea(String value) {
		int[] result = new int[]{0,0,0,0};
		int arrayIndex=0;
		StringBuffer sb = new StringBuffer();
		
		for (int chIndex=0;chIndex < value.length() && arrayIndex < 4;chIndex++) {
			char ch = value.charAt(chIndex);
			if (ch == VALUE_SEPARATOR) {
				if (sb.length() > 0) result[arrayIndex] = getInt(sb.toString().trim());
				arrayIndex++;
				sb = new StringBuffer();
			} else sb.append(ch);
		}
		if (sb.length() > 0) result[arrayIndex] = getInt(sb.toString().trim());
		return result;
	}
	/**
	 * Same splitting as parseIntsArea, but each field is read as a float.
	 */
	public static float[] ParseFloatsArea(String value) {
		float[] result = new float[]{0,0,0,0};
		int arrayIndex=0;
		StringBuffer sb = new StringBuffer();
		
		for (int chIndex=0;chIndex < value.length() && arrayIndex < 4;chIndex++) {
			char ch = value.charAt(chIndex);
			
			if (ch == VALUE_SEPARATOR) {
				if (sb.length() > 0) result[arrayIndex] = getFloat(sb.toString().trim());
				arrayIndex++;
				sb = new StringBuffer();
			} else sb.append(ch);
		}
		if (sb.length() > 0) result[arrayIndex] = getFloat(sb.toString().trim());
		return result;
	}
	/**
	 * Empty pieces still use up a slot but are not added, so the list can be shorter than
	 * numElements; with 2, "a,b,c" gives [a, b].
	 */
	private ArrayList<String> parseStringArray(String str,int numElements) {
		ArrayList<String> result = new ArrayList<String>();
		int arrayIndex=0;
		StringBuffer sb = new StringBuffer();
		
		for (int chIndex=0;chIndex < str.length() && arrayIndex < numElements;chIndex++) {
			char ch = str.charAt(chIndex);
			
			if (ch == VALUE_SEPARATOR) {
				if (sb.length() > 0) result.add(sb.toString().trim());
				arrayIndex++;
				sb = new StringBuffer();
			} else sb.append(ch);
		}
		if (sb.length() > 0) result.add(sb.toString().trim());
		return result;
	}
	/**
	 * Any parse failure returns 0, so bad input counts as zero instead of failing the style.
	 */
	private static int getInt(String value) {
		int r = 0;
		try {
			r = Integer.parseInt(value);
		} catch (Exception e) {}
		return r;
	}
	private static float getFloat(String value) {
		float r = 0;
		try {
			r = Float.parseFloat(value);
		} catch (Exception e) {}
		return r;
	}
	
}
