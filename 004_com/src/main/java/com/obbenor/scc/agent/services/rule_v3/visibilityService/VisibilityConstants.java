package com.obbenor.scc.agent.services.rule_v3.visibilityService;

/**
 * Constants for support data visibility
 */
public class VisibilityConstants {

	/*****************************************************************************************
	 * Document nodes
	 *****************************************************************************************/
	/** Root level XML node */
	public static final String DVG = "dataVisibilityGroup";
	/**
	 * Xpath to visibility
	 */
	public static String VISIBILITY_PREFIX = "/" + DVG + "/";
	/**
	 * End value for cases where it is not an xml schema
	 */
	public static final String VISIBILITY_END = "</" + DVG + ">";

	/**
	 * ID, DESC and MATCH serve both as root paths after VISIBILITY_PREFIX and as child names under
	 * a criteria node.
	 */
	public static final String ID = "id";
	/** Root level criteria node */
	public static final String CRITERIAS = "visibilityCriteriaList";
	/**
	 * X_CRITERIAS joins VISIBILITY_PREFIX, which already ends in "/", with another "/". This gives
	 * "/dataVisibilityGroup//visibilityCriteriaList", whose "//" matches the list at any depth
	 * under the root.
	 */
	public static final String CRITERIA = "visibilityCriteria";
	/**
	 * Xpath to visibility critierias
	 */
	public static final String X_CRITERIAS = VISIBILITY_PREFIX + "/" + CRITERIAS;
	/**
	 * Xpath to visibility critieria
	 */
	public static final String X_CRITERIA = X_CRITERIAS + "/" + CRITERIA;
	public static final String DESC = "desc";
	public static final String MATCH = "match";
	/**
	 * Next node, must be added to criteria node.
	 */
	public static final String EFFECTIVE_MATCH = "effectiveMatch";
	/**
	 * Begin and end tag for effectiveMatch node.
	 */
	public static final String E_MATCH_BEGIN = "<" + EFFECTIVE_MATCH + ">";
	public static final String E_MATCH_END = "</" + EFFECTIVE_MATCH + ">";

	public static final String SERVERS = "nodes";
	public static final String SERVER = "node";
	/**
	 * X_SERVER, X_SERVER_GROUP and X_EVENT_TYPE are relative, e.g. "nodes/node", and are evaluated
	 * against each criteria node, not the document root.
	 */
	public static final String X_SERVER = SERVERS + "/" + SERVER;

	public static final String SERVER_GROUPS = "serverGroups";
	public static final String SERVER_GROUP = "serverGroup";
	public static final String X_SERVER_GROUP = SERVER_GROUPS + "/" + SERVER_GROUP;

	/**
	 * These tag strings have the same "<node>"…"</node>" form that deleteElement builds for its
	 * text-level removal.
	 */
	public static String SERVER_BEGIN = "<" + SERVER + ">";
	public static String SERVER_END = "</" + SERVER + ">";
	public static String SERVER_GROUP_BEGIN = "<" + SERVER_GROUP + ">";
	public static String SERVER_GROUP_END = "</" + SERVER_GROUP + ">";

	public static final String EVENT_TYPES = "eventTypes";
	public static final String EVENT_TYPE = "eventType";
	public static final String X_EVENT_TYPE = EVENT_TYPES + "/" + EVENT_TYPE;

}
