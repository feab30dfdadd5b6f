/*
 * Loads made-up daily transfer statistics for seven named servers into a remote service, then
 * exits. main holds one array of "pass,fail" strings per server, plus a server name and a numeric
 * type. It opens a single CCProxyTest connection and hands each set to addNumbers in turn.
 * addNumbers walks the array one day at a time from day-of-year 280 and records three statistics
 * per day: total volume, successes and failures. All seven calls share one try block, so the first
 * exception skips the remaining servers and is reported through showException.
 */
package com.obbenor.scc.sdk;

import com.obbenor.scc.agent.services.statistics.StatType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This is my sample program I use to prepare demo data.
 */
public class CreateDemoDataSampleProgram {

	/**
	 * Every array below holds exactly 30 entries, so each server gets statistics for days 280
	 * through 309 of the current year.
	 */
	public static void main(String[] args) {
		
		System.out.println("Howdy folks!");
		CCProxyTest cc = null;

		// Each entry is "pass,fail". For example, "15,5" records 15 successful and 5 failed
		// transfers, which gives a volume of 20.
		String[] server1_numbers = {"15,5", "15,5", "15,5", "15,5", "45,5", "45,5", "45,5", "15,10", "15,10", "15,10",
			           "15,10", "45,5", "45,5", "45,5", "25,5", "25,5", "25,5", "25,5", "25,5", "25,5",
			           "35,5", "35,5", "35,5", "25,5", "25,5", "25,5", "25,5", "25,5", "25,5", "45,5"};

		String[] server2_numbers = {"30,0", "40,0", "50,0", "60,0", "20,0", "25,0", "30,0", "40,0", "50,0", "60,0",
				   "20,0", "25,0", "30,0", "40,0", "50,0", "60,0", "10,0", "20,0", "25,0",
				   "30,0", "60,0", "60,0", "60,0", "70,0", "80,0", "90,0", "70,0", "80,0",
				   "90,0", "70,0"};
		
		String[] server3_numbers = {"10,5", "10,5", "10,5", "15,0", "15,0", "15,0", "15,0", "15,0", "15,0", "15,0",
				   "15,0", "15,0", "15,0", "15,0", "15,0", "15,0", "15,0", "15,0", "15,0",
				   "15,0", "15,0", "15,0", "15,0", "15,0", "15,0", "15,0", "15,0", "15,0",
				   "15,0", "15,0"};

		String[] server4_numbers = {"55,5", "60,5", "45,5", "45,5", "45,5", "45,5", "45,5", "45,5", "45,5", "45,5",
				   "45,5", "45,5", "45,5", "45,5", "45,5", "45,5", "45,5", "45,5", "45,5",
				   "45,5", "45,5", "45,5", "45,5", "45,5", "45,5", "45,5", "45,5", "45,5",
				   "45,5", "45,5"};
		

		String[] server5_numbers = {"5,0", "5,0", "5,0", "5,0", "5,0", "5,0", "20,5", "20,5", "20,5", "20,5",
				   "20,5", "20,5", "65,10", "45,5", "65,10", "45,5", "65,10", "45,5", "65,10",
				   "45,5", "65,10", "65,10", "65,10", "65,10", "100,0", "100,0", "100,0", "100,0",
				   "100,0", "100,0"};
		
		// The leading "0,35" makes a day with a volume of 35, all of it failures. The closing
		// "0,0" records a day with no transfers at all.
		String[] server6_numbers = {"0,35", "35,0", "35,0", "35,0", "35,0", "35,0", "35,0", "35,0", "35,0", "35,0",
				   "35,0", "35,0", "35,0", "5,0", "5,0", "5,0", "5,0", "5,0", "5,0",
				   "5,0", "5,0", "5,0", "5,0", "35,0", "35,0", "35,0", "35,0",
				   "35,0", "35,0", "0,0"};
		
		String[] server7_numbers = {"45,5", "50,0", "50,0", "50,0", "55,0", "55,0", "55,0", "65,0", "65,0", "65,0",
				   "70,0", "70,0", "70,0", "75,0", "75,0", "75,0", "75,5", "75,5", "75,5",
				   "85,0", "85,0", "85,0", "85,5", "85,5", "85,5", "95,0", "95,0", "95,0",
				   "100,0", "0,0"};
		
		String server1 = "Distribution";
		String server2 = "Corporate";
		String server3 = "East";
		String server4 = "Accounting";
		String server5 = "Finance";
		String server6 = "Midwest";
		String server7 = "South";
		
		// addNumbers passes each of these integers to addStat twice per call, in two argument
		// positions, alongside the server name.
		int server1_type = 2;
		int server2_type = 6;
		int server3_type = 1;
		int server4_type = 3;
		int server5_type = 3;
		int server6_type = 1;
		int server7_type = 1;

		try {
			// 1) Build a connection to SCC
			String user = "admin";
			// If this constructor throws, no statistics are added, cc stays null and control goes
			// straight to the catch block.
			cc = new CCProxyTest(user, user.toCharArray(), "qa-server.example", 58080, false);

			// 2) Add the daily statistics for each server.
			
			addNumbers(cc, server1_numbers, 280, server1, server1_type);
			// Servers are loaded one after another. An exception for one server keeps the data
			// already added for earlier servers but skips every later one.
			addNumbers(cc, server2_numbers, 280, server2, server2_type);
			addNumbers(cc, server3_numbers, 280, server3, server3_type);
			addNumbers(cc, server4_numbers, 280, server4, server4_type);
			addNumbers(cc, server5_numbers, 280, server5, server5_type);
			addNumbers(cc, server6_numbers, 280, server6, server6_type);
			addNumbers(cc, server7_numbers, 280, server7, server7_type);

		} catch (Exception e) {
			System.out.println("=====================================================================================");
			System.out.println("Error occurred - " + e.getMessage());
			e.printStackTrace();
			System.out.println("-------------------------------------------------------------------------------------");
			// After the full stack trace above, prints the message of the exception and of each
			// cause beneath it.
			showException(e);
			System.out.println("=====================================================================================");
		} finally {
			if (cc != null) {
				cc = null;
			}
		}
		System.out.println("That's all folks!!!!");
		// Exits with status 0 whether the load succeeded or the catch block ran.
		System.exit(0);
	}
	
