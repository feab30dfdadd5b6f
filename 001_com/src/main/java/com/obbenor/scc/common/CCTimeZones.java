package com.obbenor.scc.common;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Timezone;
import com.ibm.tenx.db.PersistenceSession;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.xml.transform.TransformerException;

import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static registry keyed by time zone ID. The three lists hold display strings, TimeZone objects
 * and IDs in one sorted order, so a single index addresses all three.
 */
public class CCTimeZones {

    private static Logger logger = Logger.Factory.getLogger(CCTimeZones.class);
    private static Logger startUpLogger = null;

    // CCTimeZones
    // -->    time zone ID as key,  CCTimeZone as value
    // 
    //     CCTimeZone
    //      -->   TimeZone tz;
    //      -->   String tzName;          the name the zone was registered with
    //      -->   String tzDisplayName;   the UTC offset followed by the name, shown to users


    private static Map timeZones = new HashMap(); // Key is the time zone ID, value is the CCTimeZone
    /**
     * These lists share indexes and are refilled together, only by buildReturnData.
     */
    private static List tzStrings = new ArrayList();
    private static List tzObjects = new ArrayList();
    private static List tzIds = new ArrayList();

    static {
        
        // Load the TimeZones and sort them in order of UTC Offset.
        // The system time zones are put in the hashmap first so that our own
        // time zones (e.g. the Brazilian ones) replace the system versions
        initSystemTZs();
        // The order matters because put replaces by ID. Entries added later win, so these zones
        // override resource entries with the same ID.
        initOurTZs();
        buildReturnData();
    }
    
    	
    /**
     * Prefers a listed zone whose current offset and daylight use both match the JVM default.
     * Otherwise it looks the default up by its ID.
     */
    public static TimeZone getDefault() {
        long nowMillis = System.currentTimeMillis();
        
        TimeZone defaultTz = TimeZone.getDefault();
        
        // Try and find a timezone that matches the default UTC offset AND
        // its daylight savings time or not based on the java timeZone that was detected 
        // in getDefault()
        TimeZone retValue = getTimeZoneByUtcOffset(defaultTz.getOffset(nowMillis), defaultTz.useDaylightTime());
        
        if (retValue != null) {
            return retValue;
        }
        
        if(retValue==null){
        	retValue = getTimeZone(defaultTz.getID());
        }          
        
        // If none found, look the default up by its ID
        return retValue;
    }

    public static void setDefault(TimeZone tz) {
        TimeZone.setDefault(tz);
    }

    public static Map getTimeZones() {
        return timeZones;
    }
    
    /**
     * Replaces the whole map and re-sorts it, so any index obtained earlier may now point to a
     * different zone.
     */
    public static void setTimeZones(Map newTimeZones) {
        timeZones = newTimeZones;
        buildReturnData();
    }
    
    private static void buildReturnData() {
        tzStrings.clear();
        tzObjects.clear();
        tzIds.clear();
        
        // Get them from the map as an array and sort it by compareTo()
        // method.  That method first compares the UTC offset, and if they are
        // the same, it puts US time zones first.
        Collection c = timeZones.values();
        CCTimeZone[] ccTzs = (CCTimeZone[]) c.toArray(new CCTimeZone[0]);
        // The order comes from CCTimeZone.compareTo, which is evaluated at the current time.
        Arrays.sort(ccTzs);
        
        for (int i = 0; i < ccTzs.length; i++) {
            CCTimeZone ccTz = ccTzs[i];
            tzStrings.add(ccTz.getTzDisplayName());
            tzObjects.add(ccTz.getTz());
            tzIds.add(ccTz.getTz().getID());
        }
    }

    /*
     * Initialize the Brazilian time zones and the EST override.
     */

