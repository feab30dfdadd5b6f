/*
 * Represents one event as a JMX Notification whose payload is a map of named attributes. Typed
 * getters read the values back, converting between String, Long, Integer, Date and Boolean forms.
 * Each change made through setAttr or removeAttribute clears the cached XML, which toXml rebuilds
 * lazily as an event element with one child per attribute; getMessage and getXsltSource both
 * return that XML. The event type and dateTime are likewise parsed on demand and cached in fields
 * that setEventType and setDateTime reset. Serialization writes the attribute map by hand after
 * the default fields.
 */
package com.obbenor.component.common;

import com.obbenor.component.common.util.EventID;
import com.obbenor.component.common.util.XMLUtil;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import javax.management.Notification;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

public class EventNotification extends Notification {

    private static final long serialVersionUID = 634009023964412349L;

    /**
     * The dateTime pattern is applied in UTC by getDateFormat and has two spaces between its date
     * and time parts. The field is not final, and a change reaches only formatters created
     * afterwards, not an event's existing tsDateFormat.
     */
    public static transient String DATE_FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss.SSS";
    
    /**
     * The map is transient because writeObject and readObject carry it explicitly.
     */
    protected transient Map attributes = null;
    private static transient String EventTypeDesc = "Event.Notification";
    /**
     * Holds the cached XML, set to null whenever an attribute change makes it stale.
     */
    private transient String xmlString;
    protected transient boolean queueInFront = true;
    /**
     * Created lazily by checkTsDateFormat, so each event parses and formats with its own
     * SimpleDateFormat.
     */
    private transient DateFormat tsDateFormat;
    private transient Source streamSource = null;
    /**
     * Holds the cached event type, where -1 means not yet parsed.
     */
    private transient int eventType = -1;
    /**
     * Holds the cached epoch milliseconds of dateTime, where 0 or below means unparsed. It is not
     * transient, so default serialization keeps it.
     */
    private long dateTimeAsLong;

    /**
     * Takes the sequence number from EventID.getNextID(), and init then records it as the eventId
     * attribute.
     */
    public EventNotification(Object sourcePerson) {
        super(EventTypeDesc, sourcePerson, EventID.getNextID());
        init(null);
    }

    /**
     * Uses the caller's map itself as the store, so later changes on either side are shared, and
     * init writes eventId into it.
     */
    public EventNotification(Object sourcePerson, Map attributes) {
        super(EventTypeDesc, sourcePerson, EventID.getNextID());
        init(attributes);
    }

    /**
     * Uses the given id as the sequence number instead of drawing one from EventID.
     */
    public EventNotification(Object sourcePerson, long eventId) {
        super(EventTypeDesc, sourcePerson, eventId);
        init(null);
    }

    private void init(Map attr) {
        // A null map is replaced by an empty HashMap, so getAttr and setAttr never work on null.
        this.attributes = ((null == attr) ? new HashMap() : attr);
        // At construction eventId mirrors the sequence number, overwriting any eventId already in
        // a supplied map.
        setAttribute("eventId", String.valueOf(getSequenceNumber()));
    }

