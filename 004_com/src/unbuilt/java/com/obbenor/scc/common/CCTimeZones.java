package com.obbenor.scc.common;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.common.util.XPathHelper;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.xml.transform.TransformerException;

import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the console's time zones in a static map keyed by TZ ID, plus three lists derived from it
 * in display order. Every change to the map has to be followed by buildReturnData so the lists
 * match it.
 */
public class CCTimeZones {

	private static Logger logger = Logger.Factory
			.getLogger(CCTimeZones.class);
	private static Logger startUpLogger = null; // if non-null, log to here
	/**
	 * A put with an existing ID replaces the earlier entry; since the static block runs
	 * initSystemTZs first, entries from initOurTZs replace resource entries with the same ID, and
	 * processTimeZoneXML can replace either.
	 */
	private static Map timeZones = new HashMap(); // Map of CCTimeZone objects
	/**
	 * tzStrings, tzObjects and tzIds are parallel: index i in each describes the same CCTimeZone.
	 */
	private static List tzStrings = new ArrayList(); // array of String timezone display names
	private static List tzObjects = new ArrayList(); // array of TimeZone objects, in display order
	private static List tzIds = new ArrayList(); // array of String TZIDs that will be returned

	// Static Block: initializes the returned data.
	static {
		// Grab the time zones defined in the resources
		initSystemTZs();
		// Set the additional time zones.
		initOurTZs();
		// Build the returned data from the timeZones map.
		buildReturnData();
		// Now timeZones map can be used by any other APIs,
		//   like getTimeZoneString(), getTimeZone(), etc.
	}