    private static void initOurTZs() {
    	String tzID = "America/Noronha";
    	// -2*60*60*1000 = -7200000 ms, which is UTC-2 with no daylight rule.
    	SimpleTimeZone sTz = new SimpleTimeZone(-2*60*60*1000, tzID); 
    	CCTimeZone ccTz = new CCTimeZone(sTz, "Brasilia (FNT)");
        timeZones.put(tzID, ccTz);
        
        tzID = "America/Fortaleza";
    	sTz = new SimpleTimeZone(-3*60*60*1000, tzID); 
    	ccTz = new CCTimeZone(sTz, "Brasilia (BRT)");
        timeZones.put(tzID, ccTz);

        tzID = "Brazil/East";
    	// Daylight time starts on the first Sunday on or after October 15 at 00:00. It ends on the
    	// last Saturday on or before February 27 at 86399999 ms, which is 23:59:59.999. The saving
    	// is 3600000 ms, one hour.
    	sTz = new SimpleTimeZone(-3*60*60*1000, /* (for daylight savings) */ 
    			tzID, 
    			Calendar.OCTOBER, 15, -Calendar.SUNDAY, 0, 
    			Calendar.FEBRUARY, -27, -Calendar.SATURDAY, 
    			86399999, 3600000);  // make use of daylight time as default
    	ccTz = new CCTimeZone(sTz, "Brasilia (BRT/BRST)");
        timeZones.put(tzID, ccTz);

        tzID = "America/Boa_Vista";
    	sTz = new SimpleTimeZone(-4*60*60*1000, tzID); 
    	ccTz = new CCTimeZone(sTz, "Brasilia (AMT)");
        timeZones.put(tzID, ccTz);

       tzID = "America/Rio_Branco";
    	sTz = new SimpleTimeZone(-5*60*60*1000, tzID); 
    	ccTz = new CCTimeZone(sTz, "Brasilia (ACT)");
        timeZones.put(tzID, ccTz);
    
        // Add an "EST" zone that follows the America/New_York rules
        TimeZone tz = TimeZone.getTimeZone("America/New_York");
        tzID = "EST";
        // Relabels the instance fetched above as "EST" while it keeps the New York daylight rules.
        // The put below replaces any "EST" entry loaded from resources.
        tz.setID(tzID);
        ccTz = new CCTimeZone(tz, "Eastern Time (US & Canada)");
        timeZones.put(tzID, ccTz);
      	
    }
    
    
    private static void initSystemTZs() {
        ResourcesFactory resources = ResourcesFactory.getInstance();
        
        String key = "timeZone.line";
        String idStr = ".id";
        String tzId = null;
        int k = 0;
        // Reads the pairs timeZone.line<k>.id and timeZone.line<k> from k = 0. The loop stops when
        // a lookup returns its own key, so the first gap in numbering ends the list.
        while (!(tzId=resources.getString(key + k + idStr)).equals(key + k + idStr)) {
            // An entry that throws is left out and the loop moves on to the next k.
            try {
            TimeZone tz = TimeZone.getTimeZone(tzId);
            String name = resources.getString(key + k);
            CCTimeZone ccTz = new CCTimeZone(tz, name);
            timeZones.put(tzId, ccTz);
            } catch (Exception e) {
            }
            k++;
        }
    }

    /**
     * @return UI formatted time zones
     */
    public static String[] getAvailableTimeZones() {
        return (String[]) tzStrings.toArray(new String[0]);
    }

    /**
     * @return raw TimeZone ids
     */
    public static String[] getTimeZoneIds() {
        return (String[]) tzIds.toArray(new String[0]);
    }
    
    /**
     * 
     * @return String The raw time zone ID
     */
    
    public static String getPrefTimeZoneId() {
        TimeZone prefTZ = DateTimePreference.getInstance().getTimeZone();
        // getTimeZoneIndex falls back to 0, so this throws only when the list is empty.
        return getTimeZoneIds()[getTimeZoneIndex(prefTZ)];
    }

    /**
     * @return UI formatted time zone for the given id
     */
    public static String getTimeZoneString(String id) {
    	
        // A listed ID gets its built display name. Any other ID gets the system's short name, with
        // daylight time taken at this moment.
        CCTimeZone ccTz = (CCTimeZone) timeZones.get(id);
        if (ccTz != null) {
            return ccTz.getTzDisplayName();
        } 
        // If the time zone isn't in our list, use the system's time zone for this id
        TimeZone tz = TimeZone.getTimeZone(id);
        if (tz != null) {
           return tz.getDisplayName(tz.inDaylightTime(new Date()),TimeZone.SHORT);
        }
        return null;
    }

    
    /**
     * The index refers to the sorted order, and an index out of range throws
     * IndexOutOfBoundsException.
     */
    public static TimeZone getTimeZone(int index) {
        return (TimeZone) tzObjects.get(index);
    }
    
    
    /**
     * @return timezone for given id, from our list if present, otherwise the system's
     */
    public static TimeZone getTimeZone(String tzId) {
        CCTimeZone ccTz = (CCTimeZone) timeZones.get(tzId);
        if (ccTz == null) {
        	// If our list doesn't have it, use the system's
        	return TimeZone.getTimeZone(tzId);
        }
        return ccTz.getTz();
    }

