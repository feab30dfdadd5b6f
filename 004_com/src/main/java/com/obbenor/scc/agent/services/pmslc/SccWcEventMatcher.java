package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.group.SlcPropertyCollection;
import com.obbenor.component.slc.group.WildcardEventMatcher;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Wildcard matcher that adds a server-group check ahead of the inherited property match.
 */
public class SccWcEventMatcher extends WildcardEventMatcher {
    private List serverGroupServers; 
    private boolean serverGroupsDefined;
    private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");

    public SccWcEventMatcher(SlcPropertyCollection properties, List serverGroupServers) {
        super(properties);
        this.serverGroupServers = serverGroupServers;
        // The flag is fixed at construction, and a null list throws NullPointerException here. The
        // list is held by reference, so contains() later sees changes to its contents, but the
        // flag does not change.
        this.serverGroupsDefined = (serverGroupServers.size() > 0);
    }

    /**
     * Returns true if the supplied EventNotification matches the WildcardSlcGroup.
     * Most properties are just wildcards that are directly matched, but serverGroups 
     * provide extra layer of filter where the event's node must be in the server group list.
     * @param object the EventNotification to test
     */
    public boolean matches(Object object) {
        // With no server groups, any object goes straight to the inherited match, and the
        // EventNotification type check is skipped.
        if (serverGroupsDefined) {
            if (!(object instanceof EventNotification)) {
                throw new IllegalArgumentException("Notification must be instance of EventNotification");
            }
            EventNotification event = (EventNotification) object;
            Map eventProperties = event.getAttributes();
            
            String serverId = (String)eventProperties.get("nodeId");

            if (slcLogger.isDebug()) {
                slcLogger.debug("SccWcEventMatcher matching serverGroupServers");
                slcLogger.debug("Event nodeId = |" + (serverId == null ?  "null" : serverId) +
                                "|  serverGroupServers value is " + Arrays.toString( serverGroupServers.toArray() ));
            }
            
            // When server groups are defined, an event with no nodeId attribute never matches,
            // whatever its other properties.
            if (serverId == null || !serverGroupServers.contains(serverId)) {
                return false;
            }
        }
        
        return super.matches(object); 
    }

}
