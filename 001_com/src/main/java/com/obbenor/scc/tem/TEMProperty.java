package com.obbenor.scc.tem;

/**
 * One value of a TEM analysis property as reported by one computer.
 */
public class TEMProperty {

	private String name;
	private String value;
	private String computerID;
	private String computerName;
	private String analysisID;

	public TEMProperty(String name, String value, String computerID, String computerName, String analysisID) {
		this.name = name;
		this.value = value;
		this.computerID = computerID;
		this.computerName = computerName;
		this.analysisID = analysisID;
	}

	public String getValue() {
		return value;
	}

	public String getComputerName() {
		return computerName;
	}
}
