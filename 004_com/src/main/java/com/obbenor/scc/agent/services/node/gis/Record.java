/*
 * Contract for one row of an XML result. init fills it from a row node, and after that its values
 * are read, set and removed by key.
 */
package com.obbenor.scc.agent.services.node.gis;

import java.util.Set;

import org.w3c.dom.Node;

public interface Record {
	public static final String X_ROW = "/row/";
	public static final String ROW = "row";
	/**
	 * SimpleDateFormat pattern that RecordImpl uses to parse GIS timestamps.
	 */
	public static final String GIS_DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";
	
	public void display();
	public String toString();
	public void init(Node row);
	public String get(String key);
  public String remove(String key);
  public void set(String key, String value);
  public Set<String> getAttributeNames();
}
