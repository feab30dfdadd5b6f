package com.ibm.cc.model;

import com.ibm.tenx.db.Entity;

import java.util.Map;

/** The group of event processors that share one database. */
public class Cluster extends com.ibm.cc.model.generated.Cluster {

	public Cluster() {
	}

	/** The cluster of this program. */
	public static Long getInstanceId() {
		return Server.getManager() == null ? null : Long.valueOf(Server.getManager().getClusterId());
	}

	/** Tells the cluster that an entity was updated, with more data for its listeners. */
	public static ClusterEvent notifyUpdated(Entity entity, Map<String, String> data) {
		return ClusterEvent.configurationChanged(entity, ClusterEvent.Action.UPDATED, Server.getInstance(), null, data);
	}

	public static ClusterEvent notifyUpdated(Entity entity) {
		return notifyUpdated(entity, null);
	}
}
