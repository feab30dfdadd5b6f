/*
 * Base for trap handlers: createInitialNotification builds the part every notification shares
 * (trap time, event type, file agent ID and each raw trap key/value), which subclasses then fill
 * in with their own fields.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.scc.common.NodeServiceException;
import com.sun.management.snmp.SnmpValue;

import java.util.Date;
import java.util.Iterator;

public abstract class TrapHandlerAbstract implements TrapHandler
{
	public abstract FileAgentNodeNotification handleTrap(FileAgentService fileAgentService, FileAgentTrap fileAgentTrap, String serverID)
			throws NodeServiceException;

	protected FileAgentNodeNotification createInitialNotification(FileAgentService fileAgentService, FileAgentTrap fileAgentTrap, String eventType)
	{
        Date time = fileAgentTrap.getDateTime();
        FileAgentNodeNotification notif= new FileAgentNodeNotification(fileAgentService, time);
        notif.setEventType(eventType);
        notif.setFileAgentID(fileAgentTrap.getFileAgentName());
        addInRawTrapElements(notif, fileAgentTrap);
        return notif;
    }

	protected void addInRawTrapElements(FileAgentNodeNotification notif, FileAgentTrap fileAgentTrap)
	{
		// add the unique values of the raw log message
        Iterator itor = fileAgentTrap.getTrapKeyValues().keySet().iterator();   
        while (itor.hasNext())
        {
            Object key = itor.next();
            // Each value must be an SnmpValue or the cast throws ClassCastException; it is stored
            // in string form under the same key, so an empty map adds no attributes.
            notif.setAttribute(key, ((SnmpValue) fileAgentTrap.getTrapKeyValues().get(key)).toString());
        }
    }
}
