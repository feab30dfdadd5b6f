/*
 * Management interface that adds setESMList, taking a raw Map, to the basic service contract.
 */
package com.obbenor.scc.agent.services.action;

import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.Map;

public interface TrapServiceMBean extends IBasicService {

	public void setESMList(Map ipAddressPortMap);

}
