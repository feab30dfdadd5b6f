/*
 * Loads and saves the home-page configuration kept in CddUserPreferences. doConfigurationSave
 * reads a JSON request parameter converted to XML and collects the IDs of servers whose
 * checkedRowField is false. It normalises the time range and refresh time and saves every value.
 * getConfiguration builds XML from the stored preferences plus every connection in
 * CddConnectionList, marking a server unchecked when its name is in the stored false list. Save
 * and load share one text form for that list: List.toString output on save, split back by
 * backToArrayList on load.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.opensymphony.xwork2.ActionSupport;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HomePageConfigurationAction extends ActionSupport implements Constants {

	public static final long serialVersionUID = -8168476287032205925L;
	
	public String doConfigurationList() {
    	return getConfiguration();
    }
    
	/**
	 * Returns ERROR without saving when the request has no configuration parameter or it cannot be
	 * converted; otherwise saves and returns SUCCESS.
	 */
	public String doConfigurationSave() {
		Element aFilteredNode = null;
		List<String> falseNodes = new ArrayList<String>();
	    HttpServletRequest request = ServletActionContext.getRequest();
	    HttpServletResponse response = ServletActionContext.getResponse();
	    SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
	    Element inputEl = getConfigurationInput(uiContext);
	    if ( inputEl != null ) {
	        Element elServerList = SCXmlUtil.getChildElement(inputEl, WebConstants.SERVERLIST);
	        // Only servers whose checkedRowField is exactly "false" are recorded; a missing
	        // attribute reads as an empty string and counts as checked.
	        for (aFilteredNode = SCXmlUtil.getChildElement(elServerList, WebConstants.SERVER); 
	                aFilteredNode != null; 
	                aFilteredNode = (Element) aFilteredNode.getNextSibling()) {
	        	
	        	String checkedRowFieldString = aFilteredNode.getAttribute("checkedRowField");
	        	String idString = aFilteredNode.getAttribute("ID");
	        	if (checkedRowFieldString != null && checkedRowFieldString.equals("false")) {
	            	falseNodes.add(idString);
	        	}
	        }
	    } 
	    
	    // Checked after the loop, which is skipped for null input, so nothing is saved in that
	    // case.
	    if (inputEl == null) {
	    	return ERROR;
	    }
	    CddUserPreferences userPrefs = new CddUserPreferences();
	    // Stored as List.toString text, e.g. IDs A and B become "[A, B]", and backToArrayList
	    // reverses this on load.
	    userPrefs.setFalseNodesList(falseNodes.toString());

	    String userList = inputEl.getAttribute("users");
	    userPrefs.setUsersList(userList);
	    
	    String timeRange = inputEl.getAttribute("timeRange");
	    // An empty attribute gives 60; otherwise a non-number falls back to 60 and values under 60
	    // are raised to 60, so "30" saves 60 and "120" saves 120.
	    if (timeRange.length() == 0) {
 	    	userPrefs.setTimeRange("60");
	    } else {
	    	Integer timeRangeMinutes = 60;
	    	try {
	    		timeRangeMinutes = Integer.parseInt(timeRange);
	    	} catch (NumberFormatException nfe){
	    		;
	    	}
	    	if (timeRangeMinutes < 60) {
	    		timeRangeMinutes = 60;
	    	}
	    	userPrefs.setTimeRange(timeRangeMinutes.toString());
	    }
	    
	    userPrefs.setActiveProcesses(inputEl.getAttribute("activeProcesses"));
	    userPrefs.setCompletedProcesses(inputEl.getAttribute("completedProcesses"));
	    userPrefs.setFailedProcesses(inputEl.getAttribute("failedProcesses"));
	    
	    String refreshTime = inputEl.getAttribute("refreshTime");
	    // Empty gives 300000, and so does a non-number; any value under 180000 is reset to 300000
	    // rather than raised to 180000, so "120000" saves 300000 and "200000" saves 200000.
	    if (refreshTime.length() == 0) {
		    userPrefs.setRefreshTime("300000");
	    } else {
	    	Integer refreshTimeSeconds = 300000;
	    	try {
	    		refreshTimeSeconds = Integer.parseInt(refreshTime);
	    	} catch (NumberFormatException nfe){
	    		;
	    	}
	    	if (refreshTimeSeconds < 180000) {
	    		refreshTimeSeconds = 300000;
	    	}
	    	userPrefs.setRefreshTime(refreshTimeSeconds.toString());
	    }

	    userPrefs.savePreferences();
	    
    	return SUCCESS;
	}
	
    /**
     * Builds the configuration XML; any exception is printed and gives ERROR, with no result
     * attribute set.
     */
    private String getConfiguration() {
    		try {
    		CddUserPreferences userPrefs = new CddUserPreferences();
    		StringBuilder nodeXml = new StringBuilder();
    		nodeXml.append(WebConstants.SERVERLIST_XML_CONFIGURATION_START);
			String outUser = userPrefs.getUsersList();
			String outTime = userPrefs.getTimeRange();
			String outactiveProcesses = userPrefs.getActiveProcesses();
			String outcompletedProcesses = userPrefs.getCompletedProcesses();
			String outfailedProcesses = userPrefs.getFailedProcesses();
			String outrefreshTime = userPrefs.getRefreshTime();
			// The users element is written only for a non-empty list, while the time range,
			// process and refresh elements are always written.
			if (outUser.length() > 0) {
		    	nodeXml.append(WebConstants.SCREEN_XML_USERS_START);
		    	nodeXml.append(escapeXml(outUser));
		    	nodeXml.append(WebConstants.SCREEN_XML_USERS_END);
			}
	    	nodeXml.append(WebConstants.SCREEN_XML_TIMERANGE_START);
	    	// escapeXml returns null for null input, and StringBuilder.append then writes the text
	    	// null.
	    	nodeXml.append(escapeXml(outTime));
	    	nodeXml.append(WebConstants.SCREEN_XML_TIMERANGE_END);
	    	nodeXml.append(WebConstants.SCREEN_XML_ACTIVEPROCESSES_START);
	    	nodeXml.append(escapeXml(outactiveProcesses));
	    	nodeXml.append(WebConstants.SCREEN_XML_ACTIVEPROCESSES_END);
	    	nodeXml.append(WebConstants.SCREEN_XML_COMPLETEDROCESSES_START);
	    	nodeXml.append(escapeXml(outcompletedProcesses));
	    	nodeXml.append(WebConstants.SCREEN_XML_COMPLETEDROCESSES_END);
	    	nodeXml.append(WebConstants.SCREEN_XML_FAILEDROCESSES_START);
	    	nodeXml.append(escapeXml(outfailedProcesses));
	    	nodeXml.append(WebConstants.SCREEN_XML_FAILEDROCESSES_END);
	    	nodeXml.append(WebConstants.SCREEN_XML_REFRESH_START);
	    	nodeXml.append(escapeXml(outrefreshTime));
	    	nodeXml.append(WebConstants.SCREEN_XML_REFRESHTIME_END);
			HttpServletRequest request = ServletActionContext.getRequest();
			HttpServletResponse response = ServletActionContext.getResponse();
			SCUIContext uiContext = SCUIContextHelper.getUIContext(request,response);
//			get the list of servers from the connection list
			CddConnectionList nodes = new	CddConnectionList(uiContext);
	    	nodeXml.append(WebConstants.SERVERLIST_XML_SERVERLIST_START);    		  

			// get the falsenodes list and get them back into an array list
			List<String> falseNodesList = backToArrayList(userPrefs.getFalseNodesList());
	      	// Every connection is listed, not one page; the name serves both as the server ID and
	      	// as the key looked up in the stored false list.
	      	for (int i = 0 ; i < nodes.getTotalCount(); i++) {
		        // add the XML for each server
		        nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_START);
		        nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_ID);
		        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
		        nodeXml.append(escapeXml(nodes.getConnection(i).getName()));
		        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
		        nodeXml.append(WebConstants.SERVERLIST_XML_CHECKEDROWFIELD);
		        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
		        // contains uses exact string equality, so only names stored verbatim from a save
		        // request match.
		        if (falseNodesList.contains(nodes.getConnection(i).getName())) {
		        	nodeXml.append("false");
		        } else {
		        	nodeXml.append("true");
		        }
		        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
		        nodeXml.append(WebConstants.SERVERLIST_XML_DESCRIPTION);
		        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
		        nodeXml.append(escapeXml(nodes.getConnection(i).getDescription()));
		        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
		        nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_END);
	      	}
	      	nodeXml.append(WebConstants.SERVERLIST_XML_SERVERLIST_END);
	      	nodeXml.append(WebConstants.SERVERLIST_XML_CONFIGURATION_END); 
		    Document doc = SCXmlUtil.createFromString(nodeXml.toString());
		    // Stored under CONFIGURATION_LIST_RESULTS for the view.
		    uiContext.setAttribute(WebConstants.CONFIGURATION_LIST_RESULTS, doc.getDocumentElement());
	    	return SUCCESS;
    	} catch (Exception e) {
    		e.printStackTrace();
    		return ERROR;
    	}
    }

	/**
	 * Returns null when the parameter is absent, when the JSON-to-XML conversion throws, or when
	 * it yields null; a failure is printed, not rethrown.
	 */
	private Element getConfigurationInput(SCUIContext uiContext) {
		// get the input from the POST for the configuration list
	    Object in = uiContext.getRequest().getParameter(WebConstants.CONFIGURATION_LIST_INPUT);
	    if( in == null ) {
	        return null;
	    }
	        
	    Document obj = null;
	    try {
	        obj = SCUIJSONUtils.getXmlFromJSON((String)in);
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    return (obj == null) ? null : obj.getDocumentElement();
	}
	
	/**
	 * Handles one character at a time, so unlike a chain of replace calls the order of cases does
	 * not matter; null passes through as null.
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Removes every [ and ] and splits on comma plus space, e.g. "[A, B]" gives A and B. An empty
	 * list saved as "[]" comes back as one empty string, which matches no connection name.
	 */
	private List<String> backToArrayList(String s) {
		String[] strings = s.replace("[", "").replace("]", "").split(", ");
		List<String> output = new ArrayList<String>(strings.length);
        for (int i = 0; i < strings.length; i++) {
            output.add(strings[i]);
        }
		return output;
	}
     
	/*
	 * Setters and getters for all the inputs received from front end
	 */
	
	 List<String> falseNodesList = new ArrayList<String>();
	
    public List<String> getFalseNodesList() {
		return falseNodesList;
	}

	public void setFalseNodesList(List<String> falseNodesList) {
		this.falseNodesList = falseNodesList;
	}

	private String getServerList_output = " ";
    public String getGetServerList_output(){
        return this.getServerList_output;
    }

    public void setGetServerList_output(String getServerListOutput){
        this.getServerList_output = getServerListOutput;
    }

    private String getServerList_input = " ";
    public String getGetServerList_input(){
        return this.getServerList_input;
    }
    public void setGetServerList_input(String getServerListInput){
        this.getServerList_input = getServerListInput;
    }

    private String saveConfiguration_input = " ";
    public String getSaveConfiguration_input(){
        return this.saveConfiguration_input;
    }
    public void setSaveConfiguration_input(String saveConfigurationListInput){
        this.saveConfiguration_input = saveConfigurationListInput;
    }
}
