package com.ibm.cc.model;

import com.ibm.saas.core.xml.Element;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;
import java.util.TreeSet;

/** Role of the product's model. */
public class Role extends com.ibm.cc.model.generated.Role {

	public Role() {
	}

	/**
	 * The role in the form that the engine's role definitions take (security.Role): its name as id, its
	 * description, one element per stored permission (the path "/role/NAME" as element NAME) and the
	 * names of the server groups and data visibility groups that restrict it.
	 */
	@Override
	public Element toXML() {
		Element role = new Element("role");
		ControlCenterUser.add(role, "id", getName());
		ControlCenterUser.add(role, "desc", getDescription());
		Properties auths = new Properties();
		if (getAuthorizations() != null) {
			try {
				auths.load(new StringReader(getAuthorizations()));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		for (String path : new TreeSet<String>(auths.stringPropertyNames())) {
			ControlCenterUser.add(role, path.substring(path.lastIndexOf('/') + 1), auths.getProperty(path));
		}
		if (!getServerGroups().isEmpty()) {
			Element groups = role.addChild("serverGroups");
			for (ServerGroup group : getServerGroups()) {
				groups.addChild("serverGroup", group.getName());
			}
		}
		if (!getDataVisibilityGroups().isEmpty()) {
			Element groups = role.addChild("visibilityGroups");
			for (DataVisibilityGroup group : getDataVisibilityGroups()) {
				groups.addChild("visibilityGroup", group.getName());
			}
		}
		return role;
	}
}
