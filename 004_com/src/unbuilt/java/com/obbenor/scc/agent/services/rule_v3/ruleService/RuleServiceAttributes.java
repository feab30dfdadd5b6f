/*
 * Names two service attributes, thread pool size and event queue size, as paths under "/service".
 */
package com.obbenor.scc.agent.services.rule_v3.ruleService;

import com.obbenor.scc.agent.interfaces.ServiceAttributes;

public interface RuleServiceAttributes extends ServiceAttributes {

    // Attribute names
    
	final String THREAD_POOL_SIZE = "/service/threadPoolSize";
	final String EVENT_QUEUE_SIZE = "/service/eventQueueSize";
}
