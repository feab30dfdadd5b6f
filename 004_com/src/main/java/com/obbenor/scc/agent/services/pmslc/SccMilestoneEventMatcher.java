/*
 * Filters milestone events by server before the inherited milestone matching runs. If the server
 * list given at construction is non-empty, an event must be an EventNotification whose "nodeId"
 * attribute is in that list, or matches returns false without calling the superclass. Only events
 * that pass this check reach super.matches. With an empty list the server check is skipped and
 * every object goes straight to the superclass.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.group.MilestoneEventMatcher;
import com.obbenor.component.slc.group.SlcPropertyCollection;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SccMilestoneEventMatcher extends MilestoneEventMatcher
{
    private List serverGroupServers;
    private boolean serverGroupsDefined;

    private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");

    public SccMilestoneEventMatcher (SlcPropertyCollection properties, List serverGroupServers)
    {
        super(properties);
        this.serverGroupServers = serverGroupServers;
        // Computed once here: an empty list turns the server filter off for the life of the
        // matcher, and a null list throws NullPointerException from size().
        this.serverGroupsDefined = serverGroupServers.size() > 0;
    }

    @Override
    public boolean matches(Object object)
    {
        if (serverGroupsDefined)
        {
            // The type check applies only while server filtering is on; with no servers defined,
            // any object is handed to the superclass unchecked.
            if (!(object instanceof EventNotification))
                throw new IllegalArgumentException("Notification must be instance of EventNotification");
        
            EventNotification event = (EventNotification) object;
            Map eventProperties = event.getAttributes();
            String serverId = (String) eventProperties.get("nodeId");
            if (slcLogger.isDebug())
            {
                slcLogger.debug("SccMilestoneEventMatcher matching serverGroupServers");
                slcLogger.debug("Event nodeId = |" + (serverId == null ? "null" : serverId) + "|  serverGroupServers value is " + Arrays.toString(serverGroupServers.toArray()));
            }
            // A missing nodeId is rejected the same way as an unlisted one; e.g. with servers
            // ["s1","s2"], nodeId "s3" or no nodeId returns false, while "s1" falls through to the
            // superclass.
            if (serverId == null || !serverGroupServers.contains(serverId))
            {
                if (slcLogger.isDebug())
                    slcLogger.debug("nodeId not in serverGroupServers, match is false");
                return false;
            }
            else
            {
                if (slcLogger.isDebug())
                    slcLogger.debug("nodeId is in serverGroupServers, so far match is true");
            }               
        }
        return super.matches(object);
    }
}
