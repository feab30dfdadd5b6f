package com.obbenor.scc.client.gui.reporting.jasper;

/**
 * One field of a report's data source: its name and value class. Report templates read it
 * through its getters.
 */
public class Field {
	private String name;
	private String clazzName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClazzName() {
		return clazzName;
	}

	public void setClazzName(String clazzName) {
		this.clazzName = clazzName;
	}
}
