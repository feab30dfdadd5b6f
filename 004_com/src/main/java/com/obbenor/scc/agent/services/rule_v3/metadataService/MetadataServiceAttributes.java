package com.obbenor.scc.agent.services.rule_v3.metadataService;

import com.obbenor.scc.agent.interfaces.ServiceAttributes;

/**
 * Both keys are absolute paths under /service, holding the pool size and the queue limit.
 */
public interface MetadataServiceAttributes extends ServiceAttributes {

	/**
	 * The thread pool size used to process actions
	 */
	public static final String THREAD_POOL_SIZE = "/service/threadPoolSize";

	/**
	 * The max size of the event queue
	 */
	public static final String EVENT_QUEUE_SIZE = "/service/eventQueueSize";

}
