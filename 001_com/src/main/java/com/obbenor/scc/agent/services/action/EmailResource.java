/*
 * Builds the HTML body of an email that asks a reader to create a rule or a simple SLC from a
 * request. The request-based getRequestTemplate collects the request's summary data into a String
 * map and escapes the requester, comment, name and description text. It builds web client links
 * from installation properties and removes event properties that the rule criteria or SLC
 * milestones already cover. The map-based getRequestTemplate then loads the HTML template
 * resource, adds defaults, localized titles and composed sections, and replaces each ${key}
 * placeholder with its map value. Every step passes its data through that one map.
 */
package com.obbenor.scc.agent.services.action;

import com.ibm.cc.i18n.Messages;
import com.ibm.cc.model.Request;
import com.ibm.cc.model.Request.EventProperty;
import com.ibm.cc.model.Rule;
import com.ibm.cc.model.RuleCriteria;
import com.ibm.cc.model.RuleCriteriaElement;
import com.ibm.cc.model.SLC;
import com.ibm.cc.model.SLCMilestone;
import com.ibm.cc.model.SLCMilestoneProperty;
import com.ibm.cc.model.generated.Action;
import com.ibm.cc.util.RequestUtil;
import com.ibm.cc.util.StringUtil;
import com.ibm.tenx.ui.UIMessages;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.common.util.CCStringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EmailResource {
	protected static Logger log = Logger.Factory.getLogger("EmailService");

	/**
	 * Keys of localized labels filled by getTitleMap; a label only shows if the template has a
	 * matching ${key} placeholder.
	 */
	private static final String BUTTON_GOTO = "button_Goto";
	private static final String BUTTON_CREATE_NEW = "button_CreateNew";
	private static final String TITLE_DESC_PART_A = "title_DescPartA";
	private static final String TITLE_DESC_PART_B = "title_DescPartB";
	private static final String TITLE_DESC_PART_C = "title_DescPartC";
	private static final String TITLE_COPY_REQUESTER = "title_CopyRequester";
	private static final String TITLE_ADDITIONAL_DATA = "title_AdditionalData";
	private static final String TITLE_COMMENT_FROM = "title_CommentFrom";
	private static final String TITLE_EVENT_DATA = "title_EventData";
	private static final String TITLE_REQUEST_NAME = "title_RequestName";
	private static final String TITLE_MAIL_TITLE = "title_MailTitle";
	private static final String TITLE_NAME = "title_Name";
	private static final String TITLE_DESC = "title_Desc";
	private static final String TITLE_DVG = "title_Dvg";
	private static final String TITLE_WHAT_ACTION = "title_WhatAction";
	private static final String TITLE_WHEN_MONITOR = "title_WhenMonitor";
	private static final String TITLE_WHAT_MONITOR = "title_WhatMonitor";

	/**
	 * Entity names stored under ENTITY_NAME and passed as arguments into most localized titles.
	 */
	private static final String ENTITY_SIMPLE_SLC = "Simple SLC";
	private static final String ENTITY_RULE = "Rule";

	private static final String ACTIONS = "actions";
	private static final String WHEN = "when";
	private static final String WHAT = "what";
	private static final String DVG = "dvg";
	/**
	 * Inline style put under COMMENT_STYLE to hide the comments block when the request has no
	 * comments.
	 */
	private static final String STYLE_COMMENT_HIDE = "display:none";

	private static final String EVENT_DATA_TABLE = "eventDataTable";
	private static final String CREATE_URL = "createUrl";
	private static final String LOGO_URL = "logoUrl";
	private static final String LIST_URL = "listUrl";
	private static final String ENTITY_NAME = "entityName";
	private static final String DESCRIPTION = "description";
	private static final String NAME = "name";
	private static final String COMMENTS = "comments";
	private static final String COMMENT_STYLE = "commentStyle";
	private static final String REQUESTER = "requester";
	private static final String COPY_TO_REQUESTER = "copyToRequester";

	/**
	 * Resource names resolved relative to this class's package by getResourceAsStream.
	 */
	private static String IBM_LOGO = "ibmLogo.png";
	private static String SIMPLE_SLC_TEMPLATE = "RequestTemplate.html";

	private EmailResource() {
	}

	/**
	 * Returns the finished HTML for rule and simple SLC requests, and an empty string for any
	 * other request type. The summary map is filled in place and handed to the map-based
	 * getRequestTemplate.
	 */
	public static String getRequestTemplate(Request request) {
		Map<String, String> userData = RequestUtil.getSummaryData(request);
		// Falls back to "User" only when there is no requester; a requester with a null name
		// yields null, which replaceValue later renders as an empty string.
		userData.put(REQUESTER, (request.getRequester() == null) ? "User" : escapeHtml(request.getRequester().getName()));

		// The configured web start host takes precedence; the local host address is only a
		// fallback, and a lookup failure is only logged.
		String host = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);
		if (host == null) {
			try {
				host = InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e) {
				log.error("Cannot get host ip address", e);
			}
		}
		String securePort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
		boolean isSecureConfigured = StringUtil.isPositiveInteger(securePort);
		String protocol = (isSecureConfigured) ? "https://" : "http://";
		String port = isSecureConfigured ? securePort : InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
		// Create links carry the request id plus a fragment that selects the SLC or rule screen;
		// the list links leave out the request id.
		String createSLCLink = protocol + host + ":" + port + "/sccwebclient/manage?requestId=" + request.getId() + "#simpleslc";
		String simpleSLCList = protocol + host + ":" + port + "/sccwebclient/manage#simpleslc";
		String createRuleLink = protocol + host + ":" + port + "/sccwebclient/manage?requestId=" + request.getId() + "#rule";
		String logoUrl = protocol + host + ":" + port + "/sccwebclient/images/ibmLogo.png";
		String ruleList = protocol + host + ":" + port + "/sccwebclient/manage#rule";

		// With no comments, the block is hidden and the placeholder is cleared; otherwise the
		// style is emptied so the block shows.
		if (request.getComments() == null || request.getComments().isEmpty()) {
			userData.put(COMMENT_STYLE, STYLE_COMMENT_HIDE);
			userData.put(COMMENTS, "");
		} else {
			userData.put(COMMENT_STYLE, "");
			userData.put(COMMENTS, escapeHtml(request.getComments()));
		}

		// Only the presence of this key matters: getTitleMap tests containsKey, and the
		// substitution loop skips it.
		if (request.getCopyEmail() != null && !request.getCopyEmail().isEmpty())
			userData.put(COPY_TO_REQUESTER, "yes");

		userData.put(LOGO_URL, logoUrl);

		if (request.isTypeRulerequest()) {
			Rule rule = RequestUtil.getRule(request);
			// A missing rule leaves NAME and DESCRIPTION mapped to null, so the template defaults
			// are not applied and replaceValue substitutes empty text.
			userData.put(NAME, escapeHtml(rule == null ? null : rule.getName()));
			userData.put(DESCRIPTION, escapeHtml(rule == null ? null : rule.getDescription()));
			userData.put(ENTITY_NAME, ENTITY_RULE);
			userData.put(LIST_URL, ruleList);
			userData.put(CREATE_URL, createRuleLink);

			// Event properties already named by a criteria parameter are dropped so the table
			// shows only extra data; for example, a criterion on "nodeId" removes the nodeId
			// property.
			List<EventProperty> eventData = RequestUtil.getEventData(request);
			if (rule != null) {
				RuleCriteria criteria = rule.getCriteria();
				Set<RuleCriteriaElement> elements = criteria.getElements();
				for (RuleCriteriaElement element : elements) {
					String param = element.getParameter();
					removeEventProperty(eventData, param);
				}
			}
			userData.put(EVENT_DATA_TABLE, createAdditionalParamTable(eventData));
			return getRequestTemplate(userData);
		} else if (request.isTypeSimpleSLCrequest()) {
			SLC slc = RequestUtil.getSLC(request);
			userData.put(NAME, escapeHtml(slc == null ? null : slc.getName()));
			userData.put(DESCRIPTION, escapeHtml(slc == null ? null : slc.getDescription()));
			userData.put(ENTITY_NAME, ENTITY_SIMPLE_SLC);
			userData.put(LIST_URL, simpleSLCList);
			userData.put(CREATE_URL, createSLCLink);

			// Same filtering as for rules, keyed by the property names of every milestone in the
			// SLC.
			List<EventProperty> eventData = RequestUtil.getEventData(request);
			if (slc != null) {
				Set<SLCMilestone> milestones = slc.getMilestones();
				for (SLCMilestone milestone : milestones) {
					Set<SLCMilestoneProperty> properties = milestone.getMilestoneProperties();
					for (SLCMilestoneProperty prop : properties) {
						removeEventProperty(eventData, prop.getName());
					}
				}
			}
			userData.put(EVENT_DATA_TABLE, createAdditionalParamTable(eventData));
			return getRequestTemplate(userData);
		} else {
			return "";
		}

	}

	/**
	 * Removes at most the first property whose key equals key, so later duplicates stay; a null
	 * key removes nothing. The removal happens after the loop so the list is not changed while it
	 * is iterated, and the caller's list must be mutable.
	 */
	protected static void removeEventProperty(List<EventProperty> props, String key) {
		EventProperty found = null;
		for (EventProperty prop : props) {
			if (prop.getKey().equals(key)) {
				found = prop;
				break;
			}
		}
		if (found != null)
			props.remove(found);
	}

	/**
	 * Returns an empty string for a null or empty list. Otherwise it sorts the caller's list in
	 * place by EventProperty's natural order and emits one row per property: a grey label cell,
	 * then a bold value cell. A null label or value becomes the text "null" through String.valueOf
	 * before escaping.
	 */
	protected static String createAdditionalParamTable(List<EventProperty> eventData) {
		StringBuffer sb = new StringBuffer();
		if (eventData != null && eventData.size() > 0) {
			Collections.sort(eventData);
			sb.append("<table>");

			for (EventProperty prop : eventData) {
				sb.append("<tr>");
				sb.append(
						"<td valign='top' style='padding-top: 10px; width: 350px; color: #4c4d53;'>"
								+ escapeHtml(String.valueOf(prop.getDisplay())) + "</td>");
				sb.append("<td valign='top' style='padding-top: 10px; padding-left: 20px; font-weight: bold;'>"
						+ escapeHtml(String.valueOf(prop.getValue())) + "</td>");
				sb.append("</tr>");
			}
			sb.append("</table>");
		}
		return sb.toString();
	}

	/**
	 * Reads the template again on each call and returns it unchanged when map is null. NAME and
	 * DESCRIPTION default to empty and DVG to "Global" only when the key is absent. An IOException
	 * yields an empty string, and placeholders with no map key stay in the output literally.
	 */
	protected static String getRequestTemplate(Map<String, String> map) {
		InputStream is = EmailResource.class.getResourceAsStream(SIMPLE_SLC_TEMPLATE);
		String template;
		try {
			template = CCStringUtil.readString(is);
			if (map != null) {
				if (!map.containsKey(NAME))
					map.put(NAME, "");
				if (!map.containsKey(DESCRIPTION))
					map.put(DESCRIPTION, "");
				if (!map.containsKey(DVG))
					map.put(DVG, "Global");

				// getTitleMap reads ENTITY_NAME and REQUESTER, so those keys must already be set;
				// the titles are added before the sections are composed.
				map.putAll(getTitleMap(map));
				map.put(WHAT, getWhatMonitor(map));
				map.put(WHEN, getWhenMonitor(map));
				map.put(ACTIONS, getAction(map));

				String value;
				for (String key : map.keySet()) {
					value = map.get(key);
					// COPY_TO_REQUESTER is only a flag, so its "yes" value is never written into
					// the template.
					if (key.equals(COPY_TO_REQUESTER))
						continue;
					template = replaceValue(template, key, value);
				}
			}
			return template;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Localizes every label, using the entity name and requester as message arguments. The
	 * copy-to-requester sentence is produced only when the flag key is present; otherwise it is
	 * empty so its placeholder clears.
	 */
	private static Map<String, String> getTitleMap(Map<String, String> map) {
		String entityName = map.get(ENTITY_NAME);
		String requester = map.get(REQUESTER);
		String copyRequester = "";

		if (map.containsKey(COPY_TO_REQUESTER)) {
			copyRequester = Messages._0_SELECTED_THE_OPTION_TO_BE_COPIED_ON_THIS_REQUEST.args(requester, entityName)
					.translate();
		}

		Map<String, String> res = new HashMap<String, String>();
		res.put(BUTTON_GOTO, Messages.GO_TO_0S.args(entityName).translate());
		res.put(BUTTON_CREATE_NEW, Messages.CREATE_A_NEW_0.args(entityName).translate());
		res.put(TITLE_COPY_REQUESTER, copyRequester);
		res.put(TITLE_DESC_PART_A, Messages._0_REQUESTS_THAT_YOU_CREATE_A_1_WITH_THE_ENCLOSED_VALUES.args(requester, entityName)
				.translate());
		res.put(TITLE_DESC_PART_B, Messages.TO_CREATE_A_NEW_0_FOR_THIS_REQUEST.args(entityName).translate());
		res.put(TITLE_DESC_PART_C,
				Messages.YOU_CAN_ALSO_COPY_AND_PASTE_THE_URL_INTO_YOUR_BROWSER_TO_ACCESS_THE_CREATE_A_NEW_0_SCREEN_PREPOPULATED_WITH_THE_VALUES_FROM_THIS_REQUEST
						.args(entityName).translate());
		res.put(TITLE_MAIL_TITLE, Messages.IBM_CONTROL_CENTER_REQUEST.translate());
		res.put(TITLE_REQUEST_NAME, Messages._0_REQUEST.args(entityName).translate());
		res.put(TITLE_EVENT_DATA, Messages.EVENT_DATA.translate());
		res.put(TITLE_COMMENT_FROM, Messages.COMMENTS_FROM_0.args(requester).translate());
		res.put(TITLE_ADDITIONAL_DATA, Messages.ADDITIONAL_EVENT_RELATED_DATA.translate());
		res.put(TITLE_NAME, UIMessages.NAME.translate());
		res.put(TITLE_DESC, UIMessages.DESCRIPTION.translate());
		res.put(TITLE_DVG, Messages.DATA_VISIBILITY_GROUP.translate());
		res.put(TITLE_WHAT_MONITOR, Messages.WHAT_DO_YOU_WANT_TO_MONITOR.translate());
		res.put(TITLE_WHEN_MONITOR, Messages.WHEN_DO_YOU_WANT_TO_MONITOR_IT.translate());
		res.put(TITLE_WHAT_ACTION, Messages.WHAT_ACTIONS_DO_YOU_WANT_TAKEN.translate());

		return res;
	}

	/**
	 * Joins the values of up to eight summary keys in this fixed order. "<br>" follows each
	 * present key except "nodeId": with questionType "Q" and nodeId "N" present the result is
	 * "Q<br>N", and with only questionType it is "Q<br>".
	 */
	private static String getWhatMonitor(Map<String, String> map) {
		StringBuffer buffer = new StringBuffer();
		String[] keys = { "questionType", "monitorSubType", "sourceFile", "destFile", "processName", "submitterId", "remoteNode",
				"nodeId" };
		for (int i = 0; i < keys.length; i++) {
			if (map.containsKey(keys[i])) {
				buffer.append(map.get(keys[i]));
				if (i != keys.length - 1)
					buffer.append("<br>");
			}
		}
		return buffer.toString();
	}

	/**
	 * Returns the schedule value, or an empty string when the key is absent.
	 */
	private static String getWhenMonitor(Map<String, String> map) {
		StringBuffer buffer = new StringBuffer();
		if (map.containsKey("schedule"))
			buffer.append(map.get("schedule"));
		return buffer.toString();
	}

	/**
	 * Any existAction value comes first with no separator, then the value for each Action.Type
	 * code found in the map, each followed by "<br>", in enum declaration order.
	 */
	private static String getAction(Map<String, String> map) {
		StringBuffer buffer = new StringBuffer();
		if (map.containsKey("existAction"))
			buffer.append(map.get("existAction"));

		for (Action.Type actionType : Action.Type.values()) {
			if (map.containsKey(actionType.getCode())) {
				buffer.append(map.get(actionType.getCode()));
				buffer.append("<br>");
			}
		}

		return buffer.toString();
	}

	/**
	 * The caller owns the returned stream; it is null when the resource is not on the classpath.
	 */
	public static InputStream getIBMLogo() {
		return EmailResource.class.getResourceAsStream(IBM_LOGO);
	}

	/**
	 * Replaces the five HTML-special characters with entities and returns null for null; for
	 * example "A&B<'c'>" becomes "A&amp;B&lt;&#39;c&#39;&gt;".
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces every occurrence of "${replaceVar}", with null treated as empty. For comments,
	 * newlines become "</br>" tags; the comments were escaped earlier, so only these inserted tags
	 * are live markup.
	 */
	private static String replaceValue(String content, String replaceVar, String replaceValue) {
		if (replaceValue == null)
			replaceValue = "";
		if (replaceVar.equals(COMMENTS)) {
			replaceValue = replaceValue.replace("\n", "</br>");
		}
		return content.replace("${" + replaceVar + "}", replaceValue);
	}
}
