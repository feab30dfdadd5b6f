package com.ibm.admincenter.web;

import com.obbenor.scc.common.interfaces.IBasicService;

/**
 * The Web Container service interface exposed to JMX API
 */
public interface WebContainerServiceMBean extends IBasicService {
}
