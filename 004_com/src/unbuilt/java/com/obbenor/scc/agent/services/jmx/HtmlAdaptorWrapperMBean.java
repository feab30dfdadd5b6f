/*
 * Management interface that adds HTML adaptor start and stop operations to IBasicService.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.scc.common.interfaces.IBasicService;

public interface HtmlAdaptorWrapperMBean extends IBasicService {

	public void startAdaptor();

	public void stopAdaptor();
	
}
