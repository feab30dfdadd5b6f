/*
 * Models an email list whose "emailAddresses" attribute can mix plain addresses with the ids of
 * other email lists, which are looked up through the ControlCenterProxy singleton. isRecursive and
 * hasPermissionToSubObjects walk those nested ids recursively: the first reports whether a given
 * list id can be reached, and the second checks that every plain entry at any depth is a strictly
 * valid internet address. getReferences collects the ids of scheduled reports, actions and email
 * lists whose entries name this list.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.Map;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class CCEmailList extends CCObject {

	/**
	 * Empty constant to return instead of a null reference
	 */
	public static final CCEmailList[] EMPTY_EMAILLIST_ARRAY = new CCEmailList[0];
    public static final String [] REQUIRED_TAGS = { "id" };
	
	/**
	 * Constructor.
	 */
	public CCEmailList(Map attributes) {
		super(null, attributes);
		prefix = "emailList";
		setType("EL");
	}
	
	/**
	 * 
	 * @return true if it is a recursive defn
	 */
	public boolean isRecursive(String name) {
		return isRecursive(name,0);
	}
	
	/**
	 * 
	 * @return true if it is a recursive defn
	 */
	public Boolean isRecursive(String name, int depth) {
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		
		// Each nested list adds one to depth; past 1000 the walk stops and answers true, so a
		// cycle that never reaches name still ends.
		if (depth>1000) return true; // Prevent stack overflow
		
		// A null name is reported as recursive.
		if(name == null) return true;
		
		String[] emailLists = getAttributeArray(getAttributes(), "emailAddresses", null);
		
		for(int i=0;i<emailLists.length;i++) {
			// Entries are trimmed before lookup, and an entry that names no list is treated as a
			// plain address and skipped here.
			CCEmailList ccemail = cc.getEmailList(emailLists[i].trim());
			if(ccemail != null) {
				if(ccemail.getId().equals(name))
					return true;
				// Example: if A holds B and B holds A, checking name "A" from A looks up B, then B
				// finds A and returns true.
				if(ccemail.isRecursive(name, depth+1))
					return true;				
			}
		}
		return false;
	}	
	
	public String getReferences() {
		 StringBuffer str = new StringBuffer("");
	      String[] emailLists;        

	        ArrayList schreports = ControlCenterProxy.getInstance().getScheduledReportList().getChildren();
	        
	        for (int i = 0; i < schreports.size(); i++) {

	            CCScheduledReport sr = (CCScheduledReport)schreports.get(i);
	            String[] els = sr.getEmailLists();
	            
	            if(els != null){
	            	for(int j=0;j<els.length;j++){
	            		// A report that lists this id more than once is appended once per match.
	            		if(els[j].equals(getId())){	            			
	            			if(str.length() > 0)
	                            str.append(", ");
	            			str.append(((CCScheduledReport)schreports.get(i)).getId());
	            		}              		
	            	}		      
	            }
	        }
	        
	        ArrayList actions = ControlCenterProxy.getInstance().getActionsList().getChildren();
	        // Retrieve referenced actions list.

	        for (int i = 0; i < actions.size(); i++) 
	        {
	            CCAction action = (CCAction) actions.get(i);
	            emailLists = getAttributeArray(action.getAttributes(), "emailLists", "emailList");
	            for(int ii=0;ii<emailLists.length;ii++){
	        			if(emailLists[ii].equals(getId())){

	        				if(str.length() > 0)
	                            str.append(", ");
	        					str.append(action.getId());
	                }
	             }
	        }


	        ArrayList emaillists = ControlCenterProxy.getInstance().getEmailList().getChildren();
	        for (int i = 0; i < emaillists.size(); i++) 
	        {
	            CCEmailList emaillist = (CCEmailList) emaillists.get(i);
	            emailLists = getAttributeArray(emaillist.getAttributes(), "emailAddresses", null);
	            for(int ii=0;ii<emailLists.length;ii++){
	        			if(emailLists[ii].equals(getId())){
	        				
	        				if(str.length() > 0)
	                            str.append(", ");
	        					str.append(emaillist.getId());
	                      }              		
	             }
	        }
	        
	     return str.toString();

	}
	
	
	public boolean hasPermissionToSubObjects() {
		return hasPermissionToSubObjects(0);
	}
	
	public boolean hasPermissionToSubObjects(int depth) {
		// Like isRecursive, this answers true once the nesting passes depth 1000.
		if (depth>1000) return true; // Prevent stack overflow
		
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		String[] emailLists = getAttributeArray(getAttributes(), "emailAddresses", null);
		
		for(int i=0;i<emailLists.length;i++) {
			CCEmailList ccemail = cc.getEmailList(emailLists[i].trim());
			if(ccemail != null) {
				// A nested list passes only if all of its own entries pass, so one bad address at
				// any depth fails the whole list.
				if(!ccemail.hasPermissionToSubObjects(depth+1))
					return false;
				continue;
			}
			try {
				// The second argument turns on strict parsing; any entry that fails it makes the
				// result false.
				new InternetAddress(emailLists[i].trim(), true);
			} catch (AddressException ae) {
				return false;
			}
		}
		return true;
	}	

	
}
