package com.telvitor.ymscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class GetScoreTest {

	@Test
	public void scoresFromTheModel() {
		GetScore gs = new GetScore();
		Map<String, String> row = new HashMap<String, String>();

		// the model's intercept is -2.0: with no records the bad class has probability 1/(1+e^2)
		int empty = (int) (300.0 + (1.0 - 1.0 / (1.0 + Math.exp(2.0))) * 550.0);
		// Here e^2 ≈ 7.389, so 300 + 0.881 * 550 ≈ 784.4, cast down to 784.
		assertEquals(empty, gs.getCreditScore(row));

		// keys outside the model's inputs are ignored, missing inputs count as "0"
		row.put("phone", "13800000000");
		row.put("due_30", "5");
		assertEquals(empty, gs.getCreditScore(row));

		row.put("reg_nonbank_30", "12");
		row.put("loan_nonbank_60", "8");
		row.put("reject_nonbank_365", "6");
		// Nonbank registration, loan and reject counts lower the score, which stays within 300 to
		// 850.
		int risky = gs.getCreditScore(row);
		assertTrue(risky < empty);
		assertTrue(risky >= 300 && risky <= 850);
	}
}
