/*
 * Configuration for one node that adds a listener host and port, heartbeat-expiry and shunned-node
 * timeouts in seconds, and a server time zone to the shared node attributes. Both constructors
 * defer to the base class, one with no arguments and one from XML, so the added fields start at
 * zero or null until their setters run. Equality looks at the listener and node identity values
 * and ignores the timeouts and time zone.
 */
package com.obbenor.scc.agent.services.node.ce.os390;

import com.obbenor.scc.agent.services.node.ce.CENodeAttributes;
import com.obbenor.scc.common.SCCException;

public class CE_OS390NodeAttributes extends CENodeAttributes {
    
    private int heartbeatExpiredSec;
    private int shunnedNodeTimeoutSec;
    
    // Listener information
    private String listenerHostName;
    private int listenerPort;
    
    // Server time zone id
    private String serverTimeZoneId = null; 
    
    public CE_OS390NodeAttributes() throws SCCException {
        super();
    }
    
    public CE_OS390NodeAttributes(String xml) throws SCCException {
        super(xml);
    }
    
    public int getListenerPort() {
        return this.listenerPort;
    }
    
    public void setListenerPort(int listenerPort) {
        this.listenerPort = listenerPort;
    }
    
    public String getListenerHostName() {
        return this.listenerHostName;
    }
    
    public void setServerTimeZoneId(String id) {
        this.serverTimeZoneId = id;
    }
    
    /**
     * Replaces the base class's time zone with the one given to setServerTimeZoneId, so this
     * returns null until that setter has run.
     */
    @Override
    public String getTimeZoneId() {
        return this.serverTimeZoneId;
    }
    
    public void setListenerHostName(String listenerHostname) {
        this.listenerHostName = listenerHostname;
    }
    
    public int getHeartbeatExpiredSec() {
        return this.heartbeatExpiredSec;
    }
    
    public void setHeartbeatExpiredSec(int heartbeatExpiredSec) {
        this.heartbeatExpiredSec = heartbeatExpiredSec;
    }
    
    public int getShunnedNodeTimeoutSec() {
        return this.shunnedNodeTimeoutSec;
    }
    
    public void setShunnedNodeTimeoutSec(int shunnedNodeTimeoutSec) {
        this.shunnedNodeTimeoutSec = shunnedNodeTimeoutSec;
    }
    
    @Override
    public boolean equals(Object configBean) {

        if (configBean == null  || !(configBean instanceof CE_OS390NodeAttributes)) {
            return false;
        }

        // Compare objects.
        CE_OS390NodeAttributes ceConfigBean = (CE_OS390NodeAttributes) configBean;
        // Passes when both references are the same object, including both null; otherwise a null
        // or different listener host on the other object makes them unequal.
        if (ceConfigBean.getListenerHostName() != listenerHostName &&
                (ceConfigBean.getListenerHostName() == null
                        || !ceConfigBean.getListenerHostName().equals(this.listenerHostName))) {
            return false;
        } else if (!ceConfigBean.getServiceClass().equals(this.getServiceClass())) {
            return false;
        } else if (!ceConfigBean.getServiceId().equals(this.getServiceId())) {
            return false;
        } else if (!ceConfigBean.getHostName().equals(this.getHostName())) {
            return false;
        } else if (ceConfigBean.getListenerPort() != this.getListenerPort()) {
            return false;
        } else {
            return true;
        }
    }
}