	/**
	 * The day goes up by one for each entry, starting at startDay. With 30 entries and startDay
	 * 280, the last entry lands on day 309. A malformed entry throws out of the loop: without a
	 * comma, values[1] is out of bounds, and a non-numeric part fails in Integer.valueOf.
	 * Statistics for earlier days stay added.
	 */
	public static void addNumbers(CCProxyTest cc, String[] data, int startDay, String server, int serverType) throws Exception {
		// Calendar.getInstance starts at the current moment, and only DAY_OF_YEAR is set, so every
		// timestamp keeps the current year and time of day.
		Calendar c = Calendar.getInstance();
		// One empty list is shared by every addStat call for this server.
		List<String> dvgs = new ArrayList<String>();
		int date = startDay;
		for (String numbers : data) {
			String[] values = numbers.split(",");
			int pass = Integer.valueOf(values[0]);
			int fail = Integer.valueOf(values[1]);
			c.set(Calendar.DAY_OF_YEAR, date);
			System.out.println("Adding roll up for " + server + "  on " + c.getTime());
			// Volume is worked out as pass + fail. All three calls use the same timestamp, so the
			// figures for one day line up.
			cc.addStat(StatType.XFER_VOLUME, c.getTimeInMillis(), serverType, (pass + fail), serverType, server, dvgs);
			cc.addStat(StatType.XFER_SUCCESS, c.getTimeInMillis(), serverType, pass, serverType, server, dvgs);
			cc.addStat(StatType.XFER_FAIL, c.getTimeInMillis(), serverType, fail, serverType, server, dvgs);
			date++;
		}
	}
	
	
	/**
	 * Because this is a do-while, t must be non-null on entry. It prints t's own message first,
	 * then each cause in turn until getCause returns null.
	 */
	public static void showException(Throwable t) {
		do {
			System.out.println(t.getMessage());
			t = t.getCause();
			} while (t != null);
	}

}
