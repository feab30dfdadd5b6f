/*
 * Default Record that keeps a row's values in a string map and the row's XML text for toString.
 * init fills both from a DOM node, and get, set and remove work on the map. The protected helpers
 * parse GIS dates, "1" flags and trimmed node values for subclasses.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

public class RecordImpl implements Record{

	protected String xml = null;
	
    protected Map<String, String> elementValueMap = new HashMap<String, String>();

    
	/**
	 * A SimpleDateFormat is not thread-safe, and each record has its own, so one record should not
	 * parse dates from several threads at once.
	 */
	protected final SimpleDateFormat dateFormat = new SimpleDateFormat(GIS_DATE_FORMAT_STRING);

	protected static Logger logger = Logger.Factory.getLogger(RecordImpl.class);

	
    public void display() {
    	System.out.println(elementValueMap);
    }
	
	public String toString() {
		// Shows the XML captured by init, so later set or remove calls do not appear here. Before
		// init it prints the map.
		return xml != null ? xml : elementValueMap.toString();
	}
	
	public void init(Node row) {
		xml = XMLUtil.getDocumentString(row);
        XMLUtil.initElementValueMap(row, elementValueMap);
	}
	
	public String get(String attribute) {
        return elementValueMap.get(attribute);
    }

    public String remove(String attribute) {
        return elementValueMap.remove(attribute);
    }

    public void set(String attribute, String value) {
        elementValueMap.put(attribute, value);
    }

    public Set<String> getAttributeNames() {
        // Returns the map's live key view, so removing a name through it also removes that value
        // from the record.
        return elementValueMap.keySet();
    }

    private static final String NOTE_THE_FOLLOWING_ERROR_IS_KNOWN_TO_BE_CAUSED_BY_THE_COMBINATION_OF_GIS_RELEASES_BEFORE_4207_WHEN_USING_ORACLE = "********* NOTE The following error is known to be caused by the combination of GIS releases pre 4207 with an Oracle Data Base.";
    
	protected Date convertStringToDate(String dateString) {
		Date dt = null;
		// A null string returns null. A string that does not parse logs the note and the stack
		// trace and also returns null.
		if (null != dateString) {
			try {
				dt = dateFormat.parse(dateString);
			} catch (ParseException e) {
				logger.error(NOTE_THE_FOLLOWING_ERROR_IS_KNOWN_TO_BE_CAUSED_BY_THE_COMBINATION_OF_GIS_RELEASES_BEFORE_4207_WHEN_USING_ORACLE);
				logger.error(GISUtil.stack2string(e));
			}
		  }
		return dt;
	}
	
	protected boolean getBoolValue(String value) {
		// Only the exact string "1" is true; "true", " 1" and null all give false.
		boolean boolValue = "1".equals(value);
		return boolValue;
	}

	protected String getString(Node node) {
		String value = null;
		if (null != node) {
			// DOM returns null as the value of an element node, so this expects a text or
			// attribute node.
			value = node.getNodeValue();
			if (value != null) {
				value = value.trim();
			}
		}
		return value;
	}
}
