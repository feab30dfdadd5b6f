package com.obbenor.cognos.udf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This subroutine allows to set the user display time in a report
 * based on the user time zone preferences. The database time zone used is "UTC"
 * The date and time string includes the milliseconds.
 */

public class UserPrefTZ {
	
	static String  altFormat         = "yyyy/MM/dd  HH:mm:ss";
	static String  altFormat_hyphen  = "yyyy-MM-dd  HH:mm:ss";
	static TimeZone currentTimeZone = TimeZone.getTimeZone("UTC"); 
	
	public static void main(String[] args){
		//Cognos in some cases sends dates with this format "yyyy/MM/dd  HH:mm:ss"
		String dateTime1 = "2011/11/03  22:56:22.000"; // Double space between the date and the time
		String dateTime2 = "2011/11/11  22:56:22.000";
		
		//other times Cognos uses "yyyy-MM-dd  HH:mm:ss"
		String dateTime3 = "2016-07-16  09:00:00";
		String dateTime4 = "2011-11-11  22:56:22";
		System.out.println(convertToUserPrefTZ(dateTime1, "America/Chicago"));
		System.out.println(convertToUserPrefTZ(dateTime2, "America/Chicago"));
		
		System.out.println(convertToUserPrefTZ(dateTime3, "America/Chicago"));
		System.out.println(convertToUserPrefTZ(dateTime4, "America/Chicago"));
	}

	/**
	 * 
	 * @param dateTime (e.g. 2011/03/26  10:25:52.033)
	 * UTC to alternative time zone
	 * @return (e.g. 2011/03/26  10:25:52.033)
	 */
	public static String convertToUserPrefTZ(String dateTime, String TZ) {
		if (dateTime==null || dateTime.equals("") || dateTime.equalsIgnoreCase("null"))
			return "";
		
		if (dateTime.indexOf("-") != -1) {
			return convertToUserPrefTZ_hyphen( dateTime,  TZ);
		}
		
		TimeZone targetTZ = TimeZone.getTimeZone(TZ);
		if (targetTZ == null)
			targetTZ=currentTimeZone;

		//2011/03/26  10:25:52.033
		String []input = dateTime.split("  ");  // there are two spaces between the date and time
		if (input==null || input.length!=2)
			return dateTime;

		//get date and time
		String d = input[0];
		String t = input[1];

		//remove : . some components
		t = t.replaceAll(":", "/");
		t = t.replaceAll("\\.", "/");	// milliseconds are separated from sec by "."

		//extract year, month and day
		String date[] = d.split("/");
		int year  = Integer.valueOf(date[0]);
		int month = Integer.valueOf(date[1]);
		int day   = Integer.valueOf(date[2]);

		//extract hour, min and sec
		String timeStamp[] = t.split("/");
		int hour = Integer.valueOf(timeStamp[0]);
		int minutes = Integer.valueOf(timeStamp[1]);
		int seconds = Integer.valueOf(timeStamp[2]);		
		String millis = timeStamp[3];		

		//set time to Calendar
		Calendar calUTC = Calendar.getInstance();
		calUTC.clear();
		calUTC.setTimeZone(TimeZone.getTimeZone("UTC"));  // it comes from UTC
		calUTC.set(year, month-1, day, hour, minutes, seconds);

		//get time to target time zone
		SimpleDateFormat alternate = new SimpleDateFormat(altFormat);
		alternate.setTimeZone(targetTZ);
		String newDate = alternate.format(calUTC.getTime());

		return newDate+"."+millis;
	}


	/**
	 * 
	 * @param dateTime (e.g. 2011-03-26  10:25:52)
	 * UTC to alternative time zone
	 * @return (e.g. 2011-03-26  10:25:52)
	 */
	private static String convertToUserPrefTZ_hyphen(String dateTime, String TZ) {

		TimeZone targetTZ = TimeZone.getTimeZone(TZ);
		if (targetTZ == null)
			targetTZ=currentTimeZone;
		
		SimpleDateFormat alternate_hyphen = new SimpleDateFormat(altFormat_hyphen);
		alternate_hyphen.setTimeZone(TimeZone.getTimeZone("UTC")); 
		
		try {
			Date inputDateTime = alternate_hyphen.parse(dateTime);
			
			Calendar calUTC = Calendar.getInstance();
			calUTC.clear();
			calUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
			calUTC.setTime(inputDateTime);

			//get time to target time zone
			alternate_hyphen.setTimeZone(targetTZ);
			String newDate = alternate_hyphen.format(calUTC.getTime());

			return newDate;
	
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}
}
