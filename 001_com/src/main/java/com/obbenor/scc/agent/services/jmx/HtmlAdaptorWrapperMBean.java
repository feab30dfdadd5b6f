package com.obbenor.scc.agent.services.jmx;

import com.obbenor.scc.common.interfaces.IBasicService;
import com.sun.jdmk.comm.AuthInfo;

/**
 * Management interface of the HTML adaptor wrapper.
 * 
 *
 */
public interface HtmlAdaptorWrapperMBean extends IBasicService {

	/**
	 * Starts the adaptor
	 */
	public void startAdaptor();
	
	/**
	 * Stops the adaptor
	 */
	public void stopAdaptor();

	/**
	 * Credentials are added to or removed from the wrapped HTML adaptor's user authentication.
	 */
	public void addAuthInfo(AuthInfo authInfo);

    public void removeAuthInfo(AuthInfo authInfo);


    
    
}
