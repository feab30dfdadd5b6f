/*
 * Constants for the rule service: slash-separated attribute paths for its thread pool and event
 * queue sizes, and the field names and values of status change events passed to it through the
 * agent.
 */
package com.obbenor.scc.agent.services.rule_v3.ruleService;

import com.obbenor.scc.agent.interfaces.ServiceAttributes;

/**
 * Interface that defined all the attributes for Rule service.
 * 
 * 
 */

public interface RuleServiceAttributes extends ServiceAttributes {
	/**
	 * Attributes DOT path name.
	 */
	public static final String THREAD_POOL_SIZE = "/service/threadPoolSize";
	public static final String EVENT_QUEUE_SIZE = "/service/eventQueueSize";
    /**
     * Event passed to rule service through agent
     */
    public static final String STATUS_CHANGE_EVENT = "statusChangeEvent";
    /**
     * These are the keys read from a statusChangeEvent; the type and state keys take the values
     * below.
     */
    public static final String STATUS_CHANGE_MESSAGE_ID = "messageID";
    public static final String STATUS_CHANGE_ACTION = "action";
    public static final String STATUS_CHANGE_RULE_NAME = "ruleName";
    public static final String STATUS_CHANGE_TYPE = "type";
    public static final String STATUS_CHANGE_STATE = "state";
    
    public static final String STATUS_CHANGE_TYPE_SERVER = "server";
    public static final String STATUS_CHANGE_TYPE_DAEMON = "daemon";
    public static final String STATUS_CHANGE_TYPE_ADAPTER = "adapter";
    
    /**
     * States are numeric strings, so compare them with equals, not as integers.
     */
    public static final String STATUS_CHANGE_STATE_STARTED = "0";
    public static final String STATUS_CHANGE_STATE_STOPPED = "1";
    public static final String STATUS_CHANGE_STATE_WARNING = "3";
    
    

}