    /**
     * @return true if is timezone and false otherwise 
     */
    public static boolean isTimeZone(String tzId) {
        CCTimeZone ccTz = (CCTimeZone) timeZones.get(tzId);
        return (ccTz == null ? false : true);
    }

    /**
     * Fallback chain: an equal TimeZone object, then the same ID, then the zone closest to the JVM
     * default, then "UTC", then 0. It never returns a negative index.
     */
    public static int getTimeZoneIndex(TimeZone tz) {
    	int index = tzObjects.indexOf(tz);
        
    	// If we can't find a match, we look through our timezones and make a best guess
    	// at the time zone.
    	if (index<0) {
    		// If we can't find it by timeZone object, try and find by ID
    		index = tzIds.indexOf(tz.getID());
    	}
    	
        if (index<0) {
        	logger.error("Couldn't find an index for time zone " + tz.getID());
        	
        	// Try and find the closest matching time zone and use that
        	index = tzObjects.indexOf(DateTimePreference.getClosestTimeZone(TimeZone.getDefault()));
        	
        	logger.info("Setting the time zone to the closest time zone" + TimeZone.getDefault().getID());
        	if (index < 0) {
            	logger.error("Couldn't still find the user's preferred time zone. Setting the time zone to UTC." 
            						+ " Index = " + index);
        		index = tzObjects.indexOf(getTimeZone("UTC"));
        		if (index < 0) {
    	        	logger.info("Couldn't find a time zone. Returning " + index);
        			index = 0;
        		}
        	}
        }
        return index;
    }
    
    /**
     * Converts the timeZone offset (in milliseconds) to the CCTimeZone that 
     * matches this offset.  It also will match on daylight savings if possible.  
     * @return a timezone whose current offset equals offset, or null
     */
    public static TimeZone getTimeZoneByUtcOffset(int offset, boolean useDST) {
        TimeZone candidate = null;
        long now = System.currentTimeMillis();
        for (int i = 0; i < tzObjects.size(); i++) {
            TimeZone tz = (TimeZone) tzObjects.get(i);
            if (tz.getOffset(now) == offset) {
                candidate = tz;
                // Try and find a time zone whose daylight savings time matches too
                if (useDST == tz.useDaylightTime()) {
                    return candidate;
                }
            }
        }
        // If we don't find a time zone with matching daylight savings and UTC offset,
        // then just return the last time zone that has the matching UTC offset
        return candidate;
    }

    /**
     * Converts the timeZone id to the CCTimeZone that matches it.
     * @return the timezone whose ID equals previousTimeZone, or null
     */
    public static TimeZone getTimeZoneByID(String previousTimeZone) {
        for (int i = 0; i < tzObjects.size(); i++) {
            TimeZone tz = (TimeZone) tzObjects.get(i);
            if (tz.getID().equals(previousTimeZone)) {
                return tz;
            }
        }
        return null;
    }

    /**
     * Adding half a block (450) with the offset's sign and then truncating toward zero rounds to
     * the nearest 900. Example: 3600 * 1.048576 + 450 = 4224.87, which becomes 4224, then 4 * 900
     * = 3600.
     */
    public static int convertMainframeOffset(int offset) {
        // Rounds the scaled offset to 15 minute (900 second) blocks
        int round = 3600 / 8;
        if (offset < 0) {
            round = -round;
        }
        
        double dub = offset * 1.048576 + round;

        offset = new Double(dub).intValue(); // get useful integer
        // Integer division truncates toward zero, which is why round takes the offset's sign.
        // -4224 / 900 = -4, which gives -3600.
        dub = (offset / 900) * 900; // adjust for 15 minute blocks
        offset = new Double(dub).intValue(); // get useful integer
        return offset;
    }
    