	/**
	 * Just a wrapper around the java.util.TimeZone.getDefault(); and returns
	 * a TimeZone preferring the Console defined TimeZone rather than the
	 * default java.util.TimeZone.
	 * The caller of this call just uses the returned TimeZone like it had 
	 * called the java.util.TimeZone.getDefault() - without the knowledge of
	 * switching TimeZones.
	 * 
	 * @return TimeZone
	 */
	public static TimeZone getDefault(){
		long now = System.currentTimeMillis();
		TimeZone defaultTz = TimeZone.getDefault();
		// getOffset(now) includes any daylight saving in effect now, so the match is against the
		// current wall-clock offset; with no match the lookup falls back to the JVM default's ID.
		TimeZone retValue = getTimeZoneByUtcOffset(defaultTz.getOffset(now), defaultTz.useDaylightTime());
		return (retValue != null)? retValue : getTimeZone(defaultTz.getID());
	}
	/**
	 * Just a wrapper around the java.util.TimeZone.setDefault(TimeZone);
	 * Again, the user of this API need not know of the Console's own 
	 * TimeZone.
	 * 
	 * @param tz - Timezone
	 */
	public static void setDefault(TimeZone tz){
		// This changes the JVM-wide default only; the map and lists here are untouched.
		TimeZone.setDefault(tz);
	}
	/**
	 * Return the Map of TimeZones defined.
	 * Typically in the Console UI, these are the timezones that
	 * should be available to the user.  This Map may also contain keys for
	 * special non-Java time zone definitions.
	 * 
	 * @return Map of defined TimeZones
	 */
	public static Map getTimeZones(){
		// This is the live map, not a copy; changes made through it reach the lists only after
		// setTimeZones or setTimeZone rebuilds them.
		return timeZones;
	}
	/**
	 * Set the Map of TimeZones defined.
	 * Typically in the Console UI, these are the timezones that
	 * should be available to the user.  This Map may also contain keys for
	 * special non-Java time zone definitions.
	 * 
	 * @param newTimeZones - Map of time zones
	 */
	public static void setTimeZones(Map newTimeZones){
		// Every value in the new map must be a CCTimeZone; any other type makes the array copy in
		// buildReturnData throw ArrayStoreException.
		timeZones = newTimeZones;
		buildReturnData();
	}
	/**
	 * Operating on the timeZones Map, build the data that is returned by
	 * getAvailableTimeZones(), getTimeZoneIds, getTimeZone(int),
	 * etc.
	 * 
	 */
	private static void buildReturnData(){
		tzStrings.clear(); tzObjects.clear(); tzIds.clear();
		Collection c = timeZones.values();
		CCTimeZone[] ccTzs = (CCTimeZone[])c.toArray(new CCTimeZone[0]);
		// The sort reads each zone's offset at the moment it runs, so the display order and
		// indexes depend on the date the lists were built.
		Arrays.sort(ccTzs); // uses CCTimeZone.compareTo(Object)
		
		for (int i=0; i<ccTzs.length; i++){
			CCTimeZone ccTz = ccTzs[i];
			tzStrings.add(ccTz.getTzDisplayName());
			tzObjects.add(ccTz.getTz());
			tzIds.add(ccTz.getTz().getID());
		}
	}
	/**
	 * Add additional data to the timezones structure.
	 * This list of additional data includes:
	 *   -  Brasilia (FNT) GMT-2:00
	 *   -  Brasilia (BRT) GMT-3:00
	 *   -  Brasilia (BRT/BRST) GMT-3:00 with daylight saving time
	 *   -  Brasilia (AMT) GMT-4:00
	 *   -  Brasilia (ACT) GMT-5:00
	 *   -  Eastern Time (US & Canada), based on America/New_York
	 */
	private static void initOurTZs(){
		CCTimeZone ccTz;
		SimpleTimeZone sTz;
		TimeZone tz;
		String tzID;
		
		tzID = "America/Noronha";
		sTz = new SimpleTimeZone(-2 * 60 * 60 * 1000, tzID);
		ccTz = new CCTimeZone(sTz, "Brasilia (FNT)");
		timeZones.put(tzID, ccTz);

		tzID = "America/Fortaleza";
		sTz = new SimpleTimeZone(-3 * 60 * 60 * 1000, tzID);
		ccTz = new CCTimeZone(sTz, "Brasilia (BRT)");
		timeZones.put(tzID, ccTz);

		tzID = "Brazil/East";
		// Starts on the first Sunday on or after October 15 at midnight, ends on the last Saturday
		// on or before February 27 at 86399999 ms (23:59:59.999), and adds 3600000 ms, one hour,
		// while in effect.
		sTz = new SimpleTimeZone(
				-3 * 60 * 60 * 1000, tzID, 
				Calendar.OCTOBER, 15, 
				-Calendar.SUNDAY, 
				0, 
				Calendar.FEBRUARY, -27, -Calendar.SATURDAY, 24*60*60*1000-1, 
				1 * 60 * 60 * 1000 // daylight savings time DST: +1 hour
			);
		ccTz = new CCTimeZone(sTz, "Brasilia (BRT/BRST)");
		timeZones.put(tzID, ccTz);
		
		tzID = "America/Boa_Vista";
		sTz = new SimpleTimeZone(-4 * 60 * 60 * 1000, tzID);
		ccTz = new CCTimeZone(sTz, "Brasilia (AMT)");
		timeZones.put(tzID, ccTz);

		tzID = "America/Rio_Branco";
		sTz = new SimpleTimeZone(-5 * 60 * 60 * 1000, tzID);
		ccTz = new CCTimeZone(sTz, "Brasilia (ACT)");
		timeZones.put(tzID, ccTz);

		// The zone keeps the New York rules but reports ID "EST", which is also its map key and
		// what getTimeZoneIds returns for it.
		tz = TimeZone.getTimeZone("America/New_York");
		tzID = "EST";
		tz.setID(tzID);
		ccTz = new CCTimeZone(tz, "Eastern Time (US & Canada)");
		timeZones.put(tzID, ccTz);
	}
	/**
	 * Reads in the String values for the Console views/UI,
	 * with TZIDs and TZ Names.
	 *  
	 * Based on the Console ResourcesFactory String key, the list
	 * of names is as follows (i=integer):
	 * <ul>
	 * 	 <li>timeZone.linei</li>
	 * 	 <li>timeZone.linei.id</li>
	 * </ul>
	 * When parsing the items, stop at the first i whose id is not found.
	 * For each name, also look up the ID, then a TZ Object.
	 * <p>
	 * The order of the names added to the return data is not
	 * important because the returned data is sorted when built.
	 * </p>
	 */
	private static void initSystemTZs(){
		// Get the time zones from the Console resources
		ResourcesFactory resources = ResourcesFactory.getInstance();
		String key="timeZone.line", idStr=".id", tzId=null;
		// build the arrays from resources
		for (int k= 0; !(tzId=resources.getString(key+k+idStr)).equals(key+k+idStr); k++ ){
			try{
				// An unrecognized ID yields the GMT zone rather than an exception, so such an ID
				// is registered with GMT rules under that key.
				TimeZone tz = TimeZone.getTimeZone(tzId);
				String name = resources.getString(key+k);
				CCTimeZone ccTz = new CCTimeZone(tz, name);
				timeZones.put(tzId, ccTz);
			}catch(Exception fnfe){
				// do not add to list
			}
		}
	}
	/**
	 * Get the display names of the defined time zones, ordered by UTC offset.
	 * 
	 * @return String[] of available TimeZone Names
	 */
	public static String[] getAvailableTimeZones(){
		return (String[])tzStrings.toArray(new String[0]);
	}
	/**
	 * Get the current list of TimeZoneIds in use.
	 * At the moment, this method references the local list tzIds.
	 * 
	 * @return Strings[] of current TimeZoneIds
	 */
	public static String[] getTimeZoneIds(){
		return (String[])tzIds.toArray(new String[0]);
	}
	/**
	 * Get the user's currently set time zone preference's TZID.
	 * Note: return this value to a ui selectOneMenu object's value object.
	 * 
	 * @return String TimeZone ID (TZID)
	 */
	static public String getPrefTimeZoneId(){
		TimeZone prefTZ = DateTimePreference.getInstance().getTimeZone();
		// The preferred zone must be in tzObjects; otherwise the index is -1 and the array access
		// throws ArrayIndexOutOfBoundsException.
		return getTimeZoneIds()[getTimeZoneIndex(prefTZ)];
	}
	/**
	 * This method operates on the TimeZoneIds.
	 * At the moment, this method refers to the local timeZones Map.
	 * 
	 * @param id - time zone ID to search for
	 * @return English String description for the corresponding time zone ID
	 */
	public static String getTimeZoneString(String id) {
		// Return the Console specific time zone name
		CCTimeZone ccTz = (CCTimeZone)timeZones.get(id);
		if (ccTz != null) return ccTz.getTzDisplayName();
		TimeZone tz; // if not found, try Java approach
		return ((tz=TimeZone.getTimeZone(id))==null)? null :
			tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT);
	}
	/**
	 * Get the timezone object for the given index from the local tzObjects list
	 * 
	 * @param index - time zone index to search for
	 * @return TimeZone for the corresponding index
	 */
	public static TimeZone getTimeZone(int index) {
		// Indexes follow the sorted display order; an index outside 0 to size-1 throws
		// IndexOutOfBoundsException.
		return (TimeZone)tzObjects.get(index);
	}
	/**
	 * Get the timezone object for the given TimeZone ID.
	 * <p>If defined, return from the timeZones Map.
	 * <p>Else, possibly will create time zone from the TimeZone.getTimeZone(String id);
	 * 
	 * @param tzId - time zone ID to search for
	 * @return TimeZone for the corresponding time zone ID
	 */
	public static TimeZone getTimeZone(String tzId){
		CCTimeZone ccTz = (CCTimeZone)timeZones.get(tzId);
		return (ccTz == null)? TimeZone.getTimeZone(tzId) : ccTz.getTz();
	}
	/**
	 * Gets the index of the given timezone object in the local tzObjects list.
	 * 
	 * @param tz the timezone
	 * @return the timezone index in local tzObjects list, or -1 if not found
	 */
	public static int getTimeZoneIndex(TimeZone tz) {
		return tzObjects.indexOf(tz);
	}
	/**
	 * Search the defined time zones by UTC offset, finding preferably a match
	 * for the UTC offset and also for the use daylight savings time 
	 * criteria.
	 * <p>If there is more than one match, use daylight savings time flag as
	 * secondary criteria.  Else, pick the last offset match or return null.
	 * 
	 * @param utcOffset the UTC offset
	 * @param utcUseDaylight daylight savings time flag
	 * @return the matching timezone, or null
	 */
	public static TimeZone getTimeZoneByUtcOffset(int utcOffset, boolean utcUseDaylight) {
		TimeZone tz, candidate = null;
		long now = System.currentTimeMillis();

		// Scans in display order: the first zone matching both offset and daylight-time use wins;
		// failing that, the last offset-only match is returned, or null if none match.
		for (int i=0; i<tzObjects.size(); i++){
			tz = (TimeZone)tzObjects.get(i);
			if (tz.getOffset(now) == utcOffset){
				candidate = tz;
				if (utcUseDaylight == tz.useDaylightTime()) return candidate;
			}
		}
		return candidate;
	}
	/**
	 * Add the raw TimeZone to the timeZones Map, referenceable by its Id.
	 * Note: Unlike java.util.TimeZone.setDefault(TimeZone), the default 
	 * TimeZone is not being set by this method.  If this is the desired 
	 * effect, use the CCTimeZones.setDefault(TimeZone) method.
	 * 
	 * @param tzID the time zone ID to set
	 * @param ccTz the corresponding timezone
	 * @return CCTimeZone previously set, else null
	 */
	public static CCTimeZone setTimeZone(String tzID, CCTimeZone ccTz) {
		CCTimeZone previous = (CCTimeZone)timeZones.put(tzID, ccTz);
		buildReturnData();
		return previous;
	}
	/**
	 * Read in and set the time zone values from the given XML configuration.
	 * Nothing is done if no configuration name is given.
	 * 
	 * @throws Exception unsuccessful time zone processing
	 */
	public static void processTimeZoneXML(String timeZoneConfig) throws Exception{
		if (exists(timeZoneConfig)==false){
			return;
		}
        Document configuration = XMLUtil.getDocument(timeZoneConfig);
        Calendar cal = Calendar.getInstance();
        // No year is parsed, so only month, day and time of day are used from each date.
        String DATE_FORMAT = "MM/dd HH:mm:ss"; 
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

        // xpath to the start of the document
        XObject timeZoneXObject = XPathHelper.executeXPath("/timeZones/timeZone", configuration);
        NodeList timeZoneNodeList =  timeZoneXObject.nodelist();
        for(int x = 0; x < timeZoneNodeList.getLength(); x++){
        	log("Building TimeZone");
        	Node timeZoneNode = timeZoneNodeList.item(x);
        	String id = getStringValue(timeZoneNode, "id");
        	log("  ID: " + id);
        	String displayName = getStringValue(timeZoneNode, "displayName");
        	log("  Display name: " + displayName);
        	Integer rawOffset = getIntValue(timeZoneNode, "rawOffset");
        	log("  Raw offset: " + rawOffset);
        	// Zones are registered one element at a time, so an invalid element stops processing
        	// with all earlier elements already registered.
        	if (exists(id)==false || exists(displayName)==false || exists(rawOffset)==false){
        		throw new Exception("All timeZone elemements must specify id, displayName, and rawOffset");
        	}
			// rawOffset is in minutes: -180 gives -180 * 60 * 1000 = -10800000 ms, UTC-3.
			SimpleTimeZone stz = new SimpleTimeZone(rawOffset * 60 * 1000, id);
			String start = getStringValue(timeZoneNode, "start");
			String end = getStringValue(timeZoneNode, "end");
			Integer dstOffset = getIntValue(timeZoneNode, "dstOffset");
			if (exists(start)==true || exists(end)==true){
				if (!(exists(start)==true && exists(end)==true)){
	        		throw new Exception("If start or end specified for a timeZone, then both values must be specified");					
				}
				Date d = sdf.parse(start); // get the time/date for the START of TZ
				cal.setTime(d);
				// Example: start 10/15 02:30:00 gives ((2 * 60 + 30) * 60 + 0) * 1000 = 9000000 ms
				// after midnight. Calendar.MONTH is zero-based, as setStartRule expects, so month
				// 10 is logged as 9.
				int millis = (((cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) * 60) + cal.get(Calendar.SECOND)) * 1000;
				stz.setStartRule(cal.get(Calendar.MONTH), cal.get(Calendar.DATE), millis);
				log("  DST start: " + cal.get(Calendar.MONTH)+ "/"+cal.get(Calendar.DATE)+" at "+millis);
				d = sdf.parse(end); // get the time/date for the END of TZ
				cal.setTime(d);
				millis = (((cal.get(Calendar.HOUR_OF_DAY)*60+cal.get(Calendar.MINUTE))*60)+cal.get(Calendar.SECOND))*1000;
				stz.setEndRule(cal.get(Calendar.MONTH), cal.get(Calendar.DATE), millis);
				log("  DST end: " + cal.get(Calendar.MONTH)+ "/"+cal.get(Calendar.DATE)+" at " + millis);
				// if no DST offset, then default to 60
				if (exists(dstOffset)==false) dstOffset = new Integer(60);
				stz.setDSTSavings(dstOffset * 60 * 1000);
				log("  DST offset: " + dstOffset);
			}
			CCTimeZone ccTz = new CCTimeZone(stz, displayName);
			// Finally, put this into the application timezones collection
			Object o = CCTimeZones.setTimeZone(id, ccTz); // set the timezone reference
			log((o == null? "Added" : "Replaced") + " time zone " + displayName + "  " + ccTz);

        }
	}
	private static void log(String message){
		logger.info(message);
		if (startUpLogger != null)
			startUpLogger.info(message);
	}
	public static void setStartUpLogger(Logger logger){
		startUpLogger = logger;
	}
    private static Integer getIntValue(Node node, String subElementName) throws Exception{
    	Integer value = null;
        String data = getStringValue(node, subElementName);
        if (exists(data)==true){
        	try{
            	value = new Integer(data);        		
        	}catch(NumberFormatException e){
            	throw new Exception("Unable to parse "+subElementName+" value.  "+e.getMessage());        		
        	}
        }
        return value;
    }
    private static String getStringValue(Node node, String subElementName) throws TransformerException{
    	String value = null;
        XObject xObject = XPathHelper.executeXPath(subElementName, node);
        NodeList nodeList = xObject.nodelist();
        if (nodeList.getLength()>0){
        	// Only the first matching sub-element is read, and only its first child node.
        	Node subElement = nodeList.item(0).getFirstChild();
        	value = XMLUtil.getValue(subElement);
        }
        return value;
    }
    private static boolean exists(String string){
    	// Null and empty strings both count as absent, so an empty configuration name or element
    	// value is treated as not given.
    	return ((string==null)||(string.length()<=0))? false : true;
    }
    private static boolean exists(Integer i){
    	return (i==null)? false : true;
    }
	/**
	 * Search the defined time zones by UTC offset, finding every exact match for the
	 * UTC offset.  
	 * 
	 * @param utcOffset the UTC offset
	 * @param utcUseDaylight not used
	 * @return a list of timezones matching by UTC offset
	 */
	public static List getAllTimeZonesByUtcOffset(int utcOffset, boolean utcUseDaylight) {
		List candidates = new ArrayList();
		TimeZone tz;
		long now = System.currentTimeMillis();

		for (int i=0; i<tzObjects.size(); i++){
			tz = (TimeZone)tzObjects.get(i);
			if (tz.getOffset(now) == utcOffset){
				candidates.add(tz);
			}
		}
		return candidates;
	}
	/**
	 * This is just a simple test of TimeZone methods.
	 * 
	 * @param args unused
	 */
	public static void main(String[] args) {
		System.out.println("Today's date/time: "+new Date());
		System.out.println();
		
		long now = System.currentTimeMillis();
		TimeZone defaultTz = TimeZone.getDefault();
		int offset = -3 * 60 * 60 * 1000;
		List tzs = getAllTimeZonesByUtcOffset(offset, true);
		System.out.println("Timezones with UTC offset = -3");
		for (int i=0; i<tzs.size(); i++) System.out.println(((TimeZone)tzs.get(i)).getID());
		System.out.println();
		offset = -2 * 60 * 60 * 1000;
		tzs = getAllTimeZonesByUtcOffset(offset, true);
		System.out.println("Timezones with UTC offset = -2");
		for (int i=0; i<tzs.size(); i++) System.out.println(((TimeZone)tzs.get(i)).getID());
		System.out.println();
		
		System.out.println("List of time zone IDs:");
		String[] ids = CCTimeZones.getTimeZoneIds();
		for (int i=0; i<ids.length;i++)System.out.println(CCTimeZones.getTimeZoneString(ids[i]));
	}
}
