/*
 * Carries one event as a JMX Notification whose payload is a map of named attributes, plus
 * per-group attributes kept by a DvgDataManager and looked up by a group name. Setters skip null
 * or blank input and clear the cached XML. Typed getters convert whatever object is stored (Date,
 * Long, String) and fall back to -1 or null. toXml renders the main map as one flat event element,
 * which getMessage also returns. Attribute reads and writes lock on the instance, and because both
 * maps are transient, custom writeObject and readObject stream them explicitly in the same order.
 */
package com.obbenor.component.common;

import com.ibm.logger.PerformanceLogger;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.EventID;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.management.Notification;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

public class EventNotification extends Notification
{
	private static final long serialVersionUID = 634009023964412349L;
	private static final Logger logger = Logger.Factory.getLogger("EventProcessorService");

	/**
	 * Notification type passed to the superclass by every constructor.
	 */
	private static transient String EventTypeDesc = "Event.Notification";

	/**
	 * Timestamp pattern, with two spaces between date and time; getDateFormat reads it on each
	 * call, so a change only affects formatters created afterwards.
	 */
	public static transient String DATE_FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss.SSS";                                                 
	                                                                                                     
	public static final String X_BEGIN_EVENT = "<event>";
	public static final String X_END_EVENT = "</event>";
	public static final String EMPTY_EVENT = X_BEGIN_EVENT + X_END_EVENT;
	
	public static final String X_DVG_ELEMENT = "<dvg>";
	
	/**
	 * Main attribute map; a map passed to the constructor or to setAttributes is held as is, not
	 * copied, so later changes by its owner show up here.
	 */
	protected transient Map attributes = null;
	/**
	 * Cached result of createXmlString; null means it must be rebuilt, and resetStrings sets it to
	 * null on every write.
	 */
	private transient String xmlString;
	protected transient String trimmedXmlString;
	
	/**
	 * Holds attributes stored per group name, separate from the main map; only the main map is
	 * rendered by createXmlString.
	 */
	protected transient DvgDataManager dvgDataMgr = new DvgDataManager();
	
	protected transient boolean visibilityGroupCriteriaApplied = false;
	
	public boolean hasVisibilityGroupCriteriaApplied()
	{ return visibilityGroupCriteriaApplied; }
	public void setVisibilityGroupCriteriaApplied()
	{ visibilityGroupCriteriaApplied = true; }

	/**
	 * True after construction, but deserialization does not run field initializers, so a
	 * deserialized event reads false until queueInFront is called.
	 */
	protected transient boolean queueInFront = true;
	
	private transient DateFormat tsDateFormat;
	private transient Source streamSource = null;
	/**
	 * Cache for getEventType, where -1 means not yet read.
	 */
	private transient int eventType = -1;
	/**
	 * The only non-transient instance field declared here, so defaultWriteObject carries it; 0 or
	 * less means the timestamp must be parsed again.
	 */
	private long dateTimeAsLong;

