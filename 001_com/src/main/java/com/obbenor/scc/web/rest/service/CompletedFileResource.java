/*
 * Fetches completed-file records as XML strings from a WebAppCCAgent and turns them into a JSON
 * array on the caller's WebResult. Each record passes through convertXMLToJson, then
 * convertXMLtoJsonWithoutPrefix, then convertXMLtoMapWithoutPrefix. There the XML is parsed into a
 * map, the key prefix reported by XMLProcessor is stripped, the dateTime value is reformatted from
 * UTC into the engine's time zone, and a fixed set of columns is copied out with HTML encoding.
 * handleMonitorFile instead passes the agent's XML through unchanged, and a parse failure in any
 * record propagates out of getCompletedFiles.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.spi.HTMLChEncoder;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.common.JSONUtil;
import com.obbenor.scc.web.common.XMLConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.w3c.dom.Document;

public class CompletedFileResource implements XMLConstants {

    /**
     * Each constant is both the key looked up in the prefix-stripped record map and the key
     * written to the output map, so changing one also renames that field in the JSON.
     */
    private static final String EVENT_ID = "eventId";
    private static final String ALERT = "alert";
    private static final String USER_DATA4 = "userData4";
    private static final String USER_DATA3 = "userData3";
    private static final String USER_DATA2 = "userData2";
    private static final String USER_DATA1 = "userData1";
    private static final String SERVER_META_DATA10 = "serverMetaData10";
    private static final String SERVER_META_DATA9 = "serverMetaData9";
    private static final String SERVER_META_DATA8 = "serverMetaData8";
    private static final String SERVER_META_DATA7 = "serverMetaData7";
    private static final String SERVER_META_DATA6 = "serverMetaData6";
    private static final String SERVER_META_DATA5 = "serverMetaData5";
    private static final String SERVER_META_DATA4 = "serverMetaData4";
    private static final String SERVER_META_DATA3 = "serverMetaData3";
    private static final String SERVER_META_DATA2 = "serverMetaData2";
    private static final String SERVER_META_DATA1 = "serverMetaData1";
    private static final String DVG = "dvg";
    private static final String RETURN_CODE = "returnCode";
    private static final String PROCESS_NAME = "processName";
    private static final String PROCESS_ID = "processId";
    private static final String SHORT_TEXT = "shortText";
    private static final String MESSAGE_ID = "messageId";
    private static final String FILE_SIZE = "fileSize";
    private static final String  DATE_TIME = "dateTime";
    private static final String SUBMITTER_ID = "submitterId";
    private static final String NODE_ID = "nodeId";
    private static final String NODE_NAME = "nodeName";
    private static final String  DEST_FILE = "destFile";
    private static final String SOURCE_FILE = "sourceFile";
    private static final String NODE_TYPE = "nodeType";
    private static final String RULE_ID = "ruleId";
    
	/**
	 * Passes the filter map and maxRecords to the agent and fetches the engine time zone once, so
	 * every record in one response is converted with the same zone. The total item count is the
	 * number of XML records returned.
	 */
	public WebResult getCompletedFiles(WebEngineConnection engConn,
			WebResult webResult, Map<String, String> map, Integer maxRecords)
			throws Exception {
		
		IControlCenter agent = new WebAppCCAgent();
		
		List<String> completedFiles = agent.getCompletedFiles(engConn, map, maxRecords);
		
		TimeZone sccEngineTimeZone =  agent.getSCCEngineTimeZone(engConn);
		
		webResult.setContentData(convertXMLToJson(completedFiles, sccEngineTimeZone));
		
		webResult.setTotalItems(completedFiles.size());
		
		return webResult;
	}
	
	/**
	 * Returns the agent's XML string as content data, with no JSON conversion and a total of
	 * exactly one item.
	 */
	public  WebResult handleMonitorFile(WebEngineConnection engConn,WebResult webResult, long eventId) throws Exception {
		String fileXML ;
		IControlCenter agent = new WebAppCCAgent();

		fileXML = agent.handleMonitorFile(engConn,eventId);	
		
		webResult.setContentData(fileXML);
		
		webResult.setTotalItems(1);
		
		return webResult;
	}	
	
	 /**
	  * Converts each XML record in list order; the first record that fails to parse aborts the
	  * whole conversion with its exception.
	  */
	 private JSONArray convertXMLToJson(List<String> list, TimeZone timeZone) throws CCException, ParseException, ComponentException {
	        JSONArray array = new JSONArray();
	        for (String xml : list)
	        {
	            JSONObject object = convertXMLtoJsonWithoutPrefix(xml, timeZone);
	            array.add(object);
	        }
	        return array;
	    }
	
	    private  JSONObject convertXMLtoJsonWithoutPrefix(String xml, TimeZone timeZone) throws CCException, ParseException, ComponentException {
	        HashMap noPrefixMap = convertXMLtoMapWithoutPrefix(xml, timeZone);
	        JSONObject object = JSONUtil.buildJSONObject(noPrefixMap);
	        return object;
	    }
	
	    /**
	     * The order of steps matters: the prefix is removed before the dateTime lookup and column
	     * selection, because DATE_TIME and the other constants are unprefixed keys.
	     */
	    private  HashMap convertXMLtoMapWithoutPrefix(String xml, TimeZone timeZone) throws CCException, ParseException, ComponentException {
	        Document doc = XMLUtil.getDocument(xml);
	        HashMap map = XMLProcessor.process(doc);
	        String prefix = XMLProcessor.getPrefix(map);
	        HashMap noPrefixMap = XMLProcessor.removePrefix(prefix, map);
	        updateDateValue(noPrefixMap, DATE_TIME, timeZone);
	        return getRequiredColumns(noPrefixMap);
	    }
	    
	    /**
	     * A null value stays null, so an absent field appears as null in the JSON. Any other value
	     * is converted to its string form and HTML-encoded by HTMLChEncoder, so numbers also
	     * become strings.
	     */
	    private  Object htmlStringEncode(Object object){
	    	if(object == null){
	    		return null;
	    	}
	    	String value = String.valueOf(object);
	    	if(value == null){
	    		return " ";
	    	}
	    	return  HTMLChEncoder.htmlChEncode(value);
	    }
	    
	
	    /**
	     * Builds the output map with exactly these keys and puts null for any field the record
	     * lacks, so every JSON object has the same fields and any other record fields are dropped.
	     * dateTime is the one value copied without HTML encoding; when present, it holds the
	     * string produced by convertToEngineTime.
	     */
	    private HashMap getRequiredColumns(HashMap noPrefixMap) {
	        HashMap<String, Object> requiredMap = new HashMap<String, Object>();
	        requiredMap.put(EVENT_ID, htmlStringEncode(noPrefixMap.get(EVENT_ID)));
	        requiredMap.put(RULE_ID, htmlStringEncode(noPrefixMap.get(RULE_ID)));
	        requiredMap.put(ALERT, htmlStringEncode(noPrefixMap.get(ALERT)));
	        requiredMap.put(NODE_TYPE, htmlStringEncode(noPrefixMap.get(NODE_TYPE)));
	        requiredMap.put(SOURCE_FILE, htmlStringEncode(noPrefixMap.get(SOURCE_FILE)));
	        requiredMap.put(DEST_FILE, htmlStringEncode(noPrefixMap.get(DEST_FILE)));
	        requiredMap.put(NODE_ID, htmlStringEncode(noPrefixMap.get(NODE_ID)));
	        requiredMap.put(NODE_NAME, htmlStringEncode(noPrefixMap.get(NODE_NAME)));
	        requiredMap.put(SUBMITTER_ID, htmlStringEncode(noPrefixMap.get(SUBMITTER_ID)));
	        requiredMap.put(DATE_TIME, noPrefixMap.get(DATE_TIME));
	        requiredMap.put(FILE_SIZE, htmlStringEncode(noPrefixMap.get(FILE_SIZE)));
	        requiredMap.put(MESSAGE_ID, htmlStringEncode(noPrefixMap.get(MESSAGE_ID)));
	        requiredMap.put(SHORT_TEXT, htmlStringEncode(noPrefixMap.get(SHORT_TEXT)));
	        requiredMap.put(PROCESS_ID, htmlStringEncode(noPrefixMap.get(PROCESS_ID)));
	        requiredMap.put(PROCESS_NAME, htmlStringEncode(noPrefixMap.get(PROCESS_NAME)));
	        requiredMap.put(RETURN_CODE, htmlStringEncode(noPrefixMap.get(RETURN_CODE)));
	        requiredMap.put(DVG, htmlStringEncode(noPrefixMap.get(DVG)));
	        requiredMap.put(SERVER_META_DATA1, htmlStringEncode(noPrefixMap.get(SERVER_META_DATA1)));
	        requiredMap.put(SERVER_META_DATA2, htmlStringEncode(noPrefixMap.get(SERVER_META_DATA2)));
	        requiredMap.put(SERVER_META_DATA3, htmlStringEncode(noPrefixMap.get(SERVER_META_DATA3)));
	        requiredMap.put(SERVER_META_DATA4, htmlStringEncode(noPrefixMap.get(SERVER_META_DATA4)));
	        requiredMap.put(SERVER_META_DATA5, htmlStringEncode(noPrefixMap.get(SERVER_META_DATA5)));
	        requiredMap.put(SERVER_META_DATA6, htmlStringEncode(noPrefixMap.get(SERVER_META_DATA6)));
	        requiredMap.put(SERVER_META_DATA7, htmlStringEncode(noPrefixMap.get(SERVER_META_DATA7)));
	        requiredMap.put(SERVER_META_DATA8, htmlStringEncode(noPrefixMap.get(SERVER_META_DATA8)));
	        requiredMap.put(SERVER_META_DATA9, htmlStringEncode(noPrefixMap.get(SERVER_META_DATA9)));
	        requiredMap.put(SERVER_META_DATA10, htmlStringEncode(noPrefixMap.get(SERVER_META_DATA10)));
	        requiredMap.put(USER_DATA1, htmlStringEncode(noPrefixMap.get(USER_DATA1)));
	        requiredMap.put(USER_DATA2, htmlStringEncode(noPrefixMap.get(USER_DATA2)));
	        requiredMap.put(USER_DATA3, htmlStringEncode(noPrefixMap.get(USER_DATA3)));
	        requiredMap.put(USER_DATA4, htmlStringEncode(noPrefixMap.get(USER_DATA4)));
	        return requiredMap;
	    }
	
	    
	    /**
	     * Rewrites the value in place only when the key exists with a non-null value. A value that
	     * does not match the expected pattern throws ParseException, which aborts the whole
	     * response.
	     */
	    private void updateDateValue(HashMap map, String key, TimeZone timeZone) throws ParseException {
	        if (map.containsKey(key) && map.get(key) != null) {
	            String time = (String) map.get(key);
	            map.put(key, convertToEngineTime(time, timeZone));
	        }
	    }
	    
	    /**
	     * Parses time as UTC using a pattern with two spaces between the date and the time, then
	     * formats the same instant with the same pattern in timeZone. For example, a time part of
	     * 12:00:00.000 UTC becomes 07:00:00.000 for a zone five hours behind UTC, and the date
	     * part shifts whenever the hour crosses midnight.
	     */
	    private String convertToEngineTime(String time, TimeZone timeZone) throws ParseException {
	        // A fresh instance per call avoids sharing SimpleDateFormat, which is not thread-safe
	        // and whose time zone is switched between parse and format here.
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
	        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	        Date date = dateFormat.parse(time);
	        dateFormat.setTimeZone(timeZone);
	        String formatDate = dateFormat.format(date);
	        return formatDate;
	    }
	
}
