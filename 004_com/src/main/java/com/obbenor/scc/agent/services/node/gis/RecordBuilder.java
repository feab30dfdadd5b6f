/*
 * Turns the row nodes of an XML document into Record objects and picks the implementation class
 * from a type name. The XPath is "/rows/row" by default, and each matched node becomes a new
 * record that is initialised from it. The shorter overloads supply an empty type or the default
 * path.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.CachedXPathHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RecordBuilder {

    public static List buildList(Document document) {
	// An empty type resolves to the class RecordImpl itself.
	return buildList("", document);
    }
    
    public static List buildList(Document document, String listPrefix) {
  return buildList("", document, listPrefix);
    }

    public static List buildList(String type, Document document) {
	return buildList(type, document, "/rows/row");
    }

    public static List buildList(String type, Document document, String listPrefix) {
        List list = new ArrayList();
        // A null document gives an empty list rather than an exception.
        if (null != document) {
        	CachedXPathHelper xpathHelper  = new CachedXPathHelper(document);    	
        	NodeList rows  = xpathHelper.getNodeList(listPrefix, document);
        	Node row = null;
		    Record record = null;
        	for (int idx = 0; idx < rows.getLength(); idx++) {
        		row = rows.item(idx);
    			record = RecordBuilder.createRecord(type);
    			record.init(row);
    			list.add(record);
        	}
        }
       return list;
    }
    
	public static Record createRecord(String type) {
		Record record = null;
		try {
			// The class name is built from the package, the type and "RecordImpl". For example,
			// type "Foo" loads com.obbenor.scc.agent.services.node.gis.FooRecordImpl. The class
			// needs a public no-argument constructor for newInstance.
			String className = Record.class.getPackage().getName()  + "." + type + "RecordImpl";
			Class recordCls = Class.forName(className);
			record = (Record) recordCls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return record;
	}



}
