package com.welvelia.activities.common;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text view that shrinks its text, from the maximum size down to the minimum size, until
 * it fits the width it is laid out in. Text still too wide at the minimum size is cut with an
 * ellipsis when that is asked for. Sizes are in scaled pixels, as for setTextSize.
 */
public class AutoResizeTextView extends TextView
{
	private float maxTextSize = 20;
	private float minTextSize = 12;
	private boolean addEllipsis = false;

	/** The text as set by the caller, before any ellipsis */
	private String fullText = "";
	private boolean needsResize = false;
	private boolean resizing = false;

	public AutoResizeTextView(Context context)
	{
		super(context);
	}

	public void setAddEllipsis(boolean addEllipsis)
	{
		this.addEllipsis = addEllipsis;
		needsResize = true;
	}

	/**
	 * Also sets the text to this size, so that the view is measured at it.
	 */
	public void setMaxTextSize(float maxTextSize)
	{
		this.maxTextSize = maxTextSize;
		setTextSize(maxTextSize);
		needsResize = true;
	}

	public void setMinTextSize(float minTextSize)
	{
		this.minTextSize = minTextSize;
		needsResize = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (!resizing)
		{
			fullText = (text == null) ? "" : text.toString();
			needsResize = true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw)
			needsResize = true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		if (changed || needsResize)
			resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight());
		super.onLayout(changed, left, top, right, bottom);
	}

	private void resizeText(int width)
	{
		if (width <= 0)
			return;
		needsResize = false;
		resizing = true;

		TextPaint paint = new TextPaint(getPaint());
		float size = toPixels(maxTextSize);
		float minSize = toPixels(minTextSize);
		paint.setTextSize(size);
		// One pixel at a time, e.g. from 20sp down to 12sp at most
		while (size > minSize && paint.measureText(fullText) > width)
		{
			size = Math.max(minSize, size - 1);
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		CharSequence shown = fullText;
		if (addEllipsis && paint.measureText(fullText) > width)
			shown = TextUtils.ellipsize(fullText, paint, width, TextUtils.TruncateAt.END);
		setText(shown);
		resizing = false;
	}

	private float toPixels(float scaledSize)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, scaledSize, getResources().getDisplayMetrics());
	}
}
