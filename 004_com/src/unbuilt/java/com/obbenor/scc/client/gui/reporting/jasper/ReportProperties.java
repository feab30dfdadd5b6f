/*
 * Holds report layout metadata: column definitions keyed by name, a lookup from display name to
 * column name, field definitions, and report-level texts. Two constructors pass a file name or XML
 * text to XmlProperties and read the parsed root in init. The no-argument constructor builds
 * default string columns and fields in init1 instead. Every constructor then clears the inherited
 * xmlProperties and root, so no later method can read the XML.
 */
package com.obbenor.scc.client.gui.reporting.jasper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jdom.Element;

public class ReportProperties extends XmlProperties{
	private Map displayKeyColumnMap = new HashMap();
	/**
	 * A TreeMap iterates keys in string order, so COLUMN_10 comes before COLUMN_2 in getColumnMap.
	 */
	private Map columnMap = new TreeMap();
	private Map fieldMap = new TreeMap();
	private String sql;
	private String reportName;
	private String header;
	private String title;
	private String image;
	
	public ReportProperties(String fileName) throws XmlPropertiesException{
		super(fileName);
		init();
		
		//We can dispose of these objects.
		xmlProperties = null;
		root = null;
	}
	
	/**
	 * A prop file that is remote
	 */
	public ReportProperties(String xml, boolean remote) throws XmlPropertiesException{
		super(xml, remote);
		init();
		
		//We can dispose of these objects.
		xmlProperties = null;
		root = null;
	}
	
	public ReportProperties() throws XmlPropertiesException{		
		init1();
		
		//We can dispose of these objects.
		xmlProperties = null;
		root = null;
	}
	
	@SuppressWarnings("unchecked")
	private void init(){		
		//Read the column definitions.
		List columns = root.getChild("columns").getChildren();	
		
		Iterator iterator = columns.iterator();
		while (iterator.hasNext()){
			Element column = (Element) iterator.next();
			Column col = new Column();
			String key = column.getChildTextTrim("name");
			col.setName(key);
			String dname = column.getChildTextTrim("displayname");
			col.setDisplayname(dname);
			col.setAlignment(column.getChildTextTrim("alignment"));
			// Width must be integer text; a missing or non-numeric value throws
			// NumberFormatException from the constructor.
			col.setWidth(Integer.parseInt(column.getChildTextTrim("width")));
			col.setClazzType(column.getChildTextTrim("clazzType"));
			col.setExpression(column.getChildTextTrim("expression"));
			
			
			columnMap.put(key, col);
			// If two columns share a name or display name, the later one replaces the earlier in
			// that map. getColumnKey uses this map to turn a shown header back into the key for
			// getColumn.
			displayKeyColumnMap.put(dname, key);
		}
						
		// Any of these children that is absent leaves its field null.
		reportName = root.getChildTextTrim("name");
		header = root.getChildTextTrim("header");
		title = root.getChildTextTrim("title");
		image = root.getChildTextTrim("image");
	}
	
	protected void init1(){
		// i runs from 1 to 19, so COLUMN_1 to COLUMN_19 are created. Each column is left-aligned,
		// 110 wide, and its expression $F{COLUMN_i} points to the field of the same name.
		for (int i=1; i < 20; i ++){
			Field f = new Field();
			f.setName("COLUMN_" + i);
			f.setClazzName("java.lang.String");
			
			Column col = new Column();
			col.setName("COLUMN_" + i);
			col.setAlignment("Left");
			col.setWidth(110);
			col.setClazzType("java.lang.String");
			col.setExpression("$F{COLUMN_" + i + "}");			
			
			fieldMap.put("COLUMN_" + i, f);
			columnMap.put("COLUMN_" + i, col);
		}
	}
		
	public Column getColumn(String name){
		return (Column)columnMap.get(name);
	}
		
	public String getColumnKey(String name){
		return (String)displayKeyColumnMap.get(name);
	}
	
	public Field getField(String name){
		return (Field)fieldMap.get(name);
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
	
	public Map getColumnMap(){
		return columnMap;
	}
	
	public Map getFieldMap(){
		return fieldMap;
	}
}
