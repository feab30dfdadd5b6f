/*
 * Tracks the live state of one file agent seen through its server: status, node type, time zone
 * data index, trap and submit times, and a cache of activity event XML stored under event ids.
 * getFileAgentComponent turns this state into a FileAgentComponent snapshot carrying the server's
 * id. setStatus also resets the submit-time fields, so it drives the timing state. Only name,
 * status and nodeType are serialized; after deserialization every transient field, including the
 * cache and server, is null.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.ibm.cc.model.Server;
import com.ibm.cc.model.generated.ServerComponent;
import com.ibm.cc.util.StringUtil;
import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.SCCNotification;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

public class FileAgentNode implements Serializable
{
    private static final long serialVersionUID = -661244431087430261L;
    
    private transient Date lastTrapReceivedTime = null;
    private transient Date lastSubmitTime = null;
    /**
     * Starts at construction time and follows every non-null submit time. It resets to now
     * whenever the status becomes ACTIVE, so it outlives the clearing of lastSubmitTime.
     */
    private transient Date workingLastSubmitTime = new Date();
    private transient Date lastNodeUpTime = new Date();
    
    private String name;
    private String status;
    private String nodeType;
    // Time Zone Data Index
    private transient Long tzdi;
    private transient BoundedMap activityCache;
    private transient Date activityCacheUpdatedTime;
    // So we can use the server table values in the FileAgentComponent 
    private transient Server server;
    
    public FileAgentNode(Server server, String name, int activityCacheSize)
    {
        this.name = name;
        this.server = server;
        setStatus(ServerComponent.Status.UNKNOWN.getCode());
        this.activityCache = new BoundedMap(activityCacheSize);
    }
    
	public FileAgentNode(Server server, String name, String nodeType, Long tzdi,
			int activityCacheSize, long heartbeatReceivedTime)
    {
        // The delegated constructor first sets status UNKNOWN. Switching to ACTIVE afterwards
        // resets the working submit and node-up times to now, and then the heartbeat time is
        // recorded as the last trap.
        this(server, name, activityCacheSize);
        this.nodeType = nodeType;
        this.tzdi = tzdi;
        setStatus(ServerComponent.Status.ACTIVE.getCode());
        updateLastTrapReceivedTime(heartbeatReceivedTime);
    }
    
    public FileAgentComponent getFileAgentComponent()
    {
    	// The trap time becomes the last communication and the tzdi becomes the UTC offset. server
    	// must be non-null here because its id is read.
    	FileAgentComponent sc = new FileAgentComponent(getName(), getLastTrapReceivedTime(),
    			getLastSubmitTime(), getTzdi(), getStatus(), server.getId());
        return sc;
    }

    public Date getLastTrapReceivedTime()
    {
        return lastTrapReceivedTime;
    }
    
    public void updateLastTrapReceivedTime(long time)
    {
        this.lastTrapReceivedTime = new Date(time);
    }

    public Date getLastNodeUpTime()
    {
        return lastNodeUpTime;
    }

    public void setLastNodeUpTime(Date lastNodeUpTime)
    {
        this.lastNodeUpTime = lastNodeUpTime;
    }
    
    public void setActivityCacheUpdatedTime(Date activityCacheUpdatedTime)
    {
        this.activityCacheUpdatedTime = activityCacheUpdatedTime;
    }

    public Date getActivityCacheUpdatedTime()
    {
        return activityCacheUpdatedTime;
    }

    /**
     * Keys the entry by the notification's eventId attribute rather than parsing the event XML.
     */
    public void addActivityToCache(SCCNotification notification)
    {
        addActivityToCache((String) notification.getAttribute("eventId"), notification.getEventXml());
    }
    
    /**
     * Parses the eventId element out of the XML itself to use as the key.
     */
    public void addActivityToCache(String eventXML)
    {
        String eventID = XMLUtil.extractElement("eventId", eventXML);
        addActivityToCache(eventID, eventXML);
    }

    private void addActivityToCache(String eventID, String eventXML)
    {
        activityCache.put(eventID, eventXML);
        // Every insertion also stamps the cache's update time, which toString reports as the last
        // activity.
        setActivityCacheUpdatedTime(new Date());
    }

    public Collection<String> getActivityCache()
    {
        return activityCache.values();
    }
    
    public Date getLastSubmitTime()
    {
        return lastSubmitTime;
    }

    /**
     * A null clears only this field, while a non-null time also becomes the working submit time.
     * For example, after setLastSubmitTime(t) and then setLastSubmitTime(null), the working time
     * is still t.
     */
    public void setLastSubmitTime(Date lastSubmitTime)
    {
        this.lastSubmitTime = lastSubmitTime;
        if ( lastSubmitTime != null )
        {
            setWorkingLastSubmitTime(lastSubmitTime);
        }
    }

    public Date getWorkingLastSubmitTime()
    {
        return workingLastSubmitTime;
    }

    public void setWorkingLastSubmitTime(Date workingLastSubmitTime)
    {
        this.workingLastSubmitTime = workingLastSubmitTime;
    }

	public String getName()
	{
		return name;
	}

	public String getStatus()
    {
        return status;
    }

    /**
     * Any call clears lastSubmitTime, even when the status does not change. Entering ACTIVE also
     * restarts the working submit and node-up clocks at the current time.
     */
    public void setStatus(String status)
    {
        this.status = status;
        setLastSubmitTime(null);
        if ( ServerComponent.Status.ACTIVE.getCode().equals(status) )
        {
            setWorkingLastSubmitTime(new Date());
            setLastNodeUpTime(new Date());
        }
    }

	public String getNodeType()
	{
		return nodeType;
	}

	public void setNodeType(String nodeType)
	{
		this.nodeType = nodeType;
	}

	public Long getTzdi()
	{
		return tzdi;
	}

	public void setTzdi(Long tzdi)
	{
		this.tzdi = tzdi;
	}

	public String toString()
    {
		return name +
	           ":  Status=" + status +
	           "  Type=" + nodeType +
	           "  TZDI=" + tzdi +
	           "  Last trap=" + lastTrapReceivedTime +
	           "  Last submit=" + lastSubmitTime +
	           "  Last activity=" + activityCacheUpdatedTime;
        
    }
    
	/**
	 * Same fields as toString, followed by the cached activity entries.
	 */
	public String toStringDetail()
    {
		return name +
	    ":  Status=" + status +
	    "  Type=" + nodeType +
	    "  TZDI=" + tzdi +
	    "  Last trap=" + lastTrapReceivedTime +
	    "  Last submit=" + lastSubmitTime +
	    "  Last activity=" + activityCacheUpdatedTime +
	    "  Activity=" + getActivityCache();
    }
    
    public int hashCode()
    {
         return this.name.hashCode(); 
    }
    
    /**
     * Compares status, name and node type only; times, tzdi and the cache are ignored. The exact
     * class check means an instance of a subclass never equals a FileAgentNode.
     */
    public boolean equals (Object obj)
    {
         if (this == obj)
             return true;

         if ((obj == null) || (obj.getClass() != this.getClass()))
             return false;

         FileAgentNode other = (FileAgentNode) obj;

         boolean status = StringUtil.areEqual(this.status, other.getStatus());
         
         if (!status)
         {
         	return false;
         }

         boolean node = StringUtil.areEqual(this.name, other.getName());

         if (!node)
         {
        	 return false;
         }

         boolean nodeType = StringUtil.areEqual(this.nodeType, other.getNodeType());

         if (!nodeType)
         {
        	 return false;
         }
         
         return true;
    }
}
