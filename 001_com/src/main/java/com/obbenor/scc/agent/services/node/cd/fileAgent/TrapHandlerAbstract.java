/*
 * Gives every file agent trap handler a shared way to start a notification: subclasses implement
 * handleTrap, call createInitialNotification with their own event type, and then set the node,
 * message and return-code fields for their kind of trap. The base notification carries the trap's
 * timestamp and uses the agent name as both component id and agent id. It also holds a copy of
 * every raw key/value pair from the trap.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.scc.common.NodeServiceException;

import java.util.Date;
import java.util.Iterator;

public abstract class TrapHandlerAbstract implements TrapHandler {

    public abstract FileAgentNodeNotification handleTrap(
            FileAgentService fileAgentService, FileAgentTrap fileAgentTrap,
            String serverID) throws NodeServiceException;

    protected FileAgentNodeNotification createInitialNotification(
            FileAgentService fileAgentService,
            String serverID, FileAgentTrap fileAgentTrap, String eventType) {
        Date time = fileAgentTrap.getDateTime();

        FileAgentNodeNotification notif = new FileAgentNodeNotification(fileAgentService, time);
        
        // Populate the default values
        notif.setEventType(eventType);
        notif.setComponentId(fileAgentTrap.getFileAgentName());

        // Populate non-default values
        notif.setFileAgentID(fileAgentTrap.getFileAgentName());

        addInRawTrapElements(notif, fileAgentTrap);

        return notif;
    }

    /**
     * Each trap value is stored in its toString form under its original key, so every value in the
     * trap map must be non-null.
     */
    protected void addInRawTrapElements(FileAgentNodeNotification notif,
            FileAgentTrap fileAgentTrap) {
        // Add in all the elements from the CDFA if the user wants to use them.
        Iterator itor = fileAgentTrap.getTrapKeyValues().keySet().iterator();
        while (itor.hasNext()) {
            Object key = itor.next();
            notif.setAttribute(key, fileAgentTrap.getTrapKeyValues().get(key).toString());
        }
    }

}
