package com.obbenor.scc.client.gui.reporting.jasper;

/**
 * One column of a report: its key name, display name, alignment, width, value class and the
 * expression that fills it. Report templates read it through its getters.
 */
public class Column {
	private String name;
	private String displayname;
	private String alignment;
	private int width;
	private String clazzType;
	private String expression;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getAlignment() {
		return alignment;
	}

	public void setAlignment(String alignment) {
		this.alignment = alignment;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getClazzType() {
		return clazzType;
	}

	public void setClazzType(String clazzType) {
		this.clazzType = clazzType;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
