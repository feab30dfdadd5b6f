/*
 * Expands "&name;" placeholders in action text with values taken from one notification. A static
 * block builds the placeholder table once per class load from the rule service's substitution
 * variables. The constructor binds a notification and resolves its node's time zone.
 * getSubstitutedString then replaces each placeholder it finds, turning some raw fields into
 * readable forms. The hex helpers format return codes that fall outside the normal range.
 */
package com.obbenor.scc.agent.services.action;

import com.obbenor.component.common.EventList;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.DateUtil;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.management.ObjectName;

public class CommandBuilder {

	private SCCNotification sccNotif;

	private int amper;

	private int terminator;

	StringBuffer sb;

	private TimeZone tz;

	private static Logger log = Logger.Factory.getLogger("CommandBuilder");

	/**
	 * Maps each placeholder as written in text, such as "&returnCode;", to the bare notification
	 * element name; it is shared by all instances and filled only by the static block.
	 */
	private static Map variableNameToEventElementMap = new HashMap();

	static {
		// If the rule service throws SCCException, the error is logged and the map stays empty, so
		// substitution then leaves every string unchanged.
		RuleServiceMBean rs = SCCAgentContext.getRuleService();
		try {
			Properties props = rs.getSubstitutionVariables();
			Iterator itor = props.keySet().iterator();
			while (itor.hasNext()) {
				String var = (String) itor.next();				
				variableNameToEventElementMap.put("&" + var + ";", var);
			}
		} catch (SCCException e) {
			log.error("Unable to initialize variableNames: " + e.getMessage(),
					e);
		}
	}

	public CommandBuilder(SCCNotification sccn) {
		sccNotif = sccn;
		tz = getNodesTimeZone();
	}

	/**
	 * Starts from the agent's configured zone, or the JVM default when no agent instance exists,
	 * then prefers the zone reported by the node's MBean. Any failure in that lookup, including a
	 * missing agent or notification, is only logged, so the earlier zone is kept.
	 */
	private TimeZone getNodesTimeZone() {
		String timeZoneId;
		if (SCCAgent.getInstance() != null) {
			timeZoneId = SCCAgent.getConfiguredTimeZoneId();
		} else {
			timeZoneId = TimeZone.getDefault().getID();
		}
		TimeZone timeZone = CCTimeZones.getTimeZone(timeZoneId);
		try {
			String nodeId = sccNotif.getNodeID();
			ObjectName node = SCCAgent.getInstance()
					.getNodeServiceObjectName(nodeId);
			if (node != null) {
				timeZone = (TimeZone) SCCAgentContext.getMBeanServer().invoke(
						node, "getTimeZone", null, null);
			}
		} catch (Exception ignored) {
			log.warn(ignored);
		}
		return timeZone;
	}

	/**
	 * Returns the input unchanged when no notification is bound. Each known placeholder is looked
	 * for in the original text and every occurrence of it is replaced; a value that resolves to
	 * null becomes "Unavailable".
	 */
	public String getSubstitutedString(String oldString) {
		if (sccNotif == null) {
			return oldString;
		}
		// just get the substituted variables and replace them.
		String newString = oldString;
		Iterator itor = variableNameToEventElementMap.keySet().iterator();
		while (itor.hasNext()) {
			String variableName = (String) itor.next();
			String value = null;
			if (oldString.indexOf(variableName) > -1) {
				String elementName = (String) variableNameToEventElementMap
						.get(variableName);
				if (elementName.equals("nodeTypeDescr")) {
					try {
						// A numeric node type that the catalog accepts is shown by its catalog
						// name, otherwise as the number; a non-numeric value is used as stored.
						int nodeType = sccNotif.getIntVal("nodeType");
						value = (NodeTypesCatalog.isValid(nodeType) ? NodeTypesCatalog.nodeTypes[nodeType]
								: Integer.toString(nodeType));
					} catch (NumberFormatException nfe) {
						value = sccNotif
								.getString("nodeType");
					}
				} else if (elementName.equals("eventTypeDescr")) {
					try {
						int eventType = sccNotif.getIntVal("eventType");
						try {
							// If the event list cannot describe the type, the plain number is used
							// instead.
							value = EventList.getEventTypeDesc(eventType);
						} catch (Exception e) {
							value = Integer.toString(eventType);
						}
					} catch (NumberFormatException nfe) {
						value = sccNotif.getString("eventType");
					}
				} else if (elementName.equals("controlCenterName")) {
					value = (SCCAgentContext.getSCCAgent() != null ? SCCAgentContext
							.getSCCAgent().getName() : "CCenter");
				} else {
					// Elements listed in DVG_ELEMENTS are read for the notification's current dvg
					// rather than directly.
					if (SCCNotification.DVG_ELEMENTS.contains(elementName)) {
						value = sccNotif.getString(elementName, sccNotif
								.getCurrentDvg());
					} else {
						value = sccNotif.getString(elementName);
						if (elementName.equals("returnCode")) {
							try {
								int i = Integer.parseInt(value);
								// Codes outside 0..4095 also get their 32-bit hex form, e.g. -1
								// becomes "-1 (X'FFFFFFFF')" and 5000 becomes "5000
								// (X'00001388')".
								if (i < 0 || i > 4095) {
									value += " (" + getToHex(i) + ")";
								}
							} catch (NumberFormatException e) {
								// not numeric; keep the value as it is
							}
						}
					}
					// Shows the time in the node's zone followed by GMT in parentheses; if parsing
					// or formatting fails, the raw stored string is used.
					if (elementName.equals("dateTime") && tz != null) {
						DateFormat df = SCCNotification.getDateFormat();
						try {
							Date date = df.parse(value);
							value = DateUtil.formatAsLocal(date, tz) + " (";
							value += DateUtil.formatAsGMT(date) + ")";
						} catch (Exception ex) {
							value = sccNotif.getString("dateTime");
						}
					}

				}
				if (null != value) {
					newString = newString.replace(variableName, value);
				} else {
					newString = newString.replace(variableName, "Unavailable");
				}
			}
		}
		return newString;
	}

	/**
	 * Return the hex number for the given 32-bit number
	 */
	public static String getToHex(int i) {
		// For each byte, from the highest, append its two hex digits
		String res = "X'";
		// Each pass shifts byte y to the top and the unsigned shift brings it down as 0..255; for
		// 4096 the bytes are 00, 00, 10, 00, giving X'00001000'.
		for (int y = 0; y < 4; y++) {
			int x = (i << 8 * y) >>> 24;
			res += getHex(x);
		}
		res += "'";
		return res;
	}

	/**
	 * Return the two hex digits for the given byte value
	 */
	public static String getHex(int x) {
		// Expects 0..255: the quotient is the high nibble and the remainder the low one, so 26
		// gives 1 and 10, which print as "1A".
		int l = x / 16;
		int r = x % 16;
		return (getHexC(l) + getHexC(r));
	}

	/**
	 * Convert decimal to single hex character
	 */
	public static String getHexC(int lr) {
		// Values 0..9 fall to the default and print as their digit; any other value outside 10..15
		// also prints as its decimal text.
		switch (lr) {
		case 10:
			return "A";
		case 11:
			return "B";
		case 12:
			return "C";
		case 13:
			return "D";
		case 14:
			return "E";
		case 15:
			return "F";
		default:
			return lr + "";
		}
	}

}