	public static CCTimeZone setTimeZone(String tzID, CCTimeZone tz) {
		// Returns the previous entry for the ID, or null. Every call re-sorts all three lists.
		CCTimeZone ccTz = (CCTimeZone) timeZones.put(tzID, tz);
		buildReturnData();
		return ccTz;
	}


	/**
	 * Process a configuration XML file which defines a time zone.
	 * <pre>
	 * <timeZones>
	 * 	<timeZone>
	 * 		<id>GMT</id>
	 * 		<displayName>Greenwich Mean Time (GMT)</displayName>
	 * 		<rawOffset>0</rawOffset>
	 *  </timeZone>
	 *   <timeZone>
	 *  	<id>DNoronha</id>
	 *  	<displayName>Brazil (FNT)</displayName>
	 * 		<rawOffset>-120</rawOffset>  <!-- 2 * 60 -->
	 * 		<start>10/15 00:00:00</start>
	 * 		<end>02/27 23:59:59</end>
	 * 		<dstOffset>60</dstOffset>
	 * 	</timeZone>
	 * </timeZones>
	 * </pre>
	 * @param timeZoneConfig The time zone configuration XML file to process.  
	 * @throws Exception
	 */
	public static void processTimeZoneXML(String timeZoneConfig) throws Exception {
		
		// A null or empty path is a silent no-op.
		if(!exists(timeZoneConfig)){
			return;
		}

		Document configuration = XMLUtil.getDocument(timeZoneConfig);
		
		// For daylight savings time calculations
		Calendar startCal = Calendar.getInstance();
		// These values outlive each loop pass. They are read at the table update only when start
		// exists, and in that case they were just set for this element.
		Calendar endCal = Calendar.getInstance();
		int startMillis = 0;
		int endMillis = 0;

		String DATE_FORMAT = "MM/dd HH:mm:ss";
		// The pattern has no year, so only the month, day and time of day are used.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		
		XObject timeZoneXObject = XPathHelper.executeXPath("/timeZones/timeZone", configuration);
	    NodeList timeZoneNodeList = timeZoneXObject.nodelist();
	    for (int x = 0; x < timeZoneNodeList.getLength(); x++) {
	    	log("Building TimeZone");
	    	Node timeZoneNode = timeZoneNodeList.item(x);
	    	
	    	String id = getStringValue(timeZoneNode, "id");
	    	log("  ID: " + id);
	    	
	    	String displayName = getStringValue(timeZoneNode, "displayName");
	    	log("  Display name: " + displayName);
	    	
       		Integer rawOffset = getIntValue(timeZoneNode, "rawOffset");
	    	log("  Raw offset: " + rawOffset);
	    	
       		// rawOffset and dstOffset are in minutes. Empty elements count as missing.
       		if(!exists(id) || !exists(displayName) || !exists(rawOffset)){
       			throw new Exception("All timeZone elemements must specify id, displayName, and rawOffset");
       		}
    	
       		// Example: rawOffset -120 becomes -7200000 ms, which gives "(" + utc + "-02:00) Brazil
       		// (FNT)".
       		displayName = CCTimeZone.getTzDisplayName(displayName, rawOffset.intValue() * 60 * 1000);
	    	log("  Modified Display name: " + displayName);
       		
       		SimpleTimeZone stz = new SimpleTimeZone(rawOffset.intValue() * 60 * 1000, id);  
       		
    		String start = getStringValue(timeZoneNode, "start");
    		String end = getStringValue(timeZoneNode, "end");
       		Integer dstOffset = getIntValue(timeZoneNode, "dstOffset");
    		if(exists(start) || exists(end)) {
           		// start and end must come as a pair. dstOffset is read alone, and it is used only
           		// when the pair is present.
           		if(!exists(start) || !exists(end)){
           			throw new Exception("If start or end specified for a timeZone, then both values must be specified");
           		}

				// The start and end values are parsed as "MM/dd HH:mm:ss" and turned into
				// month, day of month and time of day rules for the SimpleTimeZone
				 Date d = sdf.parse(start);
				 startCal.setTime(d);
				 // Turn the time off our Calendar into a millisecond number
				 startMillis = ((startCal.get(Calendar.HOUR_OF_DAY) * 60 + startCal.get(Calendar.MINUTE)) * 60 + startCal.get(Calendar.SECOND)) * 1000;
				 // Calendar.MONTH is 0-based, which matches the SimpleTimeZone rule, and the rule
				 // applies to that exact day of the month.
				 stz.setStartRule(startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH), startMillis);
		    	 log("  DST start: " + startCal.get(Calendar.MONTH) + "/" + startCal.get(Calendar.DAY_OF_MONTH) + " at " + startMillis);

				 d = sdf.parse(end);
				 endCal.setTime(d);
				 // Turn the time off our Calendar into a millisecond number
				 endMillis = ((endCal.get(Calendar.HOUR_OF_DAY) * 60 + endCal.get(Calendar.MINUTE)) * 60 + endCal.get(Calendar.SECOND)) * 1000;
				 stz.setEndRule(endCal.get(Calendar.MONTH), endCal.get(Calendar.DAY_OF_MONTH), endMillis);
		    	 log("  DST end: " + endCal.get(Calendar.MONTH) + "/" + endCal.get(Calendar.DAY_OF_MONTH) + " at " + endMillis);

	           	if(!exists(dstOffset)){
	           		// Default to 1 hour
	           		dstOffset = new Integer(60);  
	           	}
		    	stz.setDSTSavings(dstOffset.intValue() * 60 * 1000);  // convert from minutes to milliseconds
		    	log("  DST offset: " + dstOffset);
		   	}
	    
	    	// Each element opens and closes its own session, and teardown runs even if commit
	    	// throws. An exception still stops the loop, so later elements are not processed and
	    	// the in-memory map is not updated for this one.
	    	Tenx.setUp();
	    	
	    	Timezone newTimezone;
			try {
				
				// Updates the row with this ID if one exists, otherwise creates it.
				List<Timezone> tableTimezone = Timezone.select().where(Timezone.ID.isEqualTo(id)).execute();
				if (tableTimezone.isEmpty()) {
					newTimezone = Timezone.newInstance();
					newTimezone.setId(id);
				} else {
					newTimezone = tableTimezone.get(0);
				}
				
				newTimezone.setDisplayName(displayName);
				// convert offset from minutes to milliseconds
				newTimezone.setRawOffset(rawOffset.intValue() * 60 * 1000);   
				// Without start, the row's daylight fields are left as they were.
				if (exists(start)) {
					newTimezone.setDstOffset(dstOffset.intValue()*60*1000);   // convert to milliseconds
					newTimezone.setStartMonth(startCal.get(Calendar.MONTH));  // 0 = January, ... 11 = December
					newTimezone.setStartDay(startCal.get(Calendar.DAY_OF_MONTH));  // day of the month
					newTimezone.setStartTime(startMillis);  
					newTimezone.setEndMonth(endCal.get(Calendar.MONTH));  // 0 = January, ... 11 = December 
					newTimezone.setEndDay(endCal.get(Calendar.DAY_OF_MONTH));  // day of the month
					newTimezone.setEndTime(endMillis);
				}
				newTimezone.commit();
				
			} finally {
				Tenx.tearDown();
			}       		
	    	
			CCTimeZone ccTz = new CCTimeZone(stz, displayName);
			// Replaces any entry with the same ID and re-sorts the lists for each element.
			CCTimeZone o = CCTimeZones.setTimeZone(id, ccTz);
			
			log((o==null ? "Added" : "Replaced") + " time zone " + displayName + "  " + ccTz);
	    }
	}

	/**********************************************************************************************
	 * 
	 * Methods for managing the Timezone TABLE.  Far from thread safe at the moment, but that might not be an issue.
	 */
	
	/** Add any of our zones that are missing from the table */
	public static void addAllTZsToTable() {
		// Only IDs missing from the table get a row, and existing rows are not changed. The stored
		// raw offset is the zone's standard offset, without daylight time.
		Tenx.setUp();
		try {
			Set keys = timeZones.keySet();
			Iterator iter = keys.iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				CCTimeZone ccTz = (CCTimeZone) timeZones.get(key);
				List<Timezone> tableTimezone = Timezone.select().where(Timezone.ID.isEqualTo(key)).execute();
				if (tableTimezone.isEmpty()) {
					Timezone newTimezone = Timezone.newInstance();
					newTimezone.setId(key);
					newTimezone.setDisplayName(ccTz.getTzDisplayName());
					newTimezone.setRawOffset(ccTz.getTz().getRawOffset());
					newTimezone.commit();
				}
			}
		} finally {
			Tenx.tearDown();
		}
		
	}
	
	/** Remove all of the timezones in the table */
	private static void clearTimeZoneTable() {
		Tenx.setUp();
		try {
			// Selecting rows where ID is not null selects every row.
			List<Timezone> tableTimezone = Timezone.select().where(Timezone.ID.isNotNull()).execute();
			if (!tableTimezone.isEmpty()) {
				Iterator<Timezone> iter = tableTimezone.iterator();
				while (iter.hasNext()) {
					Timezone tz = iter.next();
					tz.delete();
				}
			}
			// All deletes are committed once, through the current session.
			PersistenceSession.currentSession().commit();
		} finally {
			Tenx.tearDown();
		}
	}
	
	/**
	 * Always writes to the class logger, and also to the startup logger once one is set.
	 */
	private static void log(String message){
		logger.info(message);
		if (startUpLogger != null) {
			startUpLogger.info(message);
		}
	}

    public static void setStartUpLogger(Logger logger) {
		startUpLogger = logger;
	}
    
	/**
	 * Returns null for an absent or empty element. Text that is not a number is rethrown as an
	 * Exception that names the element.
	 */
	private static Integer getIntValue(Node node, String subElementName) throws Exception{
		Integer  value = null;
		
		String data = getStringValue(node, subElementName);
		if(exists(data)){
	    	try{
	    		value = new Integer(data);
	    	}catch(NumberFormatException e){
	    		throw new Exception("Unable to parse " + subElementName + " value.  " + e.getMessage());
	    	}
		}

		return value;
	}

	/**
	 * Get value from the subelement indicated.
	 * 
	 * @param node The node containing the sub element that we want the value from.
	 * @param subElementName The name of the subelement (not xpath)
	 * @return String The value in the subelement or null if the elements doesn't exist.
	 * @throws TransformerException 
	 */
	private static String getStringValue(Node node, String subElementName) throws TransformerException {
		String value = null;
		
		XObject xObject = XPathHelper.executeXPath(subElementName, node);
        NodeList nodeList = xObject.nodelist();
        if(nodeList.getLength() > 0){
	        // Only the first matching sub-element is read.
	        Node subElement = nodeList.item(0).getFirstChild();
	        value = XMLUtil.getValue(subElement);
        }
        return value;
	}
	
    private static boolean exists(String string){
    	// An empty string counts as absent.
    	return string != null && string.length() > 0;
    }

    private static boolean exists(Integer i){
    	return i != null;
    }

	/**
	 * Returns every zone whose offset now equals offset, in sorted order, or an empty list if none
	 * matches.
	 */
	public static List getAllTimeZonesByUtcOffset(int offset, boolean useDST) {
        List candidates = new ArrayList();
        long now = System.currentTimeMillis();
        for (int i = 0; i < tzObjects.size(); i++) {
            TimeZone tz = (TimeZone) tzObjects.get(i);
            if (tz.getOffset(now) == offset) {
            	candidates.add(tz);
            }
        }
        return candidates;
	}
	
	/**
	 * Print out time zones for testing
	 * @param args unused
	 */
	public static void main(String[] args) {
		System.out.println("Today's date/time: " + new java.util.Date());
		System.out.println();
		long now = System.currentTimeMillis();
		TimeZone tz = TimeZone.getDefault();
		
		System.out.println();
		
		System.out.println("List of time zone IDs:");
		String[] ids = CCTimeZones.getTimeZoneIds();
		for (int i=0; i < ids.length; i++) {
			System.out.printf("%1$30s: %2$s \n", ids[i], CCTimeZones.getTimeZoneString(ids[i]));
		
		}
		
	}

}
