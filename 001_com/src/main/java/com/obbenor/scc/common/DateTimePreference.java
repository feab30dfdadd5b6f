package com.obbenor.scc.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.TimeZone;

/**
 * This class centralizes all of the time and date information
 * that is required by the user interface.  Each user using
 * the console may browse different geographical locations.
 * The database time must then be adjusted using the user's
 * selected time zone to reflect their local time.
 */
public class DateTimePreference extends Observable {
	
	/**
	 * Shared instance; its zone and format settings apply to every caller using getInstance.
	 */
	private static DateTimePreference instance = new DateTimePreference();
	private String dateFormat = "yyyy/MM/dd";
	/**
	 * format has no zone set, so it parses and prints in the JVM default zone; the conversion
	 * methods shift millis instead of changing its zone.
	 */
	private SimpleDateFormat format = new SimpleDateFormat(dateFormat + " HH:mm:ss.SSS");
	private SimpleDateFormat disformat = new SimpleDateFormat(dateFormat + " HH:mm:ss.SSS");
	private SimpleDateFormat altFormat = new SimpleDateFormat(dateFormat + " HH:mm:ss");
	private SimpleDateFormat licformat = new SimpleDateFormat(dateFormat + "  HH:mm:ss.SSS"); // format for display on the license tab
	private SimpleDateFormat dateOnlyFormat = new SimpleDateFormat(dateFormat);
	private SimpleDateFormat thinClientFilterFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss"); // format used by thin client filter
	public static final SimpleDateFormat altDateFormat = new SimpleDateFormat("E MMM dd HH:mm:ss zzz yyyy");
	private Calendar calendar = Calendar.getInstance();
	private TimeZone currentTimeZone = CCTimeZones.getTimeZone("UTC");  // allows override of default time zone that will be synchronized w/ base TimeZone
	private TimeZone originalTimeZone = CCTimeZones.getDefault();
	private String[] availDateFormats = new String[] { "MM/dd/yyyy", "yyyy/MM/dd", "dd-MM-yyyy", "yyyy-MMM-dd", "dd/MMM/yyyy", "yyyy/MMM/dd", "dd/MM/yyyy" };
	/**
	 * Two-way map between Calendar day numbers (1 = Sunday ... 7 = Saturday) and English
	 * three-letter day names.
	 */
	static final Map weekDays;
	
	static {
		Map map = new HashMap();
		map.put("1", "Sun");
		map.put("2", "Mon");
		map.put("3", "Tue");
		map.put("4", "Wed");
		map.put("5", "Thu");
		map.put("6", "Fri");
		map.put("7", "Sat");
		map.put("Sun", "1");
		map.put("Mon", "2");
		map.put("Tue", "3");
		map.put("Wed", "4");
		map.put("Thu", "5");
		map.put("Fri", "6");
		map.put("Sat", "7");
		weekDays = Collections.unmodifiableMap(map);
	}
	
	public DateTimePreference(String webUser) {
		disformat.setTimeZone(currentTimeZone);
	}
	
	private DateTimePreference() {
		disformat.setTimeZone(currentTimeZone);
	}
	
	public static DateTimePreference getInstance() {
		return instance;
	}
	
	/**
	 * Sets the new time zone to be used when converting between
	 * time zones.
	 * @param newTimeZone Time zone
	 */
	public void setTimeZone(TimeZone newTimeZone) {
		setTimeZone(newTimeZone, false);
	}
	
	/**
	 * Sets the new time zone to be used when converting between
	 * time zones.
	 * @param newTimeZone Time zone
	 */
	public void setTimeZone(TimeZone newTimeZone, boolean setDefault) {
		
		// if the time zone is changing...
		if (!newTimeZone.equals(currentTimeZone)) {
			currentTimeZone = newTimeZone;
			
			if (setDefault)
				CCTimeZones.setDefault(currentTimeZone);
			
			// and notify registered observers
			setChanged();
			notifyObservers("Time zone changed");
		}
	}
	
	/**
	 * Sets the new time zone to be used when converting between
	 * time zones, referenced by ID only.
	 * @param newTimeZoneID Time zone ID
	 */
	public void setTimeZone (String newTimeZoneID) {
		setTimeZone(CCTimeZones.getTimeZone(newTimeZoneID));
		// Only this overload also moves disformat to the new zone; setTimeZone(TimeZone) leaves it
		// as it was.
		disformat.setTimeZone(currentTimeZone);
	}
	
