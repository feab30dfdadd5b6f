package com.obbenor.scc.common;

import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * Pairs a TimeZone with the name it was registered under and a display name that is built only
 * once, in the constructor.
 */
public class CCTimeZone implements Comparable, Serializable {

	private TimeZone tz;
	private String tzName;
	private String tzDisplayName;
	
	public CCTimeZone(TimeZone tz, String tzName) {
		this.tz = tz;
		this.tzName = tzName;
		// The display name keeps the offset in force at construction time, including daylight time
		// if it applied then, and is not refreshed later.
		this.tzDisplayName = getTzDisplayName(tzName, tz.getOffset(System.currentTimeMillis()));
	}
	
    /**
     * Example: -10800000 ms is 180 minutes, so 3 hours and 0 minutes, which gives "(" + utc +
     * "-03:00) " + name.
     */
    static String getTzDisplayName(String timeZoneName, int offsetMillis) {
        
        // If we have defined a 'UTC' string for this locale, use that
        ResourcesFactory resources = ResourcesFactory.getInstance();
        String utc = resources.getString("timepreference.utcradio.title");
        StringBuilder displayName = new StringBuilder("(").append(utc);
        displayName.append(offsetMillis >= 0 ? "+" : "-");
        if (offsetMillis < 0) {
            offsetMillis = 0 - offsetMillis;
        }
        int offsetMinutes = offsetMillis / (1000 * 60);
        int offsetHours = offsetMinutes / 60;
        offsetMinutes = offsetMinutes % 60;
        displayName.append(offsetHours < 10 ? "0" : "").append(offsetHours).append(":");
        displayName.append(offsetMinutes < 10 ? "0" : "").append(offsetMinutes).append(") ");
        
        // Don't display a parenthesized prefix again if the name already has one at the beginning.
        if (timeZoneName.startsWith("(")) {
            // Skips the closing parenthesis and the character after it, so "(GMT) London" becomes
            // "London".
            int start = timeZoneName.indexOf(")") + 2;
            int end = timeZoneName.length();
            timeZoneName = timeZoneName.substring(start, end);
        }
        
        // Now build the display name by putting the timezone short name after the offset/utc stuff
        displayName.append(timeZoneName);
        return displayName.toString();
    }
    
    TimeZone getTz() {
    	return tz;
    }
    
    String getTzName() {
    	return tzName;
    }
    
    String getTzDisplayName() {
    	return tzDisplayName;
    }
    
     public String toString() {
    	// Show the detail of the TimeZone
    	return this.tz.toString();
    	// Note, if you want to return the name, call getTzName()
    }

	/**
	 * Sorts by the offset at call time, so the order can change when daylight time starts or ends.
	 * With equal offsets, a name containing "US " sorts first, and 0 is returned when both or neither
	 * name contains it.
	 */
	public int compareTo(Object o) {
		CCTimeZone otherCCTz = (CCTimeZone) o;
		
		// Use the current time as a reference so that daylight time is taken into account
		long now = System.currentTimeMillis();
		
		// First compare the time zone offsets
		int thisOffset = this.getTz().getOffset(now);
		int otherOffset = otherCCTz.getTz().getOffset(now);

		if (thisOffset == otherOffset) {
			// If the time zone offsets are the same, US time zones go first
			if (tzName.indexOf("US ") > -1 && otherCCTz.tzName.indexOf("US ") < 0) {
				return -1;
			} else if (otherCCTz.tzName.indexOf("US ") > -1 && tzName.indexOf("US ") < 0) {
				return 1;
			}
			return 0;
		}

		if (thisOffset > otherOffset) {
			return 1;
		} else {
			return -1;
		}
	}
}
