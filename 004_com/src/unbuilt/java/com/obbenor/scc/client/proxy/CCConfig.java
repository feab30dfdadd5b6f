/*
 * Base for per-node configuration objects. It keeps the configuration Version and the last
 * synchronization time in fields, and the added time and description as attributes.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.Version;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class CCConfig extends CCObject
{

    Version version;
    String versionId;
    Date lastSynchTime;
    public static final String DESC = "desc";
    /**
     * Shared by all instances and set to UTC in the static block, so added times are written in
     * UTC whatever the default time zone.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
    
    static
    {
      format.setTimeZone(TimeZone.getTimeZone("UTC"));  
    }
    
    public CCConfig(CCNode parent, Version version)
    {
        super(parent, new HashMap());
        this.version = version;
    }

    public Version getConfigVersion()
    {
        return version;
    }

    public void setConfigVersion(Version version)
    {
        this.version = version;
    }

    public Date getLastSynchTime()
    {
        return lastSynchTime;
    }

    /**
     * Only this setter calls changed(); setting the version sends no notification.
     */
    public void setLastSynchTime(Date lastSynchTime)
    {
        this.lastSynchTime = lastSynchTime;
        changed();
    }
    
    public String getAddedTime()
    {
       return getAttribute("addedTime"); 
    }
    
    public String getDescription()
    {
       return getAttribute(DESC);
    }

    public void setAddedTime(String addedTime)
    {
        setAttribute("addedTime", addedTime);
    }
    
    /**
     * A null date leaves the attribute unchanged; otherwise the date is stored as text in the
     * yyyy/MM/dd HH:mm:ss.SSS pattern.
     */
    public void setAddedTime(Date addedTime)
    {
      if(addedTime != null)
           setAttribute("addedTime", ""+format.format(addedTime));
    }
    
    public void setDescription(String desc)
    {
       setAttribute(DESC, desc);
    }    
}
