/*
 * Checks how the offline and live parsers turn a RESULTS array of six DATA groups into string
 * counts keyed by event, bank type and day window. Also checks that the offline main reads
 * tab-separated phone and JSON lines from one file and writes one JSON line per parsed phone to
 * another.
 */
package com.telvitor.ymscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ParseYmDataTest {

	/**
	 * Judging by the expected keys, the groups are registrations, applications, loans, an empty
	 * group, dues and another empty group; a record without P_TYPE counts as unknown, and the loan
	 * without a time goes to loan_bank_unknown.
	 */
	static final String RESULTS = "{\"RESULTS\":[{\"DATA\":[{\"REGISTERTIME\":\"2018-07-20 10:00:00\",\"P_TYPE\":\"1\"},{\"REGISTERTIME\":\"2018-05-10\",\"P_TYPE\":\"2\"}]},"
			+ "{\"DATA\":[{\"APPLICATIONTIME\":\"2018-07-01\"}]},"
			+ "{\"DATA\":[{\"P_TYPE\":\"1\"}]},"
			+ "{\"DATA\":[]},"
			+ "{\"DATA\":[{\"D_TIME\":\"2018-03-01 09:00:00\"}]},"
			+ "{\"DATA\":[]}]}";

	/**
	 * Every listed key maps to "1" because each fixture puts exactly one record behind each
	 * counted key.
	 */
	static Map<String, String> counts(String... keys) {
		Map<String, String> expected = new HashMap<String, String>();
		for (String key : keys) {
			expected.put(key, "1");
		}
		return expected;
	}

	@Test
	public void offlineCountsByBankTypeAndWindow() {
		ParseYmData_offline ymd = new ParseYmData_offline();
		Map<String, String> expected = counts("reg_bank_7", "reg_bank_15", "reg_bank_30", "reg_bank_60", "reg_bank_90", "reg_bank_180", "reg_bank_365",
				"reg_nonbank_90", "reg_nonbank_180", "reg_nonbank_365",
				"app_unknown_30", "app_unknown_60", "app_unknown_90", "app_unknown_180", "app_unknown_365",
				"loan_bank_unknown", "due_180", "due_365");
		// The 2018-07-20 bank registration lands in every window, the 2018-05-10 non-bank one only
		// from 90 days up, and the 2018-03-01 due only in 180 and 365.
		assertEquals(expected, ymd.processData(JSON.parseObject(RESULTS).getJSONArray("RESULTS")));

		// Empty groups add no keys, not even zero counts.
		assertEquals(new HashMap<String, String>(), ymd.processData(JSON.parseArray("[{\"DATA\":[]},{\"DATA\":[]}]")));
	}

	@Test
	public void countsBackFromToday() {
		// The live parser measures back from today, so a registration three days old falls in
		// every window from 7 days up.
		String day = LocalDate.now().minusDays(3).toString();
		String results = "[{\"DATA\":[{\"REGISTERTIME\":\"" + day + " 08:00:00\",\"P_TYPE\":\"1\"}]},{\"DATA\":[]},{\"DATA\":[]},{\"DATA\":[]},{\"DATA\":[]},{\"DATA\":[]}]";
		assertEquals(counts("reg_bank_7", "reg_bank_15", "reg_bank_30", "reg_bank_60", "reg_bank_90", "reg_bank_180", "reg_bank_365"),
				new ParseYmData().processData(JSON.parseArray(results)));
	}

	@Test
	public void offlineMainWritesOneLinePerPhone() throws Exception {
		File input = File.createTempFile("ymscore", ".txt");
		File output = File.createTempFile("ymscore", ".out");
		input.deleteOnExit();
		output.deleteOnExit();
		// The middle line carries only a STATUS field and yields no output line, which is why two
		// lines are expected.
		Files.write(input.toPath(), ("13800000001\t" + RESULTS + "\n13800000002\t{\"STATUS\":\"1\"}\n13800000003\t" + RESULTS + "\n").getBytes(StandardCharsets.UTF_8));

		ParseYmData_offline.main(new String[] { input.getPath(), output.getPath() });

		List<String> lines = Files.readAllLines(output.toPath(), StandardCharsets.UTF_8);
		assertEquals(2, lines.size());
		JSONObject first = JSON.parseObject(lines.get(0));
		assertEquals("13800000001", first.getString("phone"));
		assertEquals("1", first.getString("reg_bank_7"));
		assertEquals("1", first.getString("due_365"));
		assertTrue(lines.get(1).contains("\"phone\":\"13800000003\""));
	}
}
