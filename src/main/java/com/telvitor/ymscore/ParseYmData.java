/*
 * Turns credit-query responses into windowed record counts measured against the current clock.
 * main reads lines holding a phone number and a JSON response separated by a tab, and passes each
 * RESULTS array to processData. It writes the resulting map, with the phone added, as one JSON
 * line to standard output and to an output file. processData walks five record groups, uses
 * countDays for each record's age, and adds one to a counter for every time window the record
 * falls in, keyed by group, bank type and window, returning the counts as strings.
 */
package com.telvitor.ymscore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ParseYmData {

	/**
	 * Parses a yyyy-MM-dd date as local midnight and returns the whole days from it to now,
	 * truncated toward zero. A future date gives zero or a negative number, which falls into every
	 * window in processData.
	 */
	public int countDays(String startday) {
		
		SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
	    
		// Kept when parsing fails: 10000 exceeds every threshold in processData, so such a record
		// adds to no window, not even "unknown".
		int days = 10000;
	    try { 
	        Date sdate = myFormat.parse(startday);
	        Date edate = new Date();
	        
	        long diff = edate.getTime() - sdate.getTime();
	        // For a start date 45 days and 10 hours back, diff holds about 45.4 days of
	        // milliseconds and converts to 45.
	        days = (int)TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    
	    return days;
	}
	
	public Map<String, String> processData(JSONArray jresult) {
		
		Map<String, Integer> presult = new HashMap<String, Integer>();
		Map<String, String> npresult = new HashMap<String, String>();
		
		// Any response without exactly six groups yields an empty map; the groups at indices 0 to
		// 4 are read below, each through its DATA array.
		if(jresult.size()!=6) {
			return npresult;
		}
		
		
		
		JSONArray registerRecords = jresult.getJSONObject(0).getJSONArray("DATA");
		
		for(int i=0;i< registerRecords.size();i++) {
		
			JSONObject jobj = registerRecords.getJSONObject(i);
			ArrayList<String> windows = new ArrayList<String>();
			
			try {
				// The first ten characters of the time are taken as the date.
				String startday = jobj.getString("REGISTERTIME").substring(0,10);
			
				int days = countDays(startday);
				// Windows are cumulative: a record 45 days old is added to 60, 90, 180 and 365, so
				// a shorter window's count never exceeds a longer one's. The 365 window accepts
				// ages up to 380 days.
				if(days<=7) windows.add("7");
				if(days<=15) windows.add("15");
				if(days<=30) windows.add("30");
				if(days<=60) windows.add("60");
				if(days<=90) windows.add("90");
				if(days<=180) windows.add("180");
				if(days<=380) windows.add("365");
			}catch(Exception e) {
				// A time that is absent or shorter than ten characters makes this block throw, and
				// the record is counted once under "unknown" instead.
				windows.add("unknown");
			}
			
			String banktype = "unknown";
			// P_TYPE "1" means bank and any other value nonbank; if reading or comparing it
			// throws, banktype stays "unknown".
			try {
				String ptype = jobj.getString("P_TYPE");
				if(ptype.equals("1")) {
					banktype = "bank";
				}else {
					banktype = "nonbank";
				}
			}catch(Exception e) {
				
			}

			for(String window:windows) {
				
				// A bank record 20 days old produces reg_bank_30, reg_bank_60, reg_bank_90,
				// reg_bank_180 and reg_bank_365.
				String key = "reg_"+banktype+"_"+window;
				
				// Counters start at 1 on the first hit; keys never hit are absent rather than
				// zero, and GetScore treats absent inputs as "0".
				if(presult.containsKey(key)) {
					presult.put(key, presult.get(key)+1);
				}else {
					presult.put(key, 1);
				}
			}	
		}
		
	
		// Application records follow the same steps with APPLICATIONTIME and the app_ prefix, and
		// a failing time is also printed.
		JSONArray applicationRecords = jresult.getJSONObject(1).getJSONArray("DATA");
		
		for(int i=0;i< applicationRecords.size();i++) {
		
			JSONObject jobj = applicationRecords.getJSONObject(i);
			ArrayList<String> windows = new ArrayList<String>();
			
			try {
				String startday = jobj.getString("APPLICATIONTIME").substring(0,10);
				
				
				int days = countDays(startday);
				if(days<=7) windows.add("7");
				if(days<=15) windows.add("15");
				if(days<=30) windows.add("30");
				if(days<=60) windows.add("60");
				if(days<=90) windows.add("90");
				if(days<=180) windows.add("180");
				if(days<=380) windows.add("365");
				

			}catch(Exception e) {
				System.out.println(e);
				windows.add("unknown");
			}
			
			String banktype = "unknown";
			try {
				String ptype = jobj.getString("P_TYPE");
				if(ptype.equals("1")) {
					banktype = "bank";
				}else {
					banktype = "nonbank";
				}
			}catch(Exception e) {
				
			}

			for(String window:windows) {
				
				String key = "app_"+banktype+"_"+window;
				
				if(presult.containsKey(key)) {
					presult.put(key, presult.get(key)+1);
				}else {
					presult.put(key, 1);
				}
			}	
		}
		
		// Loan records use LOANLENDERSTIME and the loan_ prefix.
		JSONArray loanRecords = jresult.getJSONObject(2).getJSONArray("DATA");
		
		for(int i=0;i< loanRecords.size();i++) {
		
			JSONObject jobj = loanRecords.getJSONObject(i);
			ArrayList<String> windows = new ArrayList<String>();
			
			try {
				String startday = jobj.getString("LOANLENDERSTIME").substring(0,10);
			
				int days = countDays(startday);
				if(days<=7) windows.add("7");
				if(days<=15) windows.add("15");
				if(days<=30) windows.add("30");
				if(days<=60) windows.add("60");
				if(days<=90) windows.add("90");
				if(days<=180) windows.add("180");
				if(days<=380) windows.add("365");

			}catch(Exception e) {
				windows.add("unknown");
			}
			
			String banktype = "unknown";
			try {
				String ptype = jobj.getString("P_TYPE");
				if(ptype.equals("1")) {
					banktype = "bank";
				}else {
					banktype = "nonbank";
				}
			}catch(Exception e) {
				
			}

			for(String window:windows) {
				
				String key = "loan_"+banktype+"_"+window;
				
				if(presult.containsKey(key)) {
					presult.put(key, presult.get(key)+1);
				}else {
					presult.put(key, 1);
				}
			}	
			
		}
		
		// Rejection records use REJECTIONTIME and the reject_ prefix, printing failures like the
		// application group.
		JSONArray rejectionRecords = jresult.getJSONObject(3).getJSONArray("DATA");
		
		for(int i=0;i< rejectionRecords.size();i++) {
		
			JSONObject jobj = rejectionRecords.getJSONObject(i);
			ArrayList<String> windows = new ArrayList<String>();
			
			try {
				String startday = jobj.getString("REJECTIONTIME").substring(0,10);
			
				int days = countDays(startday);
				if(days<=7) windows.add("7");
				if(days<=15) windows.add("15");
				if(days<=30) windows.add("30");
				if(days<=60) windows.add("60");
				if(days<=90) windows.add("90");
				if(days<=180) windows.add("180");
				if(days<=380) windows.add("365");

			}catch(Exception e) {
				System.out.println(e);
				windows.add("unknown");
			}
			
			String banktype = "unknown";
			try {
				String ptype = jobj.getString("P_TYPE");
				if(ptype.equals("1")) {
					banktype = "bank";
				}else {
					banktype = "nonbank";
				}
			}catch(Exception e) {
				
			}

			for(String window:windows) {
				
				String key = "reject_"+banktype+"_"+window;
				
				if(presult.containsKey(key)) {
					presult.put(key, presult.get(key)+1);
				}else {
					presult.put(key, 1);
				}
			}	
			
		}
		
		// Due records use D_TIME and carry no bank type, so keys are just due_ plus the window,
		// such as due_30; GetBlackList sums these with the reject_ keys.
		JSONArray dueRecords = jresult.getJSONObject(4).getJSONArray("DATA");
		
		for(int i=0;i< dueRecords.size();i++) {
		
			JSONObject jobj = dueRecords.getJSONObject(i);
			ArrayList<String> windows = new ArrayList<String>();
			
			try {
				String startday = jobj.getString("D_TIME").substring(0,10);
			
				int days = countDays(startday);
				if(days<=7) windows.add("7");
				if(days<=15) windows.add("15");
				if(days<=30) windows.add("30");
				if(days<=60) windows.add("60");
				if(days<=90) windows.add("90");
				if(days<=180) windows.add("180");
				if(days<=380) windows.add("365");

			}catch(Exception e) {
				windows.add("unknown");
			}
			
			for(String window:windows) {
				
				String key = "due_"+window;
				
				if(presult.containsKey(key)) {
					presult.put(key, presult.get(key)+1);
				}else {
					presult.put(key, 1);
				}
			}	
			
		}
		
		
		for(String var:presult.keySet()) {
			npresult.put(var, String.valueOf(presult.get(var)));
		}
		
		return npresult;
		
	}
	
	public static void main(String[] args) {
		
		ParseYmData ymd = new ParseYmData();
		
		PrintWriter writer = null;
		
		try {
			
			// If the output file cannot be opened the program reports it and stops before reading
			// any input.
			writer = new PrintWriter(args.length > 1 ? args[1] : "/home/analyst/Downloads/ym_model_check.txt");
		} catch (Exception e) {
			System.out.println("Unable to write file " + e.getMessage());
			return;
		}
		String fileName = args.length > 0 ? args[0] : "/home/analyst/Downloads/10000test-utf8 .txt";

	    String line = null;
	    try {
	        FileReader fileReader = 
	            new FileReader(fileName);


	        BufferedReader bufferedReader = 
	            new BufferedReader(fileReader);

	        // each line: phone <TAB> JSON response
	        while((line = bufferedReader.readLine()) != null) {
	            
	            // Lines without a tab-separated second field are skipped; a second field that
	            // fails to parse throws a runtime exception that ends the run once the finally
	            // block closes the writer.
	            String[] parts = line.split("\t");
	            if(parts.length < 2) continue;
	            
	            String phone = parts[0].trim();
	            
	            JSONObject response =JSON.parseObject(parts[1]);
	            
	            if(response.containsKey("RESULTS")) {
		            JSONArray jresult = response.getJSONArray("RESULTS");
		            
		            Map<String, String> presult = ymd.processData(jresult);
		            
		            // The phone is added after processData, so a response with the wrong group
		            // count still writes a line holding only the phone.
		            presult.put("phone", phone);
		            
		            // Every value is already a string, and replacing values of existing keys is
		            // not a structural change, so putting while iterating the key set does not
		            // throw.
		            for(String key:presult.keySet()) {
		            	presult.put(key, String.valueOf(presult.get(key)));
		            }
		            
		            System.out.println(JSON.toJSONString(presult));
		            
		            writer.println(JSON.toJSONString(presult));
	            }
	            
	        }   

	      
	        bufferedReader.close();         
	    }
	    catch(FileNotFoundException ex) {
	        System.out.println(
	            "Unable to open file '" + 
	            fileName + "'");                
	    }
	    catch(IOException ex) {
	        System.out.println(
	            "Error reading file '" 
	            + fileName + "'");                  
	   
	    }
	    finally {
	        // Runs on success and after either read failure, so the output file is flushed and
	        // closed either way.
	        writer.close();
	    }
		
	}
	
}
