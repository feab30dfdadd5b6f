package com.obbenor.scc.agent.services.seas;

import com.obbenor.scc.common.interfaces.IBasicService;

/**
 * Under JMX standard MBean naming, this is the management interface of SeasService: it checks a
 * user's credentials against the external authentication server.
 */
public interface SeasServiceMBean extends IBasicService {

    boolean isValid(String userId, String password);
}
