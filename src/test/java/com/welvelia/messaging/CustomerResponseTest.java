/*
 * Counts the unsent rows in OA_CUSTOMERRESPONSE and the recorded CustomerResponses posts at each
 * step of a single start. After the start, the only post is the NEW_SESSION. Four inserted view
 * responses stay unsent, and a fifth triggers the second post.
 */
package com.welvelia.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvelia.AppHost;
import com.welvelia.activities.MenuStartSupport;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.row.CustomerResponseRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.GenerateNextId;

import org.junit.Test;

/**
 * CustomerResponse.transmitResponses as the app uses it (each stored response calls it): the start's
 * NEW_SESSION is posted at once, other responses once five wait; the stand-in's reply marks them sent.
 */
public class CustomerResponseTest extends MenuStartSupport {

	public CustomerResponseTest() {
		super(false);
	}

	@Test
	public void responsesArePostedAtNewSessionOrInFivesAndTheReplyMarksThemSent() throws Exception {
		AppHost.startMain();
		AppHost.awaitStarted(30000);

		assertEquals(0, unsent());
		assertEquals(1, posts("CustomerResponses").length);
		assertTrue(read(posts("CustomerResponses")[0]).contains("<N>NEW_SESSION</N>"));

		// The ids "1001" to "1004" give four waiting responses, one short of a batch. So after 300
		// ms they are still unsent and no new post has been made.
		for (int i = 1; i <= 4; i++)
			CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_GPMENUITEM_VIEW, "100" + i, GenerateNextId.getNextCustomerResponseId());
		AppHost.run(300);
		assertEquals(4, unsent());
		assertEquals(1, posts("CustomerResponses").length);

		CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_GPMENUITEM_VIEW, "1005", GenerateNextId.getNextCustomerResponseId());
		// Polls for up to 100 × 100 ms until the fifth response's post has been answered and
		// nothing is left unsent.
		for (int i = 0; i < 100 && unsent() > 0; i++)
			AppHost.run(100);
		assertEquals(0, unsent());
		assertEquals("OK", CApplicationData.getInstance().responseStatusCode);
		assertEquals(2, posts("CustomerResponses").length);
		// Counts "<SR>" occurrences. Five records split the text into 6 pieces, and 6 − 1 = 5.
		assertEquals(5, read(posts("CustomerResponses")[1]).split("<SR>").length - 1);
	}

	private static int unsent() {
		// A row counts as unsent when SentStatus is 0 or NULL. A null result from get means no
		// rows, so the count is 0.
		Object[][] rows = DatabaseHelper.get("SELECT * FROM OA_CUSTOMERRESPONSE WHERE SentStatus = 0 OR SentStatus IS NULL");
		return rows == null ? 0 : rows.length;
	}
}
