package com.ibm.cc.model;

import com.ibm.saas.core.xml.Element;

/** ServerGroup of the product's model. */
public class ServerGroup extends com.ibm.cc.model.generated.ServerGroup {

	public ServerGroup() {
	}

	/**
	 * The group in the form that the engine's server group definitions take (security.ServerGroup): its name
	 * as id, its description, whether the system defined it, and its servers and sub-groups by name.
	 */
	@Override
	public Element toXML() {
		Element group = new Element("group");
		ControlCenterUser.add(group, "id", getName());
		ControlCenterUser.add(group, "desc", getDescription());
		group.addChild("systemDefined", String.valueOf(Boolean.TRUE.equals(isSystemDefined())));
		if (!getServers().isEmpty()) {
			Element nodes = group.addChild("nodes");
			for (Server server : getServers()) {
				nodes.addChild("node", server.getName());
			}
		}
		if (!getSubGroups().isEmpty()) {
			Element groups = group.addChild("serverGroups");
			for (ServerGroup sub : getSubGroups()) {
				groups.addChild("serverGroup", sub.getName());
			}
		}
		return group;
	}
}
