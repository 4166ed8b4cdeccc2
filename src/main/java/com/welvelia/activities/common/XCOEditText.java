package com.welvelia.activities.common;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * A multi-line text field whose keyboard still shows the action key (e.g. Done) that the field
 * asks for: a plain multi-line EditText turns that key into a new-line key.
 */
public class XCOEditText extends EditText
{
	public XCOEditText(Context context)
	{
		super(context);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		return connection;
	}
}
