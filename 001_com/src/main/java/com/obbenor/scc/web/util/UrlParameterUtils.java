/*
 * Builds the query-string part of the web monitor URLs from a token, an action name and an
 * optional filter. Both builder methods go through actionTypeAdapter, which maps an action name
 * either to a module name for the end of the URL or to an action verb for the action parameter.
 */
package com.obbenor.scc.web.util;

public class UrlParameterUtils {
	
	/**
	 * One shared instance. Every call builds into its own builder, so only the returned
	 * String holds the result.
	 */
	private static UrlParameterUtils instance;
	/**
	 * Only the constructor touches this field; the public methods use a local builder of the same
	 * name.
	 */
	private StringBuilder parameterString;
	private static final String QUESTIONMARK = "?";
	private static final String AND = "&";
	private static final String EQUALS = "=";
	private static final String MODULE = "module";
	private static final String POUND = "#";
	private static final String TOKEN = "token";
	private static final String ACTION ="action";
	private static final String SHOW_ALERTS = "showAlerts";
	private static final String SHOW_PROCESS ="showProcesses";
	private static final String SERVER = "server";
	private static final String SERVER_GROUP="serverGroup";
	private static final String ACTIVE_ALERTS ="activealerts";
	private static final String HANDLED_ALERTS ="handledalerts";
	private static final String QUEUED_PROCESSES ="queuedprocesses";
	private static final String COMPLETED_PROCESSES ="completedprocesses";
	private static final String SHOW_STATISTICS ="showStatistics";
	private static final String STATISTICS = "statistics";
	
	/**
	 * Private constructor to prevent object from creating<p>
	 */
	private UrlParameterUtils(){
	    
		if(null==parameterString) {
			parameterString=new StringBuilder();
		}else{
			parameterString.setLength(0);
		}
	}
	
	/**
	 * Return the single instance
	 */
	public static UrlParameterUtils getInstance() {
		if(null==instance) {
			instance=new UrlParameterUtils();
		}
		return instance;
	}
	    
    /**
     * Return parameter string for alerts and process URL
     */
    public String getUrlParameterString(String token,String actionType) {
    	// Example: token "t1" with "activeAlertsMonitor" gives "?token=t1#activealerts".
    	StringBuilder parameterString = new StringBuilder();
    	parameterString.append(QUESTIONMARK).append(TOKEN).append(EQUALS).append(token);
    	parameterString.append(POUND).append(actionTypeAdapter(actionType,true));    	
    	return parameterString.toString();
    }
    
    /**
     * Return URL string combined with navigation-Monitoring function and token and filter
     */
    public String getUrlParameterString(String token,String actionType,String filterKey,
    		String filterValue) {
    	// Example: token "t1", "queuedProcessViewer", key "server", value "a,b" gives
    	// "?action=showProcesses&server=a,b&serverGroup=ZZZZJAVA_CONSOLE_REDIRECT&module=queuedprocesses&token=t1".
    	// The values are appended as given.
    	StringBuilder parameterString = new StringBuilder();
    	
    	parameterString.append(QUESTIONMARK).append(ACTION).append(EQUALS);
    	parameterString.append(actionTypeAdapter(actionType,false));
    	
    	// A null key or value drops the filter, which is how the null pair from generateFilter (a
    	// "CC" selection or no server permission) reaches the URL.
    	if(null!=filterKey && null!=filterValue) {
    		parameterString.append(AND);
    		parameterString.append(filterKey).append(EQUALS).append(filterValue);
    		
    		/*
    		* If more than one select for server, add the parameter
    		* serverGroup=ZZZZJAVA_CONSOLE_REDIRECT
    		*/
    		if(filterKey.equalsIgnoreCase(SERVER) && filterValue.indexOf(",")!=-1) {
    			parameterString.append(AND);
    			parameterString.append(SERVER_GROUP).append(EQUALS).append("ZZZZJAVA_CONSOLE_REDIRECT");
    		}
    	}
    	parameterString.append(AND).append(MODULE).append(EQUALS).append(actionTypeAdapter(actionType,true));
    	parameterString.append(AND).append(TOKEN).append(EQUALS).append(token);
    	return parameterString.toString(); 	
    }
    
    /**
     * Adapt the action string to new web version
     */
    private String actionTypeAdapter(String actionType, boolean lastTokenOfUrl) {
    	String result = null;
    	// A switch on a String throws NullPointerException when actionType is null.
    	switch(actionType) {
	    	case "activeAlertsMonitor": 
	    			if(lastTokenOfUrl) result=ACTIVE_ALERTS;
	    			else result=SHOW_ALERTS;
	    			break;
	    	case "handledAlertsMonitor": 
	    			if(lastTokenOfUrl) result=HANDLED_ALERTS;
	    			else result=SHOW_ALERTS;
	    			break;
	    	case "queuedProcessViewer": 
	    			if(lastTokenOfUrl) result=QUEUED_PROCESSES;
	    			else result=SHOW_PROCESS;
	    			break;
	    	case "completedProcessViewer": 
	    			if(lastTokenOfUrl) result=COMPLETED_PROCESSES;
	    			else result=SHOW_PROCESS;
	    			break;
	    	// This maps to the same pair as completedProcessViewer.
	    	case "historyProcess":
	    		    if(lastTokenOfUrl) result=COMPLETED_PROCESSES;
	    		    else result=SHOW_PROCESS; 
	    		    break;
	    	case "historyStats":
	    			if(lastTokenOfUrl) result=STATISTICS;
	    			else result=SHOW_STATISTICS;
	    			break;
	    	// An unknown action gives "", leaving "action=" and "module=" empty or the URL ending
	    	// at "#".
	    	default: result="";
    	}
    	return result;
    }
}