    public static DateFormat getDateFormat() {
        // Each call builds a new formatter because SimpleDateFormat keeps parse state. Each event
        // therefore holds its own through checkTsDateFormat.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }

    /**
     * @return A source type that can be used with JAXP transformer or any other XML processor.
     */
    public Source getXsltSource() {
        // Wraps a fresh reader over the current XML on each call, and the field keeps only the
        // latest one.
        streamSource = new StreamSource(new StringReader(this.toXml()));
        return streamSource;
    }

    public String getDateString(String dateAttr) {
        // A Date is formatted with the UTC pattern, any other value is returned through toString,
        // and a missing attribute gives null.
        Object val = this.getAttr(dateAttr);
        if (null != val) {
            if (val instanceof Date) {
                checkTsDateFormat();
                return tsDateFormat.format((Date) val);
            }
            return val.toString();
        }
        return null;
    }

    public final long getDateTimeAsLong() {
        // The cache fills only after a successful parse. A missing or unparsable dateTime prints
        // the stack trace and leaves the field at 0, so each later call tries the parse again.
        if (dateTimeAsLong <= 0) {
            try {
                String temp = getString(EventNotificationAttr.DATE_TIME);
                checkTsDateFormat();
                dateTimeAsLong = tsDateFormat.parse(temp).getTime();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dateTimeAsLong;
    }

    public long getDateLongVal(String dateAttr) {
        // A Date gives getTime, a Long gives its value, and other non-String types are parsed from
        // toString as decimal longs.
        long value = 0L;
        Object val = this.getAttr(dateAttr);
        if (null != val) {
            if (val instanceof Date) {
                return ((Date) val).getTime();
            }
            else if (val instanceof Long) {
                return ((Long) val).longValue();
            }
            else if (val instanceof String) {
                // A String is first read as a formatted date. If that parse throws, the String is
                // taken as raw milliseconds, so "12345" returns 12345; text that is neither throws
                // NumberFormatException from the fallback.
                try {
                    checkTsDateFormat();
                    Date dt = tsDateFormat.parse((String) val);
                    if (null != dt) {
                        value = dt.getTime();
                    }
                }
                catch (Throwable t) {
                    value = Long.parseLong(val.toString());
                }
                return value;
            } 
            else {
                return Long.parseLong(val.toString());
            }
        }
        // -1 marks an absent attribute.
        return -1;
    }

    public long getLongVal(String longAttr) {
        // A String and other non-Long, non-Date values are parsed as decimal longs, so non-numeric
        // text throws NumberFormatException.
        Object val = this.getAttr(longAttr);
        if (null != val) {
            if (val instanceof String) {
                return Long.parseLong((String) val);
            }
            else if (val instanceof Long) {
                return ((Long) val).longValue();
            }
            else if (val instanceof Date) {
                return ((Date) val).getTime();
            }
            return Long.parseLong(val.toString());
        }
        return -1;
    }

    public Long getLong(String longAttr) {
        // Returns a stored Long unchanged and parses anything else from its text. It gives null
        // when the attribute is absent, and NumberFormatException for non-numeric text.
        Object val = this.getAttr(longAttr);
        if (null != val) {
            if (val instanceof Long) {
                return (Long) val;
            }
            else if (val instanceof String) {
                return new Long((String) val);
            }
            return new Long(val.toString());
        }
        return null;
    }

    public Integer getInteger(String intAttr) {
        Object val = getAttr(intAttr);
        // An Integer is returned as stored, and anything else goes through toString and new
        // Integer. A Long 5 therefore yields 5, while "5.0" throws NumberFormatException.
        return (Integer) ((null == val) ? null : val instanceof Integer ? val : new Integer(val.toString()));
    }

    public String getString(String stringAttr) {
        Object retVal = this.getAttr(stringAttr);
        if (null != retVal) {
            return retVal.toString();
        }
        return null;
    }

    /**
     * Long and Date values are narrowed with intValue, which keeps the low 32 bits, so a Long of
     * 4294967297 yields 1.
     */
    public int getIntVal(String intAttr) {
        Object val = this.getAttr(intAttr);
        if (null != val) {
            if (val instanceof String) {
                return Integer.parseInt((String) val);
            }
            else if (val instanceof Integer) {
                return ((Integer) val).intValue();
            }
            else if (val instanceof Long) {
                return ((Long) val).intValue();
            }
            else if (val instanceof Date) {
                return (new Long(((Date) val).getTime())).intValue();
            }
            else {
                return Integer.parseInt(val.toString());
            }

        }
        return -1;
    }

    public boolean isTrue(String boolAttr) {
        Object val = this.getAttr(boolAttr);
        // A String goes through Boolean.parseBoolean, so "TRUE" gives true and "yes" gives false.
        // Any type other than Boolean or String throws RuntimeException, and an absent attribute
        // gives false.
        if (null != val) {
            if (val instanceof Boolean) {
                return ((Boolean) val).booleanValue();
            }
            else if (val instanceof String) {
                return Boolean.parseBoolean((String) val);
            }
            throw new RuntimeException("Accessing non boolean value...");
        }
        return false;
    }

    public Object removeAttribute(String element) {
        if (null == element) {
            return null;
        }
        // Clearing the cached XML keeps toXml from returning the removed attribute.
        xmlString = null;
        return attributes.remove(element);
    }

    public void setAttribute(String element, String value) {
        // Null or empty values are dropped, not stored. The length check runs before trim, so "  "
        // is stored as an empty string while "" is ignored.
        if (null == element || null == value || 0 == value.length()) {
            return;
        }
        this.setAttr(element, value.trim());
    }

    /**
     * Stores the value unchanged, with no trimming or empty check. mergeWith goes through this
     * overload because its keys are typed Object.
     */
    public void setAttribute(Object element, Object value) {
        if (null == element || null == value) {
            return;
        }
        this.setAttr(element, value);
    }

    public Object getAttribute(Object element) {
        return this.getAttr(element);
    }

    /**
     * getAttr and setAttr both lock on the event, so a put and its cache reset do not interleave
     * with reads.
     */
    protected synchronized Object getAttr(Object element) {
        return attributes.get(element);
    }

    private synchronized void setAttr(Object element, Object value) {
        xmlString = null; // reset xml string..
        attributes.put(element, value);
    }

    public boolean queuedToBeInFront() {
        return queueInFront;
    }

    public void queueInFront() {
        queueInFront = true;
    }

    public void queueInBack() {
        queueInFront = false;
    }

    public String toXml() {
        // The XML is built once and reused until setAttr or removeAttribute clears the cache.
        if (null == xmlString) {
            xmlString = createXmlString();
        }
        return xmlString;
    }

    /**
     * Overrides Notification.getMessage, so readers of the message get the attribute XML.
     */
    public final String getMessage() {
        return this.toXml();
    }

    public final String getMessageId() {
        return (String) attributes.get("messageId");
    }

    public Map getAttributes() {
        // Returns the live map, so changes made through it bypass setAttr; they neither take the
        // lock nor clear the cached XML.
        return this.attributes;
    }

    /**
     * The id is the Notification sequence number, taken from EventID or the constructor argument.
     */
    public final long getID() {
        return getSequenceNumber();
    }

    public final Long getIDAsLong() {
        return new Long(getID());
    }

    protected static String X_BEGIN_EVENT = "<event>";
    protected static String X_END_EVENT = "</event>";

    protected String createXmlString() {
        // Each attribute becomes an element named by its key, with the escaped value as text, in
        // the map's iteration order. With eventId 7 as the only attribute, the result is
        // <event><eventId>7</eventId></event>.
        StringBuffer xmlString = new StringBuffer();
        xmlString.append(X_BEGIN_EVENT);
        if (null != attributes.keySet()) {
            Iterator it = attributes.keySet().iterator();
            String key = null;
            while (it.hasNext()) {
                // Keys are cast to String and written unescaped, so a non-String key throws
                // ClassCastException.
                key = (String) it.next();
                xmlString.append("<").append(key).append(">").append(replaceEntityChars(getAttr(key))).append("</").append(key).append(">");
            }
        }
        xmlString.append(X_END_EVENT);
        return xmlString.toString();
    }

    // escape XML entity characters in the value's string form
    protected String replaceEntityChars(Object o) {
        // A null value gives null, which StringBuffer.append writes as the text "null".
        if (null != o) {
        	return XMLUtil.replaceEntityChars(o.toString());
        }
        return null;
    }

    public void setDateTime(String val) {
        setAttribute(EventNotificationAttr.DATE_TIME, val);
        // Zeroing the cache makes the next getDateTimeAsLong parse again, even when setAttribute
        // ignored an empty value.
        dateTimeAsLong = 0;
    }

    private synchronized void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
        // Default fields are written first and then the map, and readObject must read them in the
        // same order.
        s.defaultWriteObject();
        s.writeObject(attributes);
    }

    private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException {
        s.defaultReadObject();
        attributes = (Map) s.readObject();
        // The transient eventType would come back as 0, which getEventType would treat as already
        // parsed. Setting -1 forces a new parse.
        eventType = -1;
    }

    public final String getProcessId() {

        return getString(EventNotificationAttr.PROCESS_ID);
    }

    public final String getProcessName() {
        return getString(EventNotificationAttr.PROCESS_NAME);
    }

    public final String getProcessQueue() {
        return getString(EventNotificationAttr.PROCESS_QUEUE);
    }

    public void setProcessName(String pName) {
        setAttribute(EventNotificationAttr.PROCESS_NAME, pName);
    }

    public final int getEventType() {
        // When EVENT_TYPE is absent, getIntVal returns -1, so the cache stays empty and each call
        // looks again.
        if (eventType == -1)
            eventType = getIntVal(EventNotificationAttr.EVENT_TYPE);
        return eventType;
    }

    public void setEventType(String eventType) {
        setAttribute(EventNotificationAttr.EVENT_TYPE, eventType);
        // Resetting the cache makes the next getEventType parse the new value.
        this.eventType = -1;
    }

    private void checkTsDateFormat() {
        if (tsDateFormat == null) {
            tsDateFormat = EventNotification.getDateFormat();
        }
    }

    /**
     * Copies each entry through the Object overload, so null keys or values are skipped, existing
     * keys are overwritten and strings are not trimmed. A null map throws NullPointerException.
     */
    public void mergeWith(Map m) {
        if (null != m.keySet()) {
            Iterator it = m.keySet().iterator();
            Object key = null;
            while (it.hasNext()) {
                key = it.next();
                setAttribute(key, m.get(key));
            }
        }
    }
};