	/**
	 * Builds a fresh UTC formatter on each call, so callers never share one SimpleDateFormat
	 * instance.
	 */
	public static DateFormat getDateFormat()
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(EventNotification.DATE_FORMAT_STRING);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat;
	}
	
	public EventNotification (Object source)
	{
		// Draws a new id from EventID; the third constructor takes the caller's sequence number
		// instead.
		super(EventTypeDesc, source, EventID.getNextID());
		init(null);
	}

	public EventNotification (Object source, Map keyValues)
	{
		super(EventTypeDesc, source, EventID.getNextID());
		init(keyValues);
	}

	public EventNotification(Object source, long sequenceNumber)
	{
		super(EventTypeDesc, source, sequenceNumber);
		init(null);
	}

	/**
	 * Uses the given map itself, then records the sequence number as the EVENT_ID attribute in
	 * text form, e.g. 42 becomes "42".
	 */
	protected void init(Map keyValues)
	{
		attributes = (keyValues == null) ? new HashMap() : keyValues;
		setAttribute(EventNotificationAttr.EVENT_ID, String.valueOf(this.getSequenceNumber()));
	}
	
	public Source getXsltSource()
	{
		// Wraps fresh XML on each call, so a reader already consumed by one transform is not
		// handed out again.
		streamSource = new StreamSource(new StringReader(this.toXml()));
		return streamSource;
	}

	/**
	 * A Date is formatted with the UTC pattern, any other value falls back to toString, and a
	 * missing attribute gives null.
	 */
	public String getDateString(String attrName)
	{
		Object val = getAttr(attrName);
		if(null != val)
		{
			if(val instanceof java.util.Date)
			{
				checkTsDateFormat();
				return tsDateFormat.format((java.util.Date) val);
			}
			return val.toString();
		}
		return null;
	}
	
	public final long getDateTimeAsLong()
	{
		// Parses lazily and caches the result; setDateTime sets the cache back to 0 so the next
		// call re-reads DATE_TIME.
		if (dateTimeAsLong <= 0)
		{
			try
			{
				// Get the timestamp string and parse it.
				String temp = getString(EventNotificationAttr.DATE_TIME);
				this.checkTsDateFormat();
				java.util.Date pt = this.tsDateFormat.parse(temp);
				dateTimeAsLong = pt.getTime();
			}
			catch(Throwable e)
			{
				// A missing or malformed DATE_TIME is printed here and the old value, usually 0,
				// is returned, so the next call parses again.
				System.out.println("Error while converting Date time string to a Java Date object. " + e.getMessage());
			}
		}
		return dateTimeAsLong;
	}		
	
	/**
	 * Converts by stored type: a Date gives its epoch milliseconds, a Long is returned unchanged,
	 * a String is parsed with the event date pattern and otherwise as a plain number, and any
	 * other object goes through its toString. A missing attribute gives -1, and a string that is
	 * neither a date nor a number lets Long.parseLong throw NumberFormatException.
	 */
	public long getDateLongVal(String attrName)
	{
		long value = 0;
		Object val = getAttr(attrName);
		if(null != val)
		{
			if(val instanceof java.util.Date)
			{
				return ((java.util.Date) val).getTime();
			}
			if(val instanceof Long)
			{
				return (Long)val;
			}
			if(val instanceof String)
			{
				try
				{
					checkTsDateFormat();
					java.util.Date dt = this.tsDateFormat.parse((String) val);
					if(null != dt)
					{
						return dt.getTime();
					}								
				}
				catch(Throwable t)
				{
					// For example "1500" does not match the date pattern and becomes 1500 here.
					value = Long.parseLong(val.toString());
				}
				return value;
			}
			return Long.parseLong(val.toString());
		}		
		return -1;
	}
	
	/**
	 * This version of getDateLongVal already takes group id's into account.
	 * 
	 * @param attrName
	 * @param dvgName
	 */
	public long getDateLongVal(String attrName, String dvgName)
	{
		if(dvgName == null)
		{
			System.out.println(Util.stackTrace("Uhoh!! Someone invoked EventNotification.getDateLongVal(String, String) with a null dvgName!!!!!"));
			return getDateLongVal(attrName);
		}

		long value = 0;
		Object val = getAttr(attrName, dvgName);
		if(null != val)
		{
			if(val instanceof java.util.Date)
			{
				return ((java.util.Date) val).getTime();
			}
			if(val instanceof Long)
			{
				return (Long)val;
			}
			if(val instanceof String)
			{
				try
				{
					checkTsDateFormat();
					java.util.Date dt = this.tsDateFormat.parse((String) val);
					if(null != dt)
					{
						return dt.getTime();
					}								
				}
				catch(Throwable t)
				{
					value = Long.parseLong(val.toString());
				}
				return value;
			}
			return Long.parseLong(val.toString());
		}		
		return -1;
	}

	/**
	 * Any failure, including an unparseable string, returns -1, so a stored -1 and a bad value
	 * look the same to callers.
	 */
	public long getLongVal(String attrName)
	{
		Object val = getAttr(attrName);
		if(null != val)
		{
			try
			{
				if(val instanceof String)
				{
					return Long.parseLong((String) val);
				}
				if(val instanceof Long)
				{
					return ((Long) val);
				}
				if(val instanceof java.util.Date)
				{
					return ((java.util.Date) val).getTime();
				}
				return Long.parseLong(val.toString());
			}
			catch(Exception e)
			{
			}
		}		
		return -1;
	}

	/**
	 * Returns null both when the attribute is missing and when its text is not a valid long, such
	 * as "12a".
	 */
	public Long getLong(String attrName)
	{
		Object val = getAttr(attrName);
		if(null != val)
		{
			try
			{
				if(val instanceof Long)
				{
					return (Long) val;
				}
				if(val instanceof String)
				{
					return Long.valueOf((String) val);
				}
				return Long.valueOf(val.toString());
			}
			catch(Exception e)
			{
			}
		}		
		return null;
	}
	
	/**
	 * With a group name the value comes from that group's attributes; a null name falls back to
	 * the main map.
	 */
	public Long getLong(String attrName, String dvgName)
	{
		if (dvgName == null)
		{
			return getLong(attrName);
		}		
		Object val = getAttr(attrName, dvgName);
		if(null != val)
		{
			try
			{
				if(val instanceof Long)
				{
					return (Long) val;
				}
				if(val instanceof String)
				{
					return Long.valueOf((String) val);
				}
				return Long.valueOf(val.toString());
			}
			catch(Exception e)
			{
			}
		}		
		return null;
	}
	
	/**
	 * An Integer is returned as is; anything else is parsed from its text, and null means missing
	 * or not an int.
	 */
	public Integer getInteger(String attrName)
	{
		Object val = getAttr(attrName);
		if(null != val)
		{
			try
			{
				if(val instanceof Integer)
					return (Integer)val;
				return Integer.valueOf(val.toString());
			}
			catch(java.lang.Exception e)
			{
			}
		}
		return null;
	}
	
	public String getString(String attrName)
	{
		Object retVal = getAttr(attrName);
		if(null != retVal)
		{
			return retVal.toString();
		}
		return null;
	}
	
	/**
	 * This version of getString already takes group id's into account.
	 */
	public String getString(String attrName, String dvgName)
	{
		if (dvgName == null)
		{
			return getString(attrName);
		}
		Object retVal = getAttr(attrName, dvgName);
		if(null != retVal)
		{
			return retVal.toString();
		}
		return null;
	}

	/**
	 * Long and Date values are narrowed with intValue, so values outside the int range keep only
	 * their low 32 bits; any parse failure gives -1.
	 */
	public int getIntVal(String attrName)
	{
		Object val = getAttr(attrName);
		if(null != val)
		{
			try
			{
				if(val instanceof String)
				{
					return Integer.parseInt((String) val);
				}
				if(val instanceof Integer)
				{
					return ((Integer) val);
				}
				if(val instanceof Long)
				{
					return ((Long) val).intValue();
				}
				if(val instanceof java.util.Date)
				{
					return new Long(((java.util.Date) val).getTime()).intValue();
				}
				return Integer.parseInt(val.toString());
			}
			catch(Exception e)
			{
			}
		}		
		return -1;
	}

	
	/**
	 * Accepts only Boolean and String values: a String counts as true only for "true" in any
	 * letter case, a missing attribute is false, and any other stored type throws
	 * RuntimeException.
	 */
	public boolean isTrue(String attrName)
	{
		Object val = getAttr(attrName);
		if(null != val)
		{
			if(val instanceof Boolean)
			{
				return ((Boolean) val);
			}
			if(val instanceof String)
			{
				return Boolean.parseBoolean((String) val);
			}
			throw new RuntimeException("Accessing non boolean value...");
		}
		return false;
	}

	public Object removeAttribute(String elementName)
	{
		if(null == elementName)
		{
			return null;
		}
		// Takes the same lock as setAttr and drops the cached XML before removing; a null name is
		// ignored.
		synchronized (this)
		{
			resetStrings();
			return (attributes.remove(elementName));
		}
	}


	/**
	 * Null names, null values and values that are blank after trimming are ignored, so this cannot
	 * clear an attribute; removeAttribute does that. Values are stored trimmed, e.g. "  7 " is
	 * stored as "7".
	 */
	public void setAttribute(String elementName, String elementValue)
	{
		if(null == elementName || null == elementValue)
		{
			return;
		}
		String trimmedElementValue = elementValue.trim();
		if (trimmedElementValue.length() == 0)
		{
			return;
		}
		setAttr(elementName, trimmedElementValue);
	}


	/**
	 * Sets the attribute for the given group id.
	 *
	 * @param elementName	Attribute name.
	 * @param elementValue	Attribute value.
	 * @param dvgName	Group Id.
	 */
	public void setAttribute(String elementName, String elementValue, Object dvgName)
	{
		if(dvgName == null)
		{
			setAttribute(elementName, elementValue);
			return;
		}

		if(null == elementName || null == elementValue)
		{
			return;
		}

		String trimmedElementValue = elementValue.trim();

		if (trimmedElementValue.length() == 0)
		{
			return;
		}

		setAttr(elementName, trimmedElementValue, dvgName);
	}


	/**
	 * Stores any non-null value untrimmed and unconverted; a null key or value is ignored.
	 */
	public void setAttribute(Object key, Object val)
	{
		if(null == key || null == val)
		{
			return;
		}
		setAttr(key, val);
	}

	/**
	 * Sets the attribute using an object for the key.
	 *
	 * @param key 		Attribute key.
	 * @param val 			Attribute value.
	 * @param dvgName	Group Id.
	 */
	public void setAttribute(Object key, Object val, Object dvgName)
	{
		if (dvgName == null)
		{
			System.out.println(Util.stackTrace("Uhoh!! Someone invoked EventNotification.setAttribute(Object, Object) with a null dvgName!!!!!"));
			setAttribute(key, val);
			return;
		}
		if(null == key || null == val)
		{
			return;
		}
		setAttr(key, val, dvgName);
	}

	public Object getAttribute(Object key)
	{
		return (getAttr(key));
	}


	public Object getAttribute(Object key, String dvgName)
	{
		if (dvgName == null)
		{
			return getAttr(key);
		}
		return (getAttr(key, dvgName));
	}

	/**
	 * Locks on the instance, as attribute writes and getAttributesCopy do, so reads through these
	 * methods never see a map half way through a put.
	 */
	protected synchronized Object getAttr(Object key)
	{
		return attributes.get(key);
	}

	/**
	 * Reads only the group's attributes and never consults the main map.
	 */
	protected synchronized Object getAttr(Object key, String dvgName)
	{
		if(dvgDataMgr == null)
		{
			System.out.println("UH OH DALE!!!!!!!!!!!!!!!  dvgDataMgr is null and we are in EventNotification.getAttrk(key, dvgName) which isn't a good place to be without a dvgDataMgr!!!!");
		}
		return dvgDataMgr.getAttribute(key, dvgName);
	}
	
	/**
	 * Drops the cached XML before the put, so the next toXml reflects the new value.
	 */
	private synchronized void setAttr(Object key, Object value)
	{
		resetStrings();
		if(attributes == null)
		{
			System.out.println("UH OH DALE!!!!!!!!!!!!!!!  attributes is null and we are in EventNotification.setAttr(key, value) which isn't a good place to be without a dvgDataMgr!!!!");
		}
		attributes.put(key, value);
	}

	/**
	 * Group writes also drop the cached XML, although createXmlString renders only the main map.
	 */
	private synchronized void setAttr(Object key, Object value, Object dvgName)
	{
		if(dvgDataMgr == null)
		{
			System.out.println("UH OH DALE!!!!!!!!!!!!!!!  dvgDataMgr is null and we are in EventNotification.setAttr(key, value, dvgName) which isn't a good place to be without a dvgDataMgr!!!!");
		}
		resetStrings();
		dvgDataMgr.setAttribute(key, value, dvgName);
	}

	protected void resetStrings()
	{
		xmlString = null;
		trimmedXmlString = null;
	}

	public boolean queuedToBeInFront()
	{ return(queueInFront); }
	public void queueInFront()
	{ queueInFront = true; }
	public void queueInBack()
	{ queueInFront = false; }

	
	/**
	 * Returns the cached XML without locking when it is present; otherwise builds it under the
	 * instance lock and stores it, so repeated calls between writes build it once.
	 */
	public String toXml()
	{
		String res = xmlString;
		if (null != res)
			return res;
		synchronized (this)
		{
			if (null == res)
			{
				res = createXmlString();
			}
			xmlString = res;
			return xmlString;
		}
	}
	

	@Override
	public final String getMessage()
	{
		// JMX listeners that read the notification message therefore receive the event XML.
		return toXml();
	}

	public final String getMessageId()
	{
		// Reads the main map directly, without taking the instance lock.
		return (String)attributes.get(EventNotificationAttr.MSG_ID);
	}
	
	public String getAttributes(Object key)
	{
		if(dvgDataMgr == null)
		{
			System.out.println("UH OH DALE!!!!!!!!!!!!!!!  dvgDataMgr is null and we are in EventNotification.getAttributes() which isn't a good place to be without a dvgDataMgr!!!!");
		}
		return (dvgDataMgr.getAttributes(key));
	}
	
	public Map getAttributes()
	{
		// Returns the live map, not a copy; writes made through it skip resetStrings, so cached
		// XML stays out of date until the next setter call.
		return attributes;
	}
	
	/**
	 * Copies under the instance lock and retries on ConcurrentModificationException, which can
	 * still occur when code changes the map without that lock, for example through getAttributes.
	 * Because failures++ > 100 compares before incrementing, the 102nd consecutive failure is
	 * rethrown.
	 */
	public Map getAttributesCopy()
	{
		boolean concurrentModificationException;
		int failures = 0;
		Map attributesCopy = null;
		do
		{
			concurrentModificationException = false;
			try
			{
				synchronized (this)
				{
					attributesCopy = new HashMap(attributes);
				}
			}
			catch (java.util.ConcurrentModificationException e)
			{
				if (failures++ > 100)
					throw e;
				concurrentModificationException = true;
				// try again...
			}
		}
		while (concurrentModificationException);
		return attributesCopy;
	}

	/**
	 * The id is the notification sequence number, the same number init stores as EVENT_ID.
	 */
	public final long getID()
	{
		return (this.getSequenceNumber());
	}
	
	public final Long getIDAsLong()
	{
		return new Long(getID());
	}

	/**
	 * Renders each main-map entry as an element named by its key, e.g. {eventId=42} becomes
	 * <event><eventId>42</eventId></event>. Keys must be Strings, values are escaped by XMLUtil,
	 * and element order follows the map's iteration order.
	 */
	protected String createXmlString() 
	{
		StringBuffer localXmlString = new StringBuffer();

		localXmlString.append(X_BEGIN_EVENT);

		Iterator it;
		String key;
		if(null != attributes.keySet())
		{
			it = attributes.keySet().iterator();
			key = null;
			while(it.hasNext())
			{
				key = (String) it.next();
				localXmlString.append('<').append(key).append('>');
				localXmlString.append(replaceEntityChars(getAttr(key)));
				localXmlString.append('<').append('/').append(key).append('>');
			}
		}
		localXmlString.append(X_END_EVENT);
		return localXmlString.toString();
	}

	protected String replaceEntityChars(Object object)
	{
		if(null != object)
		{
			return XMLUtil.replaceEntityChars(object.toString());
		}
		return null;
	}
	
	/**
	 * Clears the parsed-timestamp cache after storing, so getDateTimeAsLong parses again; a blank
	 * value is ignored by setAttribute, but the cache is still cleared.
	 */
	public void setDateTime(String dateTime)
	{
		setAttribute(EventNotificationAttr.DATE_TIME, dateTime);
		dateTimeAsLong = 0;
	}
	
	/**
	 * Writes the default fields first, then the attribute map, then the group manager, and
	 * readObject must read them in this order. Errors here are printed and not rethrown.
	 */
	private synchronized void writeObject(ObjectOutputStream s) throws IOException 
	{ 
		try
		{
			s.defaultWriteObject();
			s.writeObject(attributes);
			s.writeObject(dvgDataMgr);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
    } 
	/**
	 * Restores the two transient maps in write order and wraps any failure in IOException, except
	 * ClassNotFoundException, which is rethrown as is. The other transient fields return to Java
	 * defaults: the XML cache and date formatter are rebuilt on demand, and eventType is set to -1
	 * so getEventType reads it again.
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
		try
		{
			s.defaultReadObject();
			attributes = (Map) s.readObject();
			dvgDataMgr = (DvgDataManager) s.readObject();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			if (e instanceof ClassNotFoundException)
				throw (ClassNotFoundException) e;
			throw new IOException(e.toString(), e);
		}
		eventType = -1;
	}

	public final String getProcessId()
		{ return getString(EventNotificationAttr.PROCESS_ID); }

	public final String getProcessName()
		{ return getString(EventNotificationAttr.PROCESS_NAME); }

	public final String getProcessQueue()
		{ return getString(EventNotificationAttr.PROCESS_QUEUE); }
	
	/**
	 * The name passes through StringUtil.truncateString with a limit of 255 before it is stored.
	 */
	public void setProcessName(String processName)
		{ setAttribute (EventNotificationAttr.PROCESS_NAME, StringUtil.truncateString(processName, 255)); }

	/**
	 * Caches the parsed EVENT_TYPE; when that attribute is missing or not a number, getIntVal
	 * gives -1, so the lookup repeats on every call.
	 */
	public final int getEventType()
	{
		if (eventType == -1)
		{
			eventType = getIntVal(EventNotificationAttr.EVENT_TYPE);
		}
		return eventType;
	}

	/**
	 * Resets the cache first so the next getEventType reads the new value; a blank type is ignored
	 * by setAttribute and leaves the old attribute in place.
	 */
	public void setEventType(String aEventType)
	{
		eventType = -1;
		setAttribute (EventNotificationAttr.EVENT_TYPE, aEventType);
	}

	/**
	 * Creates one formatter per event on first use and keeps it for the event's lifetime.
	 */
	private void checkTsDateFormat()
	{
		if(tsDateFormat == null)
		{
			tsDateFormat = this.getDateFormat();
		}		
	}
	
	/**
	 * Copies each entry through setAttribute(Object, Object), so existing keys are overwritten,
	 * null keys or values are skipped, and strings are not trimmed.
	 */
	public void mergeWith(Map processInfo)
	{
		if(null != processInfo.keySet())
		{
			Iterator it = processInfo.keySet().iterator();
			while(it.hasNext())
			{
				Object key = it.next();
				this.setAttribute(key, processInfo.get(key));
			}
		}
	}
	
	/**
	 * Installs the given map itself, not a copy, and drops the cached XML.
	 */
	public void setAttributes(Map attributes)
	{
		this.attributes = attributes;
		resetStrings();
	}
	
	/**
	 * Adds the visibilityGroup to the event.
	 * 
	 * @param visibilityGroup
	 */
	public void setVisibilityGroup(String visibilityGroup)
	{
		setAttribute(EventNotificationAttr.VISIBILITY_GROUP, visibilityGroup);
	}
	
	public final synchronized void setDvgID(String dvgName)
	{
		if(dvgDataMgr == null)
		{
			System.out.println("UH OH DALE!!!!!!!!!!!!!!!  dvgDataMgr is null and we are in EventNotification.setDvgID() which isn't a good place to be without a dvgDataMgr!!!!");
		}
		dvgDataMgr.setDvg(dvgName);
	}
	
	public final synchronized boolean hasNonGlobalDvgs()
	{
		if(dvgDataMgr == null)
		{
			System.out.println("UH OH DALE!!!!!!!!!!!!!!!  dvgDataMgr is null and we are in EventNotification.hasNonGlobalDvgs() which isn't a good place to be without a dvgDataMgr!!!!");
		}
		// True when the group manager lists at least one group.
		return dvgDataMgr.getDvgs().size() > 0 ? true : false;
	}
	
	public final synchronized List<String> getDvgValues()
	{
		if(dvgDataMgr == null)
		{
			System.out.println("UH OH DALE!!!!!!!!!!!!!!!  dvgDataMgr is null and we are in EventNotification.getDvgValues() which isn't a good place to be without a dvgDataMgr!!!!");
		}
		return dvgDataMgr.getDvgs();
	}
	
	/**
	 * Puts a bar before each value, e.g. [a, b] gives "|a|b" and an empty list gives "".
	 */
	protected String getBarSeparatedValues(List<String> values)
	{
		StringBuilder sb = new StringBuilder("");
		for (Object value : values)
			sb.append("|").append(value);
		
		return sb.toString();
	}
	
	public final synchronized void setAllDvgID(String dvgName)
	{
		if(dvgDataMgr == null)
		{
			System.out.println("UH OH DALE!!!!!!!!!!!!!!!  dvgDataMgr is null and we are in EventNotification.setAllDvgID() which isn't a good place to be without a dvgDataMgr!!!!");
		}
		dvgDataMgr.setDvgAll(dvgName);
	}
	
	public final synchronized List<String> getAllDvgValues()
	{
		if(dvgDataMgr == null)
		{
			System.out.println("UH OH DALE!!!!!!!!!!!!!!!  dvgDataMgr is null and we are in EventNotification.getAllDvgValues() which isn't a good place to be without a dvgDataMgr!!!!");
		}
		return dvgDataMgr.getDvgAlls();
	}
	
	/**
	 * 
	 * @param event - expects the EventNotification to be well formed and contain an event time
	 */
	public static void recordEndToEndEventProcessingTime(EventNotification event, String eventProcessingOperationName)
	{
		try
		{
			long started = 0;
			String identifier = null;
	
			identifier = Long.toString(event.getID());
			started = event.getDateTimeAsLong();

			recordEventProcessingTimeDifference(eventProcessingOperationName, started, identifier);
		}
		catch (Exception ex)
		{
			// catch the exception to make sure other measurements get recorded
			logger.warn("Unexpected exception", ex);
		}
	}
	
	/**
	 * Converts elapsed milliseconds to nanoseconds for PerformanceLogger, e.g. a start 250 ms ago
	 * records 250,000,000.
	 */
	public static void recordEventProcessingTimeDifference(String eventProcessingOperationName, long started, 
			String identifier)
	{
		long currentTimeMillis = System.currentTimeMillis();

		long startedMillisecondsAgo = (currentTimeMillis - started);

		if (startedMillisecondsAgo < 0)
		{
			// clocks that are out of sync can produce a negative duration
			startedMillisecondsAgo = 1;
		}
		// Recorded in nanoseconds.
		long duration = startedMillisecondsAgo * 1000000;

		PerformanceLogger.increase(eventProcessingOperationName, duration);
	}	
}
