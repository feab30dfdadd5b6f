/*
 * Models one server node. Scalar values such as id, type and status are kept in the inherited
 * attributes map under fixed keys, while the process lists, alert lists, adapters, daemons and
 * health are held in separate fields. setStatus and changed broadcast an OBJECT_CHANGED event.
 * Apart from setHealth, the other setters only store their value. A static table maps type names
 * to number strings, and getNodeTypeName reads that table in reverse.
 */
package com.obbenor.scc.client.web.client.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CCWNode extends CCWObject {

    /**
     * Each list starts empty and non-null. The setters replace the list object itself, and the
     * getters return these same objects rather than copies.
     */
    CCWOrderedList active = new CCWOrderedList();
    CCWOrderedList completed = new CCWOrderedList();
    CCWOrderedList activeAlerts = new CCWOrderedList();
    CCWOrderedList handledAlerts = new CCWOrderedList();
    
    CCWOrderedList gisAdapters = new CCWOrderedList();
    
    CCWOrderedList ceDaemons = new CCWOrderedList();
    
    ArrayList completedProcs = new ArrayList();
    CCWServerHealth health = new CCWServerHealth();
    
    /**
     * Shared by all nodes: keys are type names and values are number strings, so for example "GIS"
     * maps to "3".
     */
    protected  static HashMap nodeTypeNumberLookup = new HashMap();
    static {
    	nodeTypeNumberLookup.put("CC", "0");
    	nodeTypeNumberLookup.put("CD", "1");
    	nodeTypeNumberLookup.put("CE", "2");
    	nodeTypeNumberLookup.put("GIS", "3");
    	nodeTypeNumberLookup.put("FTP", "4");
    }
     
    /**
     * Returns the node type name for a node type number, or the number
     * itself if it is unknown.
     * @param nodeTypeNumber
     * @return String nodeTypeName
     */
    public static String getNodeTypeName(String nodeTypeNumber) {
    	Iterator it;
    	String nodeType, type, number;
    	
    	// The assert runs only when assertions are enabled, but a null argument still fails with
    	// NullPointerException at the equals call below.
    	assert(nodeTypeNumber != null);
    	nodeType = nodeTypeNumber;
    	// Does a reverse lookup by scanning every entry: "3" yields "GIS", and an unmatched value
    	// such as "9" is returned unchanged. The values are distinct, so at most one entry
    	// matches.
    	for(it = nodeTypeNumberLookup.keySet().iterator(); it.hasNext();) {
    		type = (String) it.next();
    		number = (String)nodeTypeNumberLookup.get(type);
    		if(nodeTypeNumber.equals(number)) nodeType = type;
    	}
    	
    	return nodeType;
    }
    
    public CCWNode() {
    	// placeholder entry in completed procs
    	completedProcs.add(new CCWProcess());
    }

    public void setAttributes(HashMap attribs) {
        if (attribs != null) {
            // Removing "protocolList" first makes it disappear when the new map lacks it, while
            // any other key missing from attribs keeps its old value. A null map changes nothing.
            attributes.remove("protocolList");
            attributes.putAll(attribs);
        }
    }
    
    /**
     * Returns if this is a SNMP enabled node or not
     * @return boolean
     */
    public boolean isSNMPNode() {
    	String listner = getAttribute("listenerPort");
    	// The node counts as SNMP-enabled only when "listenerPort" is present and non-empty.
    	if (listner != null && !listner.equals("")) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
	/**
	 * Broadcasts OBJECT_CHANGED on request, covering changes that the setters do not announce
	 * themselves.
	 */
	public void changed() {
		broadcast(new CCWEvent(this, CCWEvent.OBJECT_CHANGED));
	}    
    
    public String getId() {
        return (String) attributes.get("serviceId");
    }

    public void setId(String id) {
        attributes.put("serviceId", id);
    }

    public String getType() {
        return (String) attributes.get("_type");
    }

    public void setType(String type) {
        attributes.put("_type", type);
    }

    public String getStatus() {
        return (String) attributes.get("_status");
    }

    public void setStatus(String status) {

        // The value is stored before the broadcast, so a listener that calls getStatus sees the
        // new value.
        attributes.put("_status", status);
        broadcast (new CCWEvent(this, CCWEvent.OBJECT_CHANGED));
    }

    /**
     * Returns the stored string, not a boolean, and null when the key is absent.
     */
    public String hasBeenContacted() {
        return (String)attributes.get("hasBeenContacted");
    }

    public void setHasBeenContacted(String hasBeenContacted) {
        attributes.put("hasBeenContacted", hasBeenContacted);
    }

    public String getLicenseError() {
        return (String)attributes.get("licenseError");
    }

	public void setLicenseError(String licenseError) {
		attributes.put("licenseError", licenseError);
	}

	public String getLogonError() {
		return (String)attributes.get("logonError");
	}

	public void setLogonError(String logonError) {
		attributes.put("logonError", logonError);
	}

	public String getExecProcesses() {
		return (String)attributes.get("execProcesses");
	}

	public void setExecProcesses(String execProcesses) {
		attributes.put("execProcesses", execProcesses);
	}

	public String getIconKey() {
	    return (String)attributes.get("iconKey");
	}

	public void setIconKey(String iconKey) {
	    attributes.put("iconKey", iconKey);
	}

	public String getActivityLoadIcon() {
	    return (String)attributes.get("activityLoadIcon");
	}

	public void setActivityLoadIcon(String activityLoadIcon) {
	    attributes.put("activityLoadIcon", activityLoadIcon);
	}

	public String getMaxProcessValue() {
	    return (String)attributes.get("maxProcessValue");
	}

	public void setMaxProcessValue(String maxProcessValue) {
	    attributes.put("maxProcessValue", maxProcessValue);
	}

	public CCWOrderedList getActive() {
		return active;
	}
	
	public void setActive(CCWOrderedList active) {
		this.active = active;
	}
	
	public CCWOrderedList getCompleted() {
		return completed;
	}
	
	public void setCompleted(CCWOrderedList completed) {
		this.completed = completed;
	}
	
	public CCWOrderedList getActiveAlerts() {
		return activeAlerts;
	}
	
	public void setActiveAlerts(CCWOrderedList activeAlerts) {
		this.activeAlerts = activeAlerts;
	}
	
	public CCWOrderedList getHandledAlerts() {
		return handledAlerts;
	}
	
	public void setHandledAlerts(CCWOrderedList handledAlerts) {
		this.handledAlerts = handledAlerts;
	}
	
	public CCWOrderedList getGisAdapters() {
		return gisAdapters;
	}
	
	public void setGisAdapters(CCWOrderedList gisAdapters) {
		this.gisAdapters = gisAdapters;
	}

	public CCWOrderedList getCeDaemons() {
		return ceDaemons;
	}
	
	public void setCeDaemons(CCWOrderedList ceDaemons) {
		this.ceDaemons = ceDaemons;
	}
	
	public CCWServerHealth getHealth() {
		return health;
	}

	public void setHealth(CCWServerHealth health) {
		this.health = health;
		// health must be non-null, because its changed method is called right after the field is
		// replaced.
		this.health.changed();
	}


}
