/*
 * Marker MBean interface that adds nothing to the operations it inherits from SCCAgentMBean.
 */
package com.obbenor.scc.agent;

public interface DesignerMBean  extends SCCAgentMBean {
}