	/**
	 * @return Returns the time zone the user is in.
	 */
	public TimeZone getTimeZone() {
		return currentTimeZone;
	}
	
	/**
	 * @return Returns the available date formats to choose from
	 */
	public String[] getAvailableDateFormats() {
		return availDateFormats;
	}
	
	/**
	 * Sets the date format for the user
	 * @param newFormat the date format to set
	 */
	public void setDateFormat(String newFormat) {
		// if the date format is changing...
		if (!dateFormat.equals(newFormat)) {
			dateFormat = newFormat;
			// format, disformat, altFormat, licformat and dateOnlyFormat are rebuilt with the new
			// pattern.
			format = new SimpleDateFormat(dateFormat + " HH:mm:ss.SSS");
			disformat = new SimpleDateFormat(dateFormat + " HH:mm:ss.SSS");
			disformat.setTimeZone(currentTimeZone);
			altFormat = new SimpleDateFormat(dateFormat + " HH:mm:ss");
			licformat = new SimpleDateFormat(dateFormat + "  HH:mm:ss.SSS");
			dateOnlyFormat = new SimpleDateFormat(dateFormat);
			
			// and notify registered observers
			setChanged();
			notifyObservers("Date changed");
		}
	}
	
	/**
	 * @return Returns the date format for the user
	 */
	public String getDateFormat() {
		return dateFormat;
	}
	
	/**
	 * Adjusts the date for the appropriate time zone.
	 * @param pref Date in user's time zone
	 * @return The equivalent date in the database time zone
	 */
	public Date preference2utc(Date pref) {
		return new Date(this.preference2utc(pref.getTime()));
	}
	
	/**
	 * Adjusts the date for the appropriate time zone.
	 * @param pref Time in user's time zone
	 * @return The equivalent time in the database time zone
	 */
	public long preference2utc(long pref) {
		// calendar is shared by all callers, so each use of it holds its lock.
		synchronized(calendar) {
			calendar.setTimeInMillis(pref);
			// Subtracts the zone offset at that instant, e.g. 12:00 with a +02:00 zone becomes
			// 10:00.
			calendar.add(Calendar.MILLISECOND, -1 * currentTimeZone.getOffset(pref));
			
			return calendar.getTimeInMillis();
		}
	}
	
	/**
	 * Adjusts the date for the appropriate time zone.
	 * @param pref Date in user's time zone
	 * @return The equivalent date in the database time zone
	 */
	public String preference2utc(String pref) throws ParseException {
		synchronized(calendar) {
			Date p = format.parse(pref);
			return format.format(preference2utc(p));
		}
	}
	
	/**
	 * Adjusts the date for the appropriate time zone. 
	 * Time expressed in format: EEE HH:mm
	 * @param pref Date and time in user's time zone
	 * @return The equivalent date and time in the database time zone
	 */
	public String[] preference2utc(String[] pref) throws ParseException {
		String[] utc = new String[3];
		// The offset is taken for the current moment, not the scheduled time, so a schedule on the
		// other side of a DST change still uses today's offset.
		int offset = this.currentTimeZone.getOffset(new Date().getTime());
		
		// get Day and Time for Nextfire
		SimpleDateFormat sdf = new SimpleDateFormat("EEE HH:mm", Locale.ENGLISH);
		// pref[0] is a day number "1".."7"; pref[1] and pref[2] are "HH:mm". The English day names
		// from the map match what "EEE" parses and prints in the English locale.
		String s = (String)DateTimePreference.weekDays.get(pref[0]) + " " + pref[1];
		Date d = sdf.parse(s);
		// Shifting can roll into another day: {"2","01:30","23:00"} at +02:00 gives "Mon 01:30" →
		// "Sun 23:30", so the result is {"1","23:30","21:00"}.
		d = new Date(d.getTime() - offset);
		
		s = sdf.format(d);
		utc[0] = (String)DateTimePreference.weekDays.get(s.split(" ")[0]);
		utc[1] = s.split(" ")[1];
		
		// get Time for NextfireEnd
		sdf.applyPattern("HH:mm");
		// The end time carries no day, so it simply wraps at midnight: 01:00 at +02:00 becomes
		// 23:00.
		d = sdf.parse(pref[2]);
		d = new Date(d.getTime() - offset);
		
		utc[2] = sdf.format(d);
		
		return utc;
	}
	
