/*
 * Orders SLC events, given either as SCCNotification objects or as raw attribute maps. The public
 * compare unwraps notifications to their attribute maps and delegates to a private map comparison;
 * any other pairing, including one notification and one map, throws a RuntimeException. Attribute
 * values may be Long, String or any object whose toString parses as a long. A missing attribute
 * reads as 0, and a value that does not parse throws NumberFormatException.
 */
package com.obbenor.scc.common;

import java.util.Comparator;
import java.util.Map;

public class SlcEventComparator
	implements Comparator
{
	/**
	 * Compare two events so that they are ordered as follows:
	 *
	 * 1. By time of slc source event (sourceEventTime).
	 * 2. By slc source event id, if they have the same
	 *    source event time.
	 * 3. By event id, if both of the above are equal or
	 *    a source event time is missing.
	 */
	public int compare(Object e1, Object e2) {
		// Both arguments must be the same kind; mixing a notification with a map falls through to
		// the exception below.
		if ( e1 instanceof SCCNotification && e2 instanceof SCCNotification)
		{
			Map event1 = ((SCCNotification)e1).getAttributes();
			Map event2 = ((SCCNotification)e2).getAttributes();
			
			return compare(event1, event2);
		}
		else if ( e1 instanceof Map && e2 instanceof Map)
		{
			Map event1 = (Map)e1;
			Map event2 = (Map)e2;
			
			return compare(event1, event2);
		}
		else
		{
			throw new RuntimeException("SlcEventComparator::compare() - both supplied arguments should either be SCCNotifications or Maps.");
		}
		
	}
	
	private int compare(Map event1, Map event2)
	{
    long sourceEventTime1 = getLongVal(event1,"sourceEventTime");
    long sourceEventTime2 = getLongVal(event2,"sourceEventTime");

		// A time of 0, whether absent or stored as 0, counts as missing, and then only eventId
		// decides. Example: times 100 and 100 with slcSourceEventIds 5 and 3 return a positive
		// value, so the second event sorts first.
		if (sourceEventTime1!=0l && sourceEventTime2!=0l) {
      int retVal = new Long(sourceEventTime1).compareTo(new Long(sourceEventTime2));

			if (0 == retVal)
			{
				// Missing source event ids read as 0, so an event without one sorts before any
				// event with a positive id at the same time.
				Long slcSourceEventId1 = getLong(event1,"slcSourceEventId");
				Long slcSourceEventId2 = getLong(event2,"slcSourceEventId");
				
				retVal = slcSourceEventId1.compareTo(slcSourceEventId2);
				if (0 == retVal)
				{
				  retVal = compareEventIds(event1,event2);
				}
			} 

			return retVal;
		}
		else
		{
			return compareEventIds(event1,event2);
		}
	}

	
	
	/**
	 * Final tie-breaker. A missing eventId counts as 0, so two events that lack every attribute
	 * compare as equal.
	 */
	private int compareEventIds(Map event1, Map event2)
	{
		Long eventId1 = getLong(event1,"eventId");
		Long eventId2 = getLong(event2,"eventId");
		return eventId1.compareTo(eventId2);
	}
	
	/**
	 * Returns a boxed Long for compareTo, unlike getLongVal, which returns a primitive; both map
	 * null to 0.
	 */
	private Long getLong(Map map,String attrName)
	{
		Object val = map.get(attrName);
		if ( null != val)
		{
			if (val instanceof Long) 
			{
				return (Long)val;
			}
			else if (val instanceof String)
			{
				return Long.valueOf((String)val);
			}
			else
			{
				return Long.valueOf(val.toString());
			}
		}
    return new Long(0);  		
	}

  /**
   * Primitive form used for sourceEventTime so the 0 check above is a plain comparison.
   */
  private long getLongVal(Map map,String attrName)
  {
    Object val = map.get(attrName);
    if ( null != val)
    {
      if (val instanceof Long)
      {
        return (Long)val;
      }
      else if (val instanceof String)
      {
        return Long.parseLong((String)val);
      }
      else
      {
        return Long.parseLong(val.toString());
      }
    }
    return 0l;
  }
	
}
