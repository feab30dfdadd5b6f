/*
 * Holds what discovery knows about one directed pair of nodes, an explorer and the node it
 * discovered. It records the discovery window, the last connection time and connection count in
 * each direction (E to D and D to E), and whether the pair came from a netmap or from stats.
 * Values are set through the constructor and setters. Equality compares the two ids and both
 * counts, while hashing uses only the ids.
 */
package com.obbenor.scc.agent.services.node.discovery;

import java.io.Serializable;
import java.util.Date;

/**
 * Info object for discovery-related connections among nodes.
 *
 */
public class PairConnection
		implements Serializable, Cloneable {
	private static final long serialVersionUID = 5139073503098051311L;
	private Long explorerNodeId;
	private Long discoveredNodeId;
	private Date discoveryStartTime;
	private Date discoveryStopTime;
	private Date lastConnectedEtoD;
	private Date lastConnectedDtoE;
	/**
	 * Counts are plain ints that start at 0, and their setters take any int value.
	 */
	private int timesConnectedEtoD;
	private int timesConnectedDtoE;
	private boolean fromNetmap = false;
	private boolean fromStats = false;

	public PairConnection() {
	}

	public PairConnection(Long explorerNodeId, Long discoveredNodeId,
			Date startTime, Date stopTime) {
		this.explorerNodeId = explorerNodeId;
		this.discoveredNodeId = discoveredNodeId;
		discoveryStartTime = startTime;
		discoveryStopTime = stopTime;
	}

	/**
	 * Writes "item value, " only when value is non-null; the trailing ", " on the last entry is
	 * trimmed later by toString.
	 */
	private void append(StringBuffer s, String item, Object value) {
		if (value != null) {
			s.append(item);
			s.append(value);
			s.append(", ");
		}
	}

	public String toString() {
		StringBuffer s = new StringBuffer();
		// Ids, counts and flags are passed as "" + value, which is never null, so they always
		// print (a null id shows as "null"); only the four Date fields are left out when unset.
		append(s, "ExplorerNode=", "" + explorerNodeId);
		append(s, "DiscoveredNode=", "" + discoveredNodeId);
		append(s, "StartTime=", discoveryStartTime);
		append(s, "StopTime=", discoveryStopTime);
		append(s, "LastConnectedEtoD=", lastConnectedEtoD);
		append(s, "TimesConnectedEtoD=", "" + timesConnectedEtoD);
		append(s, "LastConnectedDtoE=", lastConnectedDtoE);
		append(s, "TimesConnectedDtoE=", "" + timesConnectedDtoE);
		append(s, "From netmap=", "" + fromNetmap);
		append(s, "From stats=", "" + fromStats);
		// Cuts the final ", "; the id entries are always written, so the buffer is never shorter
		// than two characters here.
		return s.substring(0, s.length() - 2);
	}

	public Long getExplorerNodeId() {
		return explorerNodeId;
	}

	public Long getDiscoveredNodeId() {
		return discoveredNodeId;
	}

	public Date getDiscoveryStartTime() {
		return discoveryStartTime;
	}

	public Date getDiscoveryStopTime() {
		return discoveryStopTime;
	}

	public Date getLastConnectedEtoD() {
		return lastConnectedEtoD;
	}

	public void setLastConnectedEtoD(Date lastConnectedEtoD) {
		this.lastConnectedEtoD = lastConnectedEtoD;
	}

	public Date getLastConnectedDtoE() {
		return lastConnectedDtoE;
	}

	public void setLastConnectedDtoE(Date lastConnectedDtoE) {
		this.lastConnectedDtoE = lastConnectedDtoE;
	}

	public int getTimesConnectedEtoD() {
		return timesConnectedEtoD;
	}

	public void setTimesConnectedEtoD(int timesConnectedEtoD) {
		this.timesConnectedEtoD = timesConnectedEtoD;
	}

	public int getTimesConnectedDtoE() {
		return timesConnectedDtoE;
	}

	public void setTimesConnectedDtoE(int timesConnectedDtoE) {
		this.timesConnectedDtoE = timesConnectedDtoE;
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares the same Date instances; because the
	 * class implements Cloneable, the catch branch is not reached and null is not returned.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
		}
		return null;
	}

	public void setExplorerNodeId(Long explorerNodeId) {
		this.explorerNodeId = explorerNodeId;
	}

	public void setDiscoveryStopTime(Date discoveryStopTime) {
		this.discoveryStopTime = discoveryStopTime;
	}

	public void setDiscoveryStartTime(Date discoveryStartTime) {
		this.discoveryStartTime = discoveryStartTime;
	}

	public void setDiscoveredNodeId(Long discoveredNodeId) {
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

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PairConnection)) {
			return false;
		}

		PairConnection other = (PairConnection) o;

		// Ignores the dates and the netmap/stats flags, so two objects that differ only in those
		// fields are equal.
		return getExplorerNodeId().equals(other.getExplorerNodeId())
				&& getDiscoveredNodeId().equals(other.getDiscoveredNodeId())
				&& getTimesConnectedDtoE() == other.getTimesConnectedDtoE()
				&& getTimesConnectedEtoD() == other.getTimesConnectedEtoD();
	}

	public int hashCode() {
		// Uses only the ids, which equals also compares, so equal objects hash alike; e.g.
		// explorer 5 and discovered 7 give 5*3+7 = 22, and the long result is narrowed to int.
		return (int) (getExplorerNodeId() * 3L + getDiscoveredNodeId());
	}
}
