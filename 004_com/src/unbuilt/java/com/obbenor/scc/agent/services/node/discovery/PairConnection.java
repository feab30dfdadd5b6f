/*
 * Records one discovered link between an explorer node and a discovered node over a discovery
 * window, with a last-connected time and connection count per direction (EtoD and DtoE) and flags
 * for whether netmap or statistics data supplied it. Equality uses both ids plus both counts,
 * while the hash uses only the ids, so equal objects always hash alike. Both equals and hashCode
 * unbox the ids, so a null id throws NullPointerException.
 */
package com.obbenor.scc.agent.services.node.discovery;

import java.io.Serializable;
import java.util.Date;

public class PairConnection
implements Serializable, Cloneable
{
    private Long explorerNodeId;
    private Long discoveredNodeId;
    private Date discoveryStartTime;
    private Date discoveryStopTime;
    private Date lastConnectedEtoD;
    private Date lastConnectedDtoE;
    private int timesConnectedEtoD;
    private int timesConnectedDtoE;
    private boolean fromNetmap = false;
    private boolean fromStats = false;

    /**
     * Leaves ids and dates null, counts zero and both flags false.
     */
    public PairConnection()
    {
        super();
    }

    public PairConnection(Long explorerNodeId, Long discoveredNodeId, Date startTime, Date stopTime)
    {
        super();
        this.explorerNodeId = explorerNodeId;
        this.discoveredNodeId = discoveredNodeId;
        this.discoveryStartTime = startTime;
        this.discoveryStopTime = stopTime;
    }

    /**
     * Skips an item whose value is null; every appended item ends with ", ".
     */
    private void append(StringBuffer s,String item,Object value)
    {
        if(value!=null)
        {
            s.append(item).append(value).append(", ");
        }
    }

    public String toString()
    {
        StringBuffer s = new StringBuffer();

        // Ids and ints are converted with ""+ so they are never null and are always written, a
        // null id showing as "null"; only the four Dates can be left out.
        append(s,"ExplorerNode=",""+explorerNodeId);
        append(s,"DiscoveredNode=",""+discoveredNodeId);
        append(s,"StartTime=",discoveryStartTime);
        append(s,"StopTime=",discoveryStopTime);
        append(s,"LastConnectedEtoD=",lastConnectedEtoD);
        append(s,"TimesConnectedEtoD=",""+timesConnectedEtoD);
        append(s,"LastConnectedDtoE=",lastConnectedDtoE);
        append(s,"TimesConnectedDtoE=",""+timesConnectedDtoE);
        append(s,"From netmap=",""+fromNetmap);
        append(s,"From stats=",""+fromStats);

        // Since the ids are always written, the buffer ends in ", ", and cutting two characters
        // removes it, e.g. "ExplorerNode=1, DiscoveredNode=2, TimesConnectedEtoD=0, ..., From
        // stats=false".
        return s.substring(0,s.length()-2);
    }

    public Long getExplorerNodeId()
    {
        return explorerNodeId;
    }

    public Long getDiscoveredNodeId()
    {
        return discoveredNodeId;
    }

    public Date getDiscoveryStartTime()
    {
        return discoveryStartTime;
    }

    public Date getDiscoveryStopTime()
    {
        return discoveryStopTime;
    }

    public Date getLastConnectedEtoD()
    {
        return lastConnectedEtoD;
    }

    public void setLastConnectedEtoD(Date value)
    {
        this.lastConnectedEtoD = value;
    }

    public Date getLastConnectedDtoE()
    {
        return lastConnectedDtoE;
    }

    public void setLastConnectedDtoE(Date value)
    {
        this.lastConnectedDtoE = value;
    }

    public int getTimesConnectedEtoD()
    {
        return timesConnectedEtoD;
    }

    public void setTimesConnectedEtoD(int value)
    {
        this.timesConnectedEtoD = value;
    }

    public int getTimesConnectedDtoE()
    {
        return timesConnectedDtoE;
    }

    public void setTimesConnectedDtoE(int value)
    {
        this.timesConnectedDtoE = value;
    }

    /**
     * Shallow copy: the clone shares the same Date objects, so changing a Date through one affects
     * the other. Because the class implements Cloneable, super.clone does not throw here.
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            return null;
        }
    }

    public void setExplorerNodeId(Long explorerNodeId)
    {
        this.explorerNodeId = explorerNodeId;
    }

    public void setDiscoveryStopTime(Date discoveryStopTime)
    {
        this.discoveryStopTime = discoveryStopTime;
    }

    public void setDiscoveryStartTime(Date discoveryStartTime)
    {
        this.discoveryStartTime = discoveryStartTime;
    }

    public void setDiscoveredNodeId(Long discoveredNodeId)
    {
        this.discoveredNodeId = discoveredNodeId;
    }

    public boolean isFromNetmap() {
        return fromNetmap;
    }

    public void setFromNetmap(boolean fromNetmap) {
        this.fromNetmap = fromNetmap;
    }

    public void setFromStats(boolean fromStats) {
        this.fromStats = fromStats;
    }

    public boolean isFromStats() {
        return fromStats;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof PairConnection))
            return false;
        PairConnection other = (PairConnection) o;
        // Last-connected times, discovery window and source flags are not compared.
        return this.getExplorerNodeId().equals(other.getExplorerNodeId()) && 
            this.getDiscoveredNodeId().equals(other.getDiscoveredNodeId()) &&
            this.getTimesConnectedDtoE() == other.getTimesConnectedDtoE() &&
            this.getTimesConnectedEtoD() == other.getTimesConnectedEtoD();
    }
    
    @Override
    public int hashCode() {
        // Computed as a long then truncated to int, e.g. explorer 5 and discovered 7 give 5*3+7 =
        // 22.
        return (int) (getExplorerNodeId() * 3 + getDiscoveredNodeId());
    }

}
