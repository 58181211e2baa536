/*
 * Checks that getDueBlackGrade returns "N" for an empty map and when due_90 and reject_nonbank_365
 * are both zero, and "Y" once either count is positive.
 */
package com.telvitor.ymscore;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class GetBlackListTest {

	@Test
	public void gradesRejectOrDueCounts() {
		GetBlackList black = new GetBlackList();
		Map<String, String> loandata = new HashMap<String, String>();
		assertEquals("N", black.getDueBlackGrade(loandata));

		loandata.put("reg_bank_30", "4");
		loandata.put("reject_nonbank_365", "0");
		loandata.put("due_90", "0");
		assertEquals("N", black.getDueBlackGrade(loandata));

		// Before this step reg_bank_30 of 4 alone still graded "N".
		loandata.put("due_90", "2");
		assertEquals("Y", black.getDueBlackGrade(loandata));

		loandata.put("due_90", "0");
		loandata.put("reject_nonbank_365", "1");
		assertEquals("Y", black.getDueBlackGrade(loandata));
	}
}