	/**
	 * Adjusts the date for the appropriate time zone. 
	 * Time expressed in format: EEE HH:mm
	 * @param utc Date and time in database time zone
	 * @return The equivalent date and time in the user's time zone
	 */
	public String[] utc2preference(String[] utc) throws ParseException {
		String[] pref = new String[3];
		int offset = this.currentTimeZone.getOffset(new Date().getTime());
		
		// get Day and Time for Nextfire
		SimpleDateFormat sdf = new SimpleDateFormat("EEE HH:mm", Locale.ENGLISH);
		String s = (String)DateTimePreference.weekDays.get(utc[0]) + " " + utc[1];
		Date d = sdf.parse(s);
		// Inverse of preference2utc(String[]): adds the current offset instead of subtracting it.
		d = new Date(d.getTime() + offset);
		
		s = sdf.format(d);
		pref[0] = (String)DateTimePreference.weekDays.get(s.split(" ")[0]);
		pref[1] = s.split(" ")[1];
		
		// get Time for NextfireEnd
		sdf.applyPattern("HH:mm");
		d = sdf.parse(utc[2]);
		d = new Date(d.getTime() + offset);
		
		pref[2] = sdf.format(d);
		
		return pref;
	}
	
	/**
	 * Adjusts the date for the appropriate time zone.
	 * @param utc Date in database time zone
	 * @return The equivalent date in the user's time zone
	 */
	public Date utc2preference(Date utc) {
		return new Date(this.utc2preference(utc.getTime()));
	}
	
	/**
	 * Adjusts the date for the appropriate time zone.
	 * @param utc Date in database time zone
	 * @return The equivalent date in the user's time zone
	 */
	public long utc2preference(long utc) {
		synchronized(calendar) {
			calendar.setTimeInMillis(utc);
			// The result is wall-clock millis, not the same instant: 10:00 UTC in a +02:00 zone
			// becomes 12:00, which reads as local time through a UTC formatter.
			calendar.add(Calendar.MILLISECOND, currentTimeZone.getOffset(utc));
			
			return calendar.getTimeInMillis();
		}
	}
	
	/**
	 * Returns the date in the preferred format.
	 * @param utc Date in database time zone
	 * @return The date in the user's time format
	 */
	public String utcDateFormat(long utc) {
		synchronized(calendar) {
			calendar.setTimeInMillis(utc);
			
			return dateOnlyFormat.format(calendar.getTime());
		}
	}
	
	/**
	 * Formats long to the preference and returns it.
	 * This does not apply any time zone conversion.
	 * @param time Time stamp
	 * @return String formatted date in the user's time format
	 */
	public String formatLongToPreference(long time) {
		synchronized(calendar) {
			calendar.setTimeInMillis(time);
			
			return format.format(calendar.getTime());
		}
	}
	
	public String utc2PrefGUIFormat(String utc) throws ParseException {
		if (null != utc && utc.length() != 0) {
			return (this.utc2preference(utc) + getTimeZoneDetailString());
		}
		else {
			return utc;
		}
	}
	
	public String utc2PrefGUIShortFormat(String utc) throws ParseException {
		if (null != utc && utc.length() != 0) {
		    SimpleDateFormat utcformat = new SimpleDateFormat(dateFormat + " HH:mm:ss.SSS");
		    // Unlike utc2preference(String), this parses in UTC and prints in the user's zone, a
		    // real zone conversion rather than a millis shift.
		    utcformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		    Date utcTime = utcformat.parse(utc);
		    String guiFormat = dateFormat + " HH:mm:ss";
		    SimpleDateFormat guiFormatter = new SimpleDateFormat(guiFormat);
		    guiFormatter.setTimeZone(currentTimeZone); 
			
			return guiFormatter.format(utcTime);
		}
		else {
			return utc;
		}
	}
	
	public String utc2PrefGUIFormat(Date utc) throws ParseException {
		
		if (utc == null)
			return "";
		
	    String guiFormat = dateFormat + " HH:mm:ss.SSS '(UTC' Z')'";
	    SimpleDateFormat guiFormatter = new SimpleDateFormat(guiFormat);
	    guiFormatter.setTimeZone(currentTimeZone); 
	    
	    // remove the "(UTC" string in order to add the calculated UTC
	    String temp = guiFormatter.format(utc);
	    // Cuts at the first "(", so a date pattern containing "(" would be cut early. The space
	    // before it is kept, and the computed offset is appended, e.g. "... 12:00:00.000 (UTC
	    // +2)".
	    int i = temp.indexOf("(");
	    
	    temp = temp.substring(0,i);
	    
		return temp + getTimeZoneDetailString();
	}
	
