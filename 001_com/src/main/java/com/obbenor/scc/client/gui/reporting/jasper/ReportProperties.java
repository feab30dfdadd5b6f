/*
 * Holds a report layout as maps of Column and Field objects, plus report-level name, header, title
 * and image text. Two constructors parse XML through XmlProperties and then call init, which fills
 * columnMap and displayKeyColumnMap from the columns element. The no-argument constructor calls
 * init1 instead to build placeholder columns and fields. Every constructor then nulls
 * xmlProperties and root, so the parsed document is usable only during construction.
 */
package com.obbenor.scc.client.gui.reporting.jasper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jdom2.Element;

public class ReportProperties extends XmlProperties {
	/**
	 * Maps each column's display name back to its key for getColumnKey; if two columns share a
	 * display name, the last one wins.
	 */
	private Map displayKeyColumnMap = new HashMap();
	/**
	 * A TreeMap keeps the columns ordered by the text of their names.
	 */
	private Map columnMap = new TreeMap();
	private Map fieldMap = new TreeMap();
	private String sql;
	private String reportName;
	private String header;
	private String title;
	private String image;
	
	public ReportProperties(String fileName) throws XmlPropertiesException {
		super(fileName);
		init();
		
		// allow GC to sweep things up
		xmlProperties = null;
		root = null;
	}
	
	public ReportProperties(String xml, boolean remote) throws XmlPropertiesException {
		super(xml, remote);
		init();
		
		// allow GC to sweep things up
		xmlProperties = null;
		root = null;
	}

	public ReportProperties() throws XmlPropertiesException {
		init1();
		
		// allow GC to sweep things up
		xmlProperties = null;
		root = null;
	}

	private void init() {
		Iterator iterator;
		// The root must have a columns child. Each child element supplies its name, displayname,
		// alignment, width, clazzType and expression as trimmed text.
		List columns = root.getChild("columns").getChildren();

		for ( iterator = columns.iterator(); iterator.hasNext(); ) {
			Element column = (Element) iterator.next();
			Column col = new Column();

			String key = column.getChildTextTrim("name");
			col.setName(key);

			String dname = column.getChildTextTrim("displayname");
			col.setDisplayname(dname);

			col.setAlignment(column.getChildTextTrim("alignment"));
			// The width text must parse as an int, otherwise parseInt throws NumberFormatException
			// and construction fails.
			col.setWidth(Integer.parseInt(column.getChildTextTrim("width")));
			col.setClazzType(column.getChildTextTrim("clazzType"));
			col.setExpression(column.getChildTextTrim("expression"));
			// A repeated column name replaces the earlier Column under that key.
			columnMap.put(key, col);
			displayKeyColumnMap.put(dname, key);
		}

		reportName = root.getChildTextTrim("name");
		header = root.getChildTextTrim("header");
		title = root.getChildTextTrim("title");
		image = root.getChildTextTrim("image");
	}

	/**
	 * Builds 19 placeholder String columns, for i = 1 to 19, each 110 wide. Map keys and column
	 * names use "COLUMN_i". The TreeMap sorts keys as text, so
	 * COLUMN_10 to COLUMN_19 come before COLUMN_2.
	 */
	protected void init1() {
		Column col = null;
		Field f = null;
		for (int i = 1; i < 20; i++) {
			f = new Field();
			f.setName("COLUMN_" + i);
			f.setClazzName("java.lang.String");
			
			col = new Column();
			col.setName("COLUMN_" + i);
			col.setAlignment("Left");
			col.setWidth(110);
			col.setClazzType("java.lang.String");
			// For i = 3 the expression is "$F{COLUMN_3}", which references the field of the same
			// name added to fieldMap just below.
			col.setExpression("$F{COLUMN_" + i + "}");
			fieldMap.put("COLUMN_" + i, f);
			columnMap.put("COLUMN_" + i, col);
		}
	}
	
	public Column getColumn(String name) {
		return (Column)columnMap.get(name);
	}
	
	public String getColumnKey(String name) {
		return (String) displayKeyColumnMap.get(name);
	}
	
	public Field getField(String name) {
		return (Field) fieldMap.get(name);
	}

	public String getSql() {
		return sql;
	}

	public String getReportName() {
		return reportName;
	}

	public String getHeader() {
		return header;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	/**
	 * @return the columnMap
	 */
	public Map getColumnMap() {
		// Returns the live map, so changes made by callers alter this object's columns.
		return columnMap;
	}

	/**
	 * @return the fieldMap
	 */
	public Map getFieldMap() {
		return fieldMap;
	}
}
