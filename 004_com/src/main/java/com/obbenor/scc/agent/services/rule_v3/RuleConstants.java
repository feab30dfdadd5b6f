/*
 * Holds the element names used in rule XML, the slash-separated paths built from them under the
 * rule prefix, and the literal opening and closing tag strings for some of those elements. The
 * paths and tags are derived from the name constants, so changing a name such as EFFECTIVE_MATCH
 * or SERVER also changes every string built from it.
 */
package com.obbenor.scc.agent.services.rule_v3;

public class RuleConstants {

    public static final String RULE = "rule";
    /**
     * Evaluates to "/rule/" with slashes on both sides, so RULE_PREFIX + name needs no extra
     * separator, e.g. X_EVENT_TYPES becomes "/rule/eventTypes".
     */
    public static String RULE_PREFIX = "/"+RULE+"/";

    /* Base Rule Properties */
    public static final String PRIORITY = "priority";
    public static final String MATCH = "match";

    public static final String EFFECTIVE_MATCH = "effectiveMatch";
    /**
     * These give the literal tag text "<effectiveMatch>" and "</effectiveMatch>".
     */
    public static final String E_MATCH_BEGIN = "<"+EFFECTIVE_MATCH+">";
    public static final String E_MATCH_END = "</"+EFFECTIVE_MATCH+">";
    public static final String RULE_COULD_MATCH = "Rule could match";
    public static final String RULE_END = "</"+RULE+">";

    public static final String PRIORITY_BEGIN = "<"+PRIORITY+">";
    public static final String PRIORITY_END = "</"+PRIORITY+">";

    /**
     * The element names are "nodes" and "node" even though the constants are called SERVERS and
     * SERVER, so paths and tags built from them use "node".
     */
    public static final String SERVERS = "nodes";
    public static final String SERVER = "node";
    public static final String X_SERVERS = RULE_PREFIX + SERVERS;
    /**
     * Resolves to "/rule/nodes/node".
     */
    public static final String X_SERVER = X_SERVERS + "/" + SERVER;

    public static final String SERVER_GROUPS = "serverGroups";
    public static final String SERVER_GROUP = "serverGroup";
    public static final String X_SERVER_GROUPS = RULE_PREFIX + "/" + SERVER_GROUPS;
    public static final String X_SERVER_GROUP = X_SERVER_GROUPS + "/" + SERVER_GROUP;

    public static String SERVER_BEGIN = "<"+SERVER+">";
    public static String SERVER_END = "</"+SERVER+">";
    public static String ENABLED = "enabled";
    public static String ENABLED_BEGIN = "<"+ENABLED+">";
    public static String ENABLED_END = "</"+ENABLED+">";

    public static String SERVER_GROUP_BEGIN = "<"+SERVER_GROUP+">";
    public static String SERVER_GROUP_END = "</"+SERVER_GROUP+">";

    public static final String RULE_SCHEDULES = "ruleSchedules";
    public static final String RULE_SCHEDULE = "ruleSchedule";
    public static final String X_RULE_SCHEDULES = RULE_PREFIX + RULE_SCHEDULES;
    /**
     * Resolves to "/rule/ruleSchedules/ruleSchedule".
     */
    public static final String X_RULE_SCHEDULE = X_RULE_SCHEDULES + "/" + RULE_SCHEDULE;

    public static final String LINKED_RULE = "linkedRule";
    public static String LINKED_RULE_PREFIX = RULE_PREFIX +"/"+ LINKED_RULE +"/";
    public static String LINKED_RULE_PREFIX_1 = RULE_PREFIX +"/"+ LINKED_RULE;

    public static final String LINKED_RULE_BEGIN = "<"+ LINKED_RULE + ">";

    public static String RESOLUTION_TIMEOUT = "resolutionTimeout";
    public static String RESOLUTION_ACTIONID = "resolutionActionId";
    public static String NONRESOLUTION_ACTIONID = "nonResolutionActionId";

    public static final String EVENT_TYPES = "eventTypes";
    public static final String EVENT_TYPE = "eventType";
    public static final String X_EVENT_TYPES = RULE_PREFIX + EVENT_TYPES;
    public static final String X_EVENT_TYPE = X_EVENT_TYPES + "/" + EVENT_TYPE;
    /**
     * Has no rule prefix but starts with a slash, giving "/eventTypes/eventType".
     */
    public static final String X_LINKED_RULE_EVENT_TYPE = "/"+EVENT_TYPES+"/"+EVENT_TYPE;
    /**
     * Points at an eventType element directly under rule, "/rule/eventType", rather than inside an
     * eventTypes list.
     */
    public static final String X_SINGLE_EVENT_TYPE= RULE_PREFIX + EVENT_TYPE;

    public static final String MESSAGE_IDS = "messageIds";
    public static final String MESSAGE_ID = "messageId";
    public static final String X_MESSAGE_IDS = RULE_PREFIX + MESSAGE_IDS;
    public static final String X_MESSAGE_ID = X_MESSAGE_IDS + "/" + MESSAGE_ID;

    /**
     * Like X_LINKED_RULE_EVENT_TYPE, this carries no rule prefix: "/messageIds/messageId".
     */
    public static final String X_LINKED_RULE_MESSAGE_ID = "/"+MESSAGE_IDS+"/"+MESSAGE_ID;

}
