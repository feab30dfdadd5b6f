/*
 * Key object for a pair connection, identified only by the explorer and discovered node ids.
 * Unlike PairConnection, its equals and hashCode go through Objects.equals and Objects.hash, so
 * null ids compare and hash without failing.
 */
package com.obbenor.scc.agent.services.node.discovery;

import java.io.Serializable;
import java.util.Objects;

/**
 * The connection OID.
 * 
 */
public class PairConnectionOid implements Serializable {
	private static final long serialVersionUID = -7053734661012341142L;
	Long explorerNodeId;
	Long discoveredNodeId;

	public PairConnectionOid() {
	}

	public PairConnectionOid(Long eid, Long did) {
		this.setExplorerNodeId(eid);
		this.setDiscoveredNodeId(did);
	}

	public Long getDiscoveredNodeId() {
		return discoveredNodeId;
	}

	public Long getExplorerNodeId() {
		return explorerNodeId;
	}

	public void setDiscoveredNodeId(Long discoveredNodeId) {
		this.discoveredNodeId = discoveredNodeId;
	}

	public void setExplorerNodeId(Long explorerNodeId) {
		this.explorerNodeId = explorerNodeId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PairConnectionOid)) {
			return false;
		}
		PairConnectionOid other = (PairConnectionOid) o;
		// Ids are compared by value, so two keys holding Long 5 and Long 7 are equal, and two keys
		// with both ids null are also equal.
		return Objects.equals(explorerNodeId, other.explorerNodeId)
				&& Objects.equals(discoveredNodeId, other.discoveredNodeId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(explorerNodeId, discoveredNodeId);
	}
}
