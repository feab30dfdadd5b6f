package com.obbenor.hadrian.api;

/**
 * One permission of a role: the action allowed on the resource of a type and name; "*" stands
 * for any.
 */
public class HaasResourcePermission implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private String type;
	private String name;
	private String action;

	public static HaasResourcePermission from(String type, String name, String action) {
		HaasResourcePermission p = new HaasResourcePermission();
		p.setType(type);
		p.setName(name);
		p.setAction(action);
		return p;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String toString() {
		return type + ":" + name + ":" + action;
	}
}
