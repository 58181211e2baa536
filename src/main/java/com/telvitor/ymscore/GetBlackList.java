/*
 * Flags a borrower from a map of count strings. Values under every key whose name contains
 * "reject" or "due" are parsed as integers and summed, giving "Y" when the sum is positive and "N"
 * otherwise, including for an empty map.
 */
package com.telvitor.ymscore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GetBlackList {

	public String getDueBlackGrade(Map<String, String> loandata) {

		if (loandata.size() == 0) {
			return "N";
		}

		List<String> rejectorduekeys = loandata.keySet().stream().filter(key -> {
			if (key.contains("reject") || key.contains("due")) {
				return true;
			}
			return false;
		}).collect(Collectors.toList());

		int count = 0;
		for (String key : rejectorduekeys) {
			// A value that is not an integer makes parseInt throw. With the sample entry
			// due_nonbank_3 = "3" the sum is 3 and the result is "Y".
			count = count + Integer.parseInt(loandata.get(key));
		}

		if (count > 0) {
			return "Y";
		} else {
			return "N";
		}

	}

	public static void main(String[] args) {

		GetBlackList black = new GetBlackList();

		Map<String, String> loandata = new HashMap<String, String>();
		loandata.put("due_nonbank_3", "3");

		String r = black.getDueBlackGrade(loandata);
		System.out.print(r);

	}
}
