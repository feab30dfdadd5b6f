/*
 * Describes a connection whose provider is SI_BUS, adding a bus name, a durable message engine
 * name and a topic space to the connection fields that MqConnection holds. Each setter writes its
 * value into the inherited map under a fixed key and runs validator checks on that key. It stores
 * the field only after the checks pass, turning any CCException into an IllegalArgumentException.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.scc.client.proxy.CCException;

public class SIBusConnection extends MqConnection {
	private String	busName;
	private String 	durableMessageEngineName;
	private String	topicSpace; 

	public SIBusConnection(String serverAddress,
					int port,
					String topicName,
					String subscriber,
					String busName,
					String durableEngineMessageName) {
		// The provider is fixed after the super constructor, so every instance reports SI_BUS.
		// Both names go through their validating setters, so a rejected value makes construction
		// fail. topicSpace is not a constructor argument and stays null until setTopicSpace is
		// called.
		super(serverAddress, port, topicName, subscriber);
		setMqProvider(MqProvider.SI_BUS);
		setBusName(busName);
		setDurableMessageEngineName(durableEngineMessageName);
	}

	public String getBusName() {
		return busName;
	}

	public void setBusName(String busName) {
		try {
			// The map entry is replaced before validation. After a failed check the map therefore
			// holds the rejected value while busName keeps its previous one.
			map.put("bus", busName);
			validator.checkRequired("bus");
			validator.checkString255("bus");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.busName = busName;
	}

	public String getDurableMessageEngineName() {
		return durableMessageEngineName;
	}

	public void setDurableMessageEngineName(String durableMessageEngineName) {
		try {
			map.put("durableMessageEngine", durableMessageEngineName);
			validator.checkRequired("durableMessageEngine");
			validator.checkString255("durableMessageEngine");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.durableMessageEngineName = durableMessageEngineName;
	}

	public String getTopicSpace() {
		return topicSpace;
	}

	public void setTopicSpace(String topicSpace) {
		try {
			// Stored under the key "topic" and checked with checkTopicName rather than
			// checkString255.
			map.put("topic", topicSpace);
			validator.checkRequired("topic");
			validator.checkTopicName("topic");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.topicSpace = topicSpace;
	}

	@Override
	public String toString() {
		return getMqProvider() +
		"  serverAddress: " + getServerAddress() +
		"  port: " + getPort() +
		"  topicName: " + getTopicName() +
		"  subscriber: " + getSubscriber() +
		"  busName: " + getBusName() +
		"  durableMessageEngineName: " + getDurableMessageEngineName() +
		"  topicSpace: " + getTopicSpace();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof SIBusConnection)) {
			return false;
		}
		SIBusConnection other = (SIBusConnection)o;
		// The inherited connection fields are compared first, then the three SIBus fields
		// pairwise.
		if (!super.equals(other)) {
			return false;
		}
		if (!ApiUtils.objectsMatch(busName, other.busName)) {
			return false;
		}
		if (!ApiUtils.objectsMatch(durableMessageEngineName, other.durableMessageEngineName)) {
			return false;
		}
		if (!ApiUtils.objectsMatch(topicSpace, other.topicSpace)) {
			return false;
		}
		return true;
	}
}
