/*
 * Management interface for the secure connector wrapper, with the same operations as the plain
 * one.
 */
package com.obbenor.scc.agent.services.jmx;

public interface HttpSecureConnectorWrapperMBean extends HttpConnectorWrapperMBean {

}
