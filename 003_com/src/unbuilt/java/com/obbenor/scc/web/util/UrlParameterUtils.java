package com.obbenor.scc.web.util;

/**
 * Singleton that builds query strings for the web views. One builder is shared by every call on
 * the instance.
 */
public class UrlParameterUtils {
	private static UrlParameterUtils instance;

	// the stringBuilder for building the url parameter string
	private StringBuilder parameterString;

	private static final String QUESTIONMARK = "?";

	private static final String AND = "&";

	private static final String EQUALS = "=";

	private static final String MODULE = "module";

	private static final String POUND = "#";

	private static final String TOKEN = "token";

	private static final String ACTION = "action";

	private static final String SHOW_ALERTS = "showAlerts";

	private static final String SHOW_PROCESS = "showProcesses";

	private static final String SERVER = "server";

	private static final String SERVER_GROUP = "serverGroup";
	
	private static final String ACTIVE_ALERTS = "activealerts";

	private static final String HANDLED_ALERTS = "handledalerts";

	private static final String QUEUED_PROCESSES = "queuedprocesses";

	private static final String COMPLETED_PROCESSES = "completedprocesses";
	
	private static final String SHOW_STATISTICS = "showStatistics";
	
	private static final String STATISTICS = "statistics";
	
	private static final String SHOW_ACTIVITY = "showActivity";
	
	private static final String ACTIVITY = "activity";
	
	private static final String SERVER_COMPONENT = "serverComponent";
	
	private static final String COMPNOENT = "fileagent";
	
	//separator between the server id and the server component in a fileagent filter value
	private static final String JAVA_CONSOLE_FILEAGENT_SERVER_REDIRECT = "_ZZZZCCNODE_";

	private UrlParameterUtils() {
		if (null == parameterString) {
			parameterString = new StringBuilder();
		} else {
			parameterString.setLength(0);
		}
	}

	public static UrlParameterUtils getInstance() {
		if (null == instance) {
			instance = new UrlParameterUtils();
		}
		return instance;
	}

	/**
	 * 
	 * @param token
	 * @param actionType
	 * @return The format of the parameter: ?token=xxxx#xxxxx
	 */
	public String getUrlParameterString(String token, String actionType) {
		// Clears the text left from the previous call on the shared builder.
		parameterString.setLength(0);

		parameterString.append(QUESTIONMARK).append(TOKEN).append(EQUALS).append(token); // ?token=xxxx

		// The text after "#" is the module name. An unknown action type yields "?token=abc#".
		parameterString.append(POUND).append(actionTypeAdapter(actionType, true)); // the last part of
																		// module

		return parameterString.toString();
	}

	/**
	 * 
	 * @param token
	 * @param actionType
	 * @param filterKey
	 * @param filterValue
	 * @return The format of the parameter: ?action=xxxxx&key=xxxx&module=xxxx&token=xxxx
	 */
	public String getUrlParameterString(String token, String actionType, String filterKey, String filterValue) {
		parameterString.setLength(0);

		parameterString.append(QUESTIONMARK).append(ACTION).append(EQUALS); // ?action=
		parameterString.append(actionTypeAdapter(actionType, false)); // the first part of
																		// action
		
		if (filterKey != null && filterValue != null) {
			parameterString.append(AND);
			
			
			// A server filter on the completed FileAgent view also adds serverComponent=fileagent.
			if (filterKey.equalsIgnoreCase(SERVER) && "completedFileAgentViewer".equalsIgnoreCase(actionType)) {
				//for completed FileAgent Viewwer the filter format is : server=serverid&serverComponent=fileagent
				parameterString.append(filterKey).append(EQUALS).append(filterValue);
				parameterString.append(AND).append(SERVER_COMPONENT).append(EQUALS).append(COMPNOENT);
				
			} else if (filterKey.equalsIgnoreCase(COMPNOENT)) {
				//the filter value is serverId_ZZZZCCNODE_component,
				//the filter format is : fileagent=serverId&serverComponent=component
				String[]val = filterValue.split(JAVA_CONSOLE_FILEAGENT_SERVER_REDIRECT);
				
				filterValue = val[0];
				
				parameterString.append(filterKey).append(EQUALS).append(filterValue);
				parameterString.append(AND).append(SERVER_COMPONENT).append(EQUALS).append(val[1]);
				
			} else {
				parameterString.append(filterKey).append(EQUALS).append(filterValue); // &key=
			}
			
				
			// A comma means several servers were selected, and the serverGroup marker is then
			// added.
			if (filterKey.equalsIgnoreCase(SERVER) && filterValue.indexOf(",") != -1) {
				parameterString.append(AND);
				parameterString.append(SERVER_GROUP).append(EQUALS).append("ZZZZJAVA_CONSOLE_REDIRECT"); // &serverGroup=ZZZZJAVA_CONSOLE_REDIRECT
			}
		}
		// The order is always action, then filter, then module, then token. Example:
		// "?action=showAlerts&server=86,75&serverGroup=ZZZZJAVA_CONSOLE_REDIRECT&module=activealerts&token=t".
		parameterString.append(AND).append(MODULE).append(EQUALS).append(actionTypeAdapter(actionType, true)); // &module=
		parameterString.append(AND).append(TOKEN).append(EQUALS).append(token); // &token=

		return parameterString.toString();
	}

	/**
	 * 
	 * @param actionType
	 * @param lastTokenOfUrl (if is true, return the last part of url, if is
	 *        false, the first part will return)
	 * @return an empty string (if we can't identify the actionType)
	 */
	private String actionTypeAdapter(String actionType, boolean lastTokenOfUrl) {
		// Switching on a String throws NullPointerException when actionType is null.
		// historyProcess maps the same way as completedProcessViewer.
		String result = null;

		switch (actionType) {
		case "activeAlertsMonitor" :
			if (lastTokenOfUrl) {
				result = ACTIVE_ALERTS;
			} else {
				result = SHOW_ALERTS;
			}
			break;
		case "handledAlertsMonitor" :
			if (lastTokenOfUrl) {
				result = HANDLED_ALERTS;
			} else {
				result = SHOW_ALERTS;
			}
			break;
		case "queuedProcessViewer" :
			if (lastTokenOfUrl) {
				result = QUEUED_PROCESSES;
			} else {
				result = SHOW_PROCESS;
			}
			break;
		case "completedProcessViewer" :
			if (lastTokenOfUrl) {
				result = COMPLETED_PROCESSES;
			} else {
				result = SHOW_PROCESS;
			}
			break;
		case "historyProcess" :
			if (lastTokenOfUrl) {
				result = COMPLETED_PROCESSES;
			} else {
				result = SHOW_PROCESS;
			}
			break;
		case "historyStats" :
			if (lastTokenOfUrl) {
				result = STATISTICS;
			} else {
				result = SHOW_STATISTICS;
			}
			break;
		case "completedFileAgentViewer" :
			if (lastTokenOfUrl) {
				result = ACTIVITY;
			} else {
				result = SHOW_ACTIVITY;
			}
			break;
		default :
			result = "";
			break;

		}

		return result;
	}
}