	public String utc2PrefWebFormat(Date utc) throws ParseException {
		
		if (utc == null)
			return "";
		
	    String guiFormat = dateFormat + " HH:mm:ss.SSS";
	    SimpleDateFormat guiFormatter = new SimpleDateFormat(guiFormat);
	    guiFormatter.setTimeZone(currentTimeZone); 
	    
	    return guiFormatter.format(utc);
	}
	
	public String utc2PrefGUIShortFormat(Date utc) throws ParseException {
		
		if (utc == null)
			return "";
		
		String guiFormat = dateFormat + " HH:mm:ss";
		SimpleDateFormat guiFormatter = new SimpleDateFormat(guiFormat);
		guiFormatter.setTimeZone(currentTimeZone); 
		
		return guiFormatter.format(utc);
	}
	
	public String utc2preference(String utc) throws ParseException {
		if (null != utc && utc.length() != 0) {
			Date u = format.parse(utc);
			return format.format(utc2preference(u));
		}
		else {
			return utc;
		}
	}
	
	/**
	 * Converts the UTC date to the user's preference
	 * @param utc Date in database time zone
	 * @return The equivalent date in the user's time zone
	 */
	public String utc2AltPreference(String utc) throws ParseException {
		// Null passes through; an empty string reaches parse and throws ParseException.
		if (null == utc)
			return utc;
		
		Date u = format.parse(utc);
		return altFormat.format(utc2preference(u));
	}
	
	/**
	 * Converts the UTC date to the user's preference
	 * @param utc Date in database time zone
	 * @return The equivalent date in the user's time zone
	 */
	public String utc2LicPreference(String utc) throws ParseException {
		if (null == utc)
			return utc;
		
		Date u = format.parse(utc);
		return licformat.format(utc2preference(u)) + " " + getTimeZoneDetailString();
	}
	
	public String altPreference2utc(String pref) throws ParseException {
		if (null != pref && pref.length() != 0) {
			Date u = altFormat.parse(pref);	
			return altFormat.format(preference2utc(u));
		} else {
			return pref;
		}
	}
	
	/**
	 * Converts the thinClient preference date filters to utc dates.
	 * Need to do this since the thin client filter format is different than the front-end.
	 */
	public String altPreference2utcStat(String pref) throws ParseException {
		if (null != pref && pref.length() != 0) {
			Date u = thinClientFilterFormat.parse(pref);	
			return altFormat.format(preference2utc(u));
		} else {
			return pref;
		}
	}
	
    public String preference2LicUtc(String pref) throws ParseException {
        // Strips a trailing offset suffix such as "(UTC +2)" before parsing; pref must not be
        // null.
        int idx = pref.lastIndexOf('(');
        if (idx != -1) {
        	// pull the timezone part off of the string
        	pref = pref.substring(0, idx);
        }
        Date p = format.parse(pref);
        return licformat.format(preference2utc(p));
    }
	
	public String discutc2preference(Date utc, TimeZone tz) throws ParseException {
		if (null == utc) return null;
		// The zone stays set on disformat for later calls.
		disformat.setTimeZone(tz);
		return disformat.format(utc);
	}
	/**
	 * Formats the time zone and offset information
	 * @return formatted string (Ex: (UTC +4))
	 */
	public String getTimeZoneDetailString() {
		// Uses the offset at the current moment, so the label reflects today's DST state, not that
		// of the date it accompanies.
		long millis = currentTimeZone.getOffset(System.currentTimeMillis());
		return formatUTCOffset((int)millis/1000/60);
	}
	
