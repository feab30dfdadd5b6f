package com.obbenor.scc.common;

import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * A small wrapper class to arrange a TimeZone class with a display name for output to the user
 * 
 */
public class CCTimeZone implements Comparable, Serializable {
		
	/** The timezone. */
	private TimeZone tz=null;
    
    /** The display name for the time zone. */
    private String tzName=null;
    
    /** The calculated display name with GMT offset included in it. */
    private String tzDisplayName=null;
    
    /**
     * Instantiates a new CC time zone.
     * @param tz the timezone
     * @param tzName the display name for the time zone
     */
    public CCTimeZone(TimeZone tz, String tzName){
    	this.tz = tz;
    	this.tzName = tzName;
    	// The display name is computed once, from the offset in effect at construction; it does
    	// not change when daylight saving time later starts or ends.
    	tzDisplayName = getTzDisplayName(tzName, tz.getOffset(System.currentTimeMillis()));
    }
    
    /**
     * Gets the tz name displayed to the user
     * @param timeZoneName the time zone name
     * @param offset the offset from UTC in milliseconds
     * @return the tz name string
     */
    static String getTzDisplayName(String timeZoneName, int offset) {
		ResourcesFactory resources = ResourcesFactory.getInstance();
		String utc = resources.getString("timepreference.utcradio.title");
		
		// Build up a UTC+hh:mm time zone String
		StringBuilder displayName = new StringBuilder("(").append(utc);
		// Prepend a positive or negative sign 
		displayName.append((offset>=0)? "+" : "-"); 
		// Get the hours and minutes
		if (offset < 0) offset = 0 - offset;
		// Here hours first holds the whole offset in minutes. Example: -19800000 ms becomes
		// 19800000 after the sign flip, then 330 minutes, then 30 minutes and 5 hours, giving
		// "(UTC-05:30) " plus the name, where UTC is the resource title.
		int hours = offset / (60 * 1000);
		int minutes = hours % 60;
		hours = hours / 60;
		// Fill with leading zeros if necessary
		displayName.append((hours<10)? "0" : "").append(hours).append(":");
		displayName.append((minutes<10)? "0" : "").append(minutes).append(") ");
		// Append the city name
		displayName.append(timeZoneName);
		return displayName.toString();
    }
    
    /** This is a typical getter method, to return the raw TimeZone object. */
    TimeZone getTz(){
    	return this.tz;
    }
    
    /** This is a typical getter method, to return the raw name that this object has. */
    String getTzName(){
    	return this.tzName;
    }
    
    /** This is a typical getter method, to return the display name that this object has. */
    String getTzDisplayName() {
    	return this.tzDisplayName;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString(){
    	return tz.toString();
    }

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		CCTimeZone otherCCTz = (CCTimeZone)o;
		// Ordering:
		//  * first priority, current UTC offset in ascending order (-12 to 0 to +12)
		//  * second priority, names containing "US " first
		//  * else considered equal
		long now = System.currentTimeMillis();
		
		// Offsets are read at the current instant, so zones with daylight saving time can sort
		// differently depending on when the comparison runs.
		int thisOffset = this.getTz().getOffset(now);
		int otherOffset = otherCCTz.getTz().getOffset(now);
		if (thisOffset == otherOffset){
			if (tzName.indexOf("US ") > -1 && otherCCTz.tzName.indexOf("US ") < 0) return -1;
			if (otherCCTz.tzName.indexOf("US ") > -1 && tzName.indexOf("US ") < 0) return 1;
			return 0;
		}
		// check whether the other time zone is greater than or less than this one
		if (thisOffset > otherOffset) return 1;
		return -1;
	}
}
