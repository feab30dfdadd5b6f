/*
 * Serializable holder for a report's id, description, type and a map of values. toString dumps
 * every map entry. getCriteria renders the user-facing entries as "name = value" lines joined by
 * the platform line separator.
 */
package com.obbenor.scc.client.proxy;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CCReportBean implements Serializable {
	public static String REPORT_TYPE = "reporttype";
	
	private String desc;
	private Map values;
	
	private String id;
	private String type;

	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append(id+" "+desc+"\n");
		s.append("\n");
		// values must be set first; each value is looked up again by the key's string form.
		Set keys = values.keySet();
		Iterator it = keys.iterator();
		while(it.hasNext()) {
			Object o = it.next();
			Object v = values.get(o.toString());
			s.append("key: "+o+" Value: "+v+"\n");
		}
		return s.toString();
	}
	public Map getValues() {
		return values;
	}
	public void setValues(Map values) {
		this.values = values;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public Object getAttribute(String attr){
		return values.get(attr);
	}
	

	// return the criteria
	public String getCriteria(){
		StringBuffer s = new StringBuffer();
		
		String LINE_SEP = System.getProperty("line.separator");	
		Set keys = values.keySet();
		Iterator it = keys.iterator();
		int count=0;
		
		while(it.hasNext()) {
			Object o = it.next();
			// Keys beginning with "_" are internal and skipped.
			if(o != null && !o.toString().startsWith("_")) {
				Object v = values.get(o.toString());
				String tmp="";
				// Strings are used as they are; Lists and String arrays use list formatting, e.g.
				// {"a","b"} becomes "[a, b]". Other arrays and types leave tmp empty, so they are
				// dropped.
				if((v instanceof String || v instanceof String)) {
					tmp = v.toString();					
				} else if (v instanceof List) { 
					List l = (List) v; 
					tmp = l.toString();
				} else if (v instanceof String[]) { 
					String[] x = (String[]) v;
					tmp = Arrays.asList(x).toString();
				}else if (v instanceof Object[]) { 
					Object[] x = (Object[]) v;
				}

				if(!tmp.equals("") && !o.toString().equals("sort") && !o.toString().equals("id") && !o.toString().equals("reporttype")){
					// The separator goes only between entries, so there is none before the first
					// or after the last.
					if(count > 0) s.append(LINE_SEP);
					s.append(""+o+" = "+tmp);
					count++;
				}
			}
		}
		
		return s.toString();
	}
	
}