	/**
	 * formats the utc offset
	 * @param millis the time offset from UTC in milliseconds.
	 * @return String the formatted utc time offset.
	 */
	public static String formatUTCOffsetMillis(long millis) {
		// Truncates toward zero: 19800000 ms is 330 minutes, giving "(UTC +5:30)".
		return formatUTCOffset((int)(millis/1000/60));
	}
	
	
	/**
	 * Formats the time offset from UTC
	 * @return formatted string (Ex: (UTC +12:45))
	 */
	public static String formatUTCOffset(int minutes) {
		StringBuffer utc = new StringBuffer("(UTC ");
		// e.g. 345 gives "(UTC +5:45)", -345 gives "(UTC -5:45)", and 0 gives "(UTC 0)".
		int hr = minutes/60;
		int min = Math.abs(minutes%60);
		if (hr > 0)
			utc.append("+");
		utc.append(hr);
		if (min != 0)
			utc.append(":").append(min);
		utc.append(")");
		return utc.toString();
	}
	
	public static TimeZone getDefault() {
		return getClosestTimeZone(CCTimeZones.getDefault());
	}
	
	/**
	 * Tries an exact ID match, then a zone with the same rules, then one with the same raw offset,
	 * and finally the first listed ID; CCTimeZones must list at least one ID.
	 */
	public static TimeZone getClosestTimeZone(TimeZone tz) {
		String id = tz.getID();
		String[] ids = CCTimeZones.getTimeZoneIds();
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].equals(id)) {
				return tz;
			}
		}
		// Not found. Is there one with the same rules? (DST)
		TimeZone tzTest = null;
		for (int i = 0; i < ids.length; i++) {
			tzTest = CCTimeZones.getTimeZone(ids[i]);
			if (tz.hasSameRules(tzTest)) {
				return tzTest;
			}
		}
		// Not found. Is there one with the same base offset?
		long offset = tz.getRawOffset();
		for (int i = 0; i < ids.length; i++) {
			tzTest = CCTimeZones.getTimeZone(ids[i]);
			if (tzTest.getRawOffset() == offset) {
				return tzTest;
			}
		}
		// Final effort. Just use the first ID.... better than nothin'
		return CCTimeZones.getTimeZone(ids[0]);
	}
	
	public static String formatDatePreference(Date date) {
		String str = "";
		if (date != null) {
			// Sets the zone on the shared static formatter on every call, so the current user zone
			// applies.
			synchronized(DateTimePreference.altDateFormat) {
				DateTimePreference.altDateFormat.setTimeZone(DateTimePreference.getInstance().getTimeZone());
				str = DateTimePreference.altDateFormat.format(date);
			}
		}
		return str;
	}

	/**
	 * @return the originalTimeZone
	 */
	public TimeZone getOriginalTimeZone() {
		return originalTimeZone;
	}

	/**
	 * @param originalTimeZone the originalTimeZone to set
	 */
	public void setOriginalTimeZone(TimeZone originalTimeZone) {
		this.originalTimeZone = originalTimeZone;
	}
	
	public String getTimeZoneGMT() {
		StringBuffer timeZone = new StringBuffer("GMT");

		int offsetMillis = currentTimeZone.getOffset(System.currentTimeMillis());
		timeZone.append(offsetMillis >= 0 ? "+" : "-");
		
		if (offsetMillis < 0) offsetMillis = 0 - offsetMillis;
		
		// e.g. -19800000 ms gives "GMT-05:30".
		int offsetMinutes = offsetMillis / (1000 * 60);
		int offsetHours = offsetMinutes / 60;
			offsetMinutes = offsetMinutes % 60;
		
		timeZone.append(offsetHours < 10 ? "0" : "")
				.append(offsetHours)
				.append(":");
		timeZone.append(offsetMinutes < 10 ? "0" : "")
				.append(offsetMinutes);
		
		return timeZone.toString();
	}
	
    public String getTimeZoneGMT(TimeZone timeZone) {
        StringBuffer timeZoneSB = new StringBuffer("GMT");

        int offsetMillis = timeZone.getOffset(System.currentTimeMillis());
        timeZoneSB.append(offsetMillis >= 0 ? "+" : "-");
        
        if (offsetMillis < 0) offsetMillis = 0 - offsetMillis;
        
        int offsetMinutes = offsetMillis / (1000 * 60);
        int offsetHours = offsetMinutes / 60;
            offsetMinutes = offsetMinutes % 60;
        
        timeZoneSB.append(offsetHours < 10 ? "0" : "")
                .append(offsetHours)
                .append(":");
        timeZoneSB.append(offsetMinutes < 10 ? "0" : "")
                .append(offsetMinutes);
        
        return timeZoneSB.toString();
    }

	
}
