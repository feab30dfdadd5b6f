/*
 * Management interface for the recovery service; it adds nothing to IBasicService.
 */
package com.obbenor.scc.agent.services.recovery;

import com.obbenor.scc.common.interfaces.IBasicService;

public abstract interface RecoveryMBean extends IBasicService
{
}
