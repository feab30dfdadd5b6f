/*
 * Holds the last reported state of one engine: a two-value run status, a sorted map of string
 * attributes stored under fixed keys, and its adapters' statuses keyed by adapter name. Each
 * setter writes into the attribute map. As a result, getProperties returns every value, including
 * the "status" entry that setStatus derives. equals compares these values field by field.
 * toEngineComponent turns the record into a ServerComponent and parses its two date strings
 * through SSPNodeService.getDateTime.
 */
package com.obbenor.scc.agent.services.node.mq.ssp;

import com.ibm.cc.model.ServerComponent;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SSPEngineStatus {
	/**
	 * Assigned only through setStatus(String), so it stays null until that runs; toEngineComponent
	 * treats null as not running.
	 */
	private Status status;

	public static enum Status {
		RUNNING, STOPPED 
	};
	/**
	 * Sorted by key and returned as-is by getProperties, so callers see and share this same map;
	 * keys include "name", "versionId" and, after setStatus, "status".
	 */
	private Map<String, String> properties = new TreeMap<String, String>();
	/**
	 * TreeMap ordering makes getAdapterStatuses list adapters alphabetically by name, and a second
	 * adapter with an existing name replaces the first.
	 */
	private Map<String, SSPAdapterStatus> adapterStatuses = new TreeMap<String, SSPAdapterStatus>();

	public SSPEngineStatus() {
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * @return The engine name
	 */
	public String getName() {
		return properties.get("name");
	}

	/**
	 * @return The date and time of the last configuration push
	 */
	public String getLastPushed() {
		return properties.get("lastConfigPush");
	}

	/**
	 * @return The message
	 */
	public String getMessage() {
		return properties.get("statusMessage");
	}

	/**
	 * @return The version
	 */
	public String getVersion() {
		return properties.get("versionId");
	}

	/**
	 * @return The DateTime that this engine was started.
	 */
	public String getDateStarted() {
		return properties.get("dateStarted");
	}
	
	/**
	 * @return The Configuration Engine Version.
	 */
	public String getCmVersion() {
		return properties.get("cmVersionId");
	}

	/**
	 * @param name name of the adapter
	 * @return The adapter status of a given name, null if not included
	 */
	public SSPAdapterStatus getAdapterStatus(String name) {
		return adapterStatuses.get(name);
	}

	/**
	 * @return A map describing the engine
	 */
	public Map<String, String> getProperties() {
		return properties;
	}
	
	public List<SSPAdapterStatus> getAdapterStatuses() {
		// The list is new, but its elements are the same adapter objects held in the map.
		return new ArrayList<SSPAdapterStatus>(adapterStatuses.values());
	}
	
	public Set<String> getAdapterNames() {
		// Returns the map's own key set; handleHeartbeat copies it into a HashSet before removing
		// names from it.
		return adapterStatuses.keySet();
	}

	/**
	 * Maps the reported text to the enum: "Pending", "Stopped" and "Unconnected" become STOPPED
	 * and "Running" becomes RUNNING. Any other text, including a different letter case, throws
	 * IllegalArgumentException and leaves status and properties unchanged. A null string throws
	 * NullPointerException from the string switch.
	 */
	public void setStatus(String statusString) {
		switch (statusString) {
		case "Pending":
			this.status = Status.STOPPED;
			break;
		case "Stopped":
			this.status = Status.STOPPED;
			break;
		case "Unconnected":
			this.status = Status.STOPPED;
			break;
		case "Running":
			this.status = Status.RUNNING;
			break;
		default:
			throw new IllegalArgumentException("Invalid status value: " + statusString);
		}
		// Stores the enum name ("RUNNING" or "STOPPED") rather than the raw reported text, so map
		// readers see only those two values.
		properties.put("status", this.status.toString());
	}

	public void setName(String name) {
		this.properties.put("name", name);
	}

	public void setLastPushed(String lastPushed) {
		this.properties.put("lastConfigPush", lastPushed);
	}

	public void setMessage(String message) {
		this.properties.put("statusMessage", message);
	}
	
	public void setVersion(String version) {
		this.properties.put("versionId", version);
	}
	
	public void setDateStarted(String dateStarted) {
		this.properties.put("dateStarted", dateStarted);
	}
	
	public void setAdapters(List<SSPAdapterStatus> adapters) {
		// Clearing first drops adapters that are absent from the new list; when two entries share
		// a name, the later one wins.
		this.adapterStatuses.clear();
		for (SSPAdapterStatus adapterStatus : adapters) {
			this.adapterStatuses.put(adapterStatus.getName(), adapterStatus);
		}
	}
	
	public void setCmVersion(String version) {
		this.properties.put("cmVersionId", version);
	}

	public void addAdapter(SSPAdapterStatus adapter) {
		// Adds or replaces a single adapter by name and leaves the others untouched.
		this.adapterStatuses.put(adapter.getName(), adapter);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof SSPEngineStatus)) {
			return false;
		}
		SSPEngineStatus other = (SSPEngineStatus) o;

		// Compares status plus the six getter-backed attributes, then the adapter maps; other keys
		// put into the map through getProperties are not compared.
		if (!NodeConfigUtils.objectsMatch(getStatus(), other.getStatus())) {
			return false;
		}
		if (!NodeConfigUtils.objectsMatch(getName(), other.getName())) {
			return false;
		}
		if (!NodeConfigUtils.objectsMatch(getLastPushed(), other.getLastPushed())) {
			return false;
		}
		if (!NodeConfigUtils.objectsMatch(getMessage(), other.getMessage())) {
			return false;
		}
		if (!NodeConfigUtils.objectsMatch(getVersion(), other.getVersion())) {
			return false;
		}
		if (!NodeConfigUtils.objectsMatch(getCmVersion(), other.getCmVersion())) {
			return false;
		}
		if (!NodeConfigUtils.objectsMatch(getDateStarted(), other.getDateStarted())) {
			return false;
		}
		// Map equality matches each adapter name and compares the entries with
		// SSPAdapterStatus.equals.
		if (!adapterStatuses.equals(other.adapterStatuses)) {
			return false;
		}

		return true;
	}
	
	@Override
    public String toString() {
        // Missing attributes print as "null"; adapters print in name order through their own
        // toString.
        StringBuilder sb = new StringBuilder();
        sb.append("Engine ").append(getName()).append("  ");
        sb.append("Status: ").append(getStatus()).append("  ");
        sb.append("Date Started: ").append(getDateStarted()).append("  ");
        sb.append("Last Pushed: ").append(getLastPushed()).append("  ");
        sb.append("Message: ").append(getMessage()).append("  ");
        sb.append("Version: ").append(getVersion()).append("  ");
        sb.append("CM Version: ").append(getCmVersion()).append("  ");
        sb.append("Adapters: ").append(getAdapterStatuses());
        return sb.toString();
    }
	
	/**
	 * Builds an ENGINE component whose name also serves as its display name. RUNNING maps to
	 * ACTIVE, and anything else, including a null status, maps to STOPPED. An empty or missing
	 * date string gives a null date, but an unparsable one throws IllegalArgumentException from
	 * getDateTime and stops the conversion.
	 */
	public ServerComponent toEngineComponent() {
		ServerComponent sc = ServerComponent.newInstance();
		sc.setType(com.ibm.cc.model.generated.ServerComponent.Type.ENGINE);
		sc.setName(getName());
		sc.setDisplayName(getName());
		sc.setShared(true);
		// Calling equals on the constant lets a null status fall to STOPPED without a
		// NullPointerException.
		sc.setStatus(Status.RUNNING.equals(getStatus()) ? com.ibm.cc.model.generated.ServerComponent.Status.ACTIVE
				: com.ibm.cc.model.generated.ServerComponent.Status.STOPPED);
		sc.setLastPushed(SSPNodeService.getDateTime(getLastPushed()));
		sc.setLastMessageText(getMessage());
		sc.setEngineVersion(getVersion());
		sc.setStarted(SSPNodeService.getDateTime(getDateStarted()));
		sc.setCmVersion(getCmVersion());
		return sc;
	}
}
