/*
 * Parses a month-day-year string into an expiry instant at local midnight starting the following
 * day, then compares that instant with the clock to report whether it has passed and how many
 * whole days remain. The constructor does all the parsing, so the other methods only read stored
 * fields; the action string is stored and returned unchanged.
 */
package com.obbenor.security.ap;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * A utility class for product key date checking.  This checks the date and
 * returns the result.
 *
 */


public class APExpireDate implements Serializable {
	long expireTime;
	int day;
	int month;
	int year;
	String date=null;
	String action=null;
	
	
	private static final String 
		KEY_DATE_CONVERSION_ERROR = 
			"Key Date conversion error! ";
	
	public APExpireDate(String date) throws APException {
		this.date = date;
		char dash = '-';
		char space = ' ';
		// Dashes become spaces so the tokenizer splits on either; tokens are read as month, day,
		// year, and a missing token leaves its field at zero instead of failing, e.g. "01-24-2001"
		// gives month 1, day 24, year 2001.
		String newDate = date.replace(dash, space);
		StringTokenizer st = new StringTokenizer(newDate);
		String s = null;
				
		try {
			if (st.hasMoreTokens()) {
				s = st.nextToken();
				month = Integer.parseInt(s);
			}
			if (st.hasMoreTokens()) {
				s = st.nextToken();
				day = Integer.parseInt(s);
			}
			if (st.hasMoreTokens()) {
				s = st.nextToken();
				year = Integer.parseInt(s);
			}
		} catch (NumberFormatException e) {
			throw new APException(
                KEY_DATE_CONVERSION_ERROR + e.getMessage());
		}
		
		//  expire time is set as the next day
		GregorianCalendar expireCalendar = new GregorianCalendar(year, 
                                                                 month - 1, 
                                                                 day + 1, 
                                                                 0, 
                                                                 0, 
                                                                 0); 
		// The calendar month is zero-based and day + 1 rolls over leniently, so "01-31-2001"
		// yields February 1, 2001 at 00:00 in the default time zone.
		Date expireDate = expireCalendar.getTime();
		expireTime = expireDate.getTime();
	}
	
	
	public int getDay() {
		return day;
	}
	
	
	public int getMonth() {
		return month;
	}
	
	
	public int getYear() {
		return year;
	}
	
	
	public boolean isNotExpired() {
		GregorianCalendar ca = new GregorianCalendar();
		Date currentDate = ca.getTime();
		long currentTime = currentDate.getTime();
		
		// A current time exactly equal to the expiry instant still counts as not expired.
		if (currentTime > expireTime)
			return false;
		else
			return true;
	}
	
	
	/**
	 * Integer division truncates toward zero and drops partial days; once past expiry one more is
	 * subtracted, e.g. 30 hours overdue gives -1, then -2.
	 */
	public int getDaysTillExpired() {
		GregorianCalendar ca = new GregorianCalendar();
		Date currentDate = ca.getTime();
		long currentTime = currentDate.getTime();
		int daysTillExpired = (int) 
                              ((expireTime - currentTime) / (24 * 60 * 60 * 1000));
		
		if (currentTime > expireTime)
			daysTillExpired--;

		return daysTillExpired;
	}
	
	public void setAction(String arg) {
		action = arg;
	}
	
	public String getAction() {
		return action;
	}
	
	public String getDate() {
		return date;
	}
  
    /**
     * Parses the first argument, or a fixed sample date if none is given, and prints the parsed
     * fields, the expiry state and the day count.
     */
    public static void main (String[] args) {
        APExpireDate expireDate = null;
		try {
			if (args.length > 0)
				expireDate = new APExpireDate(args[0]);
			else
				expireDate = new APExpireDate("01-24-2001");
			
			System.out.println("Month: " + expireDate.getMonth() + " Day: " + expireDate.getDay() + " Year: " + expireDate.getYear());
			
		} catch (APException e) {
			e.printStackTrace();
			return;
		}
		if (expireDate.isNotExpired())
			System.out.println("Date not yet expired!");
		else
			System.out.println("Date expired!");
			
		System.out.println("Days till expired: " + expireDate.getDaysTillExpired());
			
    }
}
