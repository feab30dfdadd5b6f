/*
 * Management interface that the remote proxy invokes on the HTML adaptor wrapper: login setup,
 * start and stop, plus direct login add and remove.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.scc.common.interfaces.IBasicService;
import com.sun.jdmk.comm.AuthInfo;

public interface HtmlAdaptorWrapperMBean extends IBasicService
{
	public String startAdaptor();
	public void stopAdaptor();
    public void addAuthInfo(AuthInfo authInfo);
    public void removeAuthInfo(AuthInfo autnInfo);
    public void setAuthInfo(String userName, String password);
}
