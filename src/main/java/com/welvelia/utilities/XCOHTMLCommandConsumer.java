package com.welvelia.utilities;

/**
 * Implemented by the screens whose HTML pages send xco://AppCall commands. The
 * XCOHTMLPageURLRequestHandler of the page's web view hands each valid command to it.
 */
public interface XCOHTMLCommandConsumer
{
	public void xcoHTMLCommandExecute(XCOHTMLCommand command);
}
