package com.welvelia.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Tools and Base64Coder on the inputs their callers give them.
 */
public class ToolsTest {

	@Test
	public void replaceAndSplitAsTheirCallersUseThem() {
		// URL puts the device name into each request, its spaces as %20
		assertEquals("Android%20Pixel%207", Tools.Replace("Android Pixel 7", "%20", " "));
		// ParseHTMLPage drops the empty title tag
		assertEquals("<head></head>", Tools.Replace("<head><title/></head>", "", "<title/>"));

		// GetSeatIntroPage and XCOVenueMapControl read the seat fields by position: an empty one keeps its place
		String[] seat = { "101", "", "12", "" };
		assertArrayEquals(seat, Tools.splitStringWithSeparator("101||12|", "|"));
		assertEquals("101||12|", Tools.joinStringArrayWithSeparator(seat, "|"));
		// IntroPageRow splits on marker strings
		assertArrayEquals(new String[] { "3,7", "21$#MID#$40" }, Tools.splitStringWithSeparator("3,7$#BID#$21$#MID#$40", "$#BID#$"));
	}

	@Test
	public void base64OfServerXmlDecodes() {
		// the text of an XML element: wrapped lines, indented
		String element = "\n\t\tSGVsbG8sIHRoaXMgaXMgYSB0YWIgaWNvbiB0aGF0IHRoZSBjb250ZW50IHNlcnZlciBzZW50IGluIGl0cyBY\n\t\tTUwu\n\t";
		assertEquals("Hello, this is a tab icon that the content server sent in its XML.",
				new String(Base64Coder.decode(element), StandardCharsets.UTF_8));
	}
}
