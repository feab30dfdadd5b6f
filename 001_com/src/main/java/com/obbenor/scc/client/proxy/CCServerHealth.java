/*
 * Derives a health summary of one node from that node's state and stores it as display attributes.
 * It registers as a listener on its parent node. Each notification recomputes the alert counts,
 * the system version, the license fields and the expiry fields, then rebroadcasts OBJECT_CHANGED
 * to its own listeners. Setters convert the watermark values into display form, and other methods
 * count processes or alerts directly from the parent.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.DateTimePreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CCServerHealth extends CCObject implements CCListener {
	
	DateTimePreference pref = DateTimePreference.getInstance();
	protected CCNode parent;	
	
	private String execProcesses;
	private String nonExecProcesses;
	private String maxExecutingProcs;
	private String mepOccurrences;
	private String mepLastOccurence;
	private String D2S_FORMAT_STRING = "EEE, d MMM yyyy HH:mm:ss a";
	private SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);
	private static ResourcesFactory rf = ResourcesFactory.getInstance();
	/**
	 * The localized days label is looked up once, when the class loads, and appended to the
	 * license expiry warning.
	 */
	private static final String days = rf.getMessageString("tagName.days");
	/**
	 * Stays false until setStatus(child, true) switches it on; until then setStatus leaves the
	 * alert attributes untouched.
	 */
	boolean enableAlertsCount = false;
	
	
	public CCServerHealth(CCNode _parent, Map _values) {

		super(_parent, _values);
		parent = _parent;
		// Both id and _nodeName take the parent's id; getKey returns _nodeName, so this object is
		// keyed by its node.
		setAttribute("id", parent.getId());
		setAttribute("_nodeName",  parent.getId());
		// Subscribes to the parent, so later node changes reach eventNotify.
		parent.addListener(this);
		
	}
	
	/**
	 * setEnabled can only switch alert counting on, never off; the status refresh runs in either
	 * case.
	 */
	protected void setStatus(CCObject child, boolean setEnabled) {
		
		if (setEnabled)
			setEnableAlertsCount(true);
		    
		    setStatus(child);
		    
	}
	
	protected void setStatus(CCObject child) {		
		if (isEnableAlertsCount()) {
			// With no alerts on the node, all three counts are reset to zero.
			if (!parent.hasAlerts()) {
		    	setAttribute("_alertH", "0");
		    	setAttribute("_alertM", "0");
		    	setAttribute("_alertL", "0");
		    }else {
		    	// A CCProcess child leaves the previous alert counts as they are; only the
		    	// non-alert attributes below are refreshed.
		    	if (!(child instanceof CCProcess)){
		    		int h = 0;
		    		int m = 0;
		    		int l = 0;
		    		boolean isDvgRestricted = false;
		    		String [] tempDvgs = null;
		    		
		    		// The proxy's visibility group ids are used when no user is set, and in that
		    		// case the user counts as unrestricted.
		    		CCUser user = ControlCenterProxy.getInstance().getUser();
		    		if (user == null) {
		    			tempDvgs = ControlCenterProxy.getInstance().getDvgIds();
		    		}else {
		    			tempDvgs = user.getDataVisibilityGroupIds();
		    			isDvgRestricted = user.isDvgRestricted();
		    		}
		    			
		    		String [] dvgs = null;
		    		
		    		if (tempDvgs != null) {
		    			// An unrestricted list gets a leading null slot, which is matched as the
		    			// text "null"; for example, groups {g1} become {null, g1} and also match a
		    			// key such as a_b_null.
		    			if (!isDvgRestricted) {
		    				dvgs = new String [tempDvgs.length + 1];
		    				dvgs[0] = null;
		    				for (int ii=0;ii < tempDvgs.length;ii++) {
		    					dvgs[ii + 1] = tempDvgs[ii];
		    				}	    				
		    			}else {
		    				dvgs = tempDvgs;			    			
		    			}					
		    		}
								    	    			    		
		    		HashMap alertMap = parent.getAlertsFromAlertMap();
		    		
		    		Iterator it = alertMap.keySet().iterator();
		    		while (it.hasNext()) {
		    			String mapKey = (String)it.next();
		    			// Only keys that split into exactly three underscore-separated parts can
		    			// match; the third part must equal one of the groups.
		    			String [] temp = mapKey.split("_");
		    			boolean hasDvgAuth = false;
		    			
		    			for (int i=0;dvgs != null && i < dvgs.length;i++) {
		    				String currDvg = dvgs[i];
		    				if (currDvg == null)
		    					currDvg = "null";
		    				
		    				if (temp.length == 3) {
		    					if (temp[2].equals(currDvg)) {
		    						hasDvgAuth = true;
		    						break;
		    					}								
		    				}			    		    		
		    			}
		    			
		    			if (hasDvgAuth) {									
		    				String severity = (String)alertMap.get(mapKey);
		    				
		    				// Severity 3 counts as low, 2 as medium and 1 as high; any other value
		    				// is skipped.
		    				if (severity.equalsIgnoreCase("3")) {
		    				  l++;
		    				  continue;
		    				}
		    				
    				
		    				if (severity.equalsIgnoreCase("2")) {
		    				  m++;
		    				  continue;
		    				}
    				
		    				if (severity.equalsIgnoreCase("1")) {
		    				  h++;
		    				}
		    			}								
		    		}
		    	
		    		setAttribute("_alertH", String.valueOf(h));
		    		setAttribute("_alertM", String.valueOf(m));
		    		setAttribute("_alertL", String.valueOf(l));
		    		
		    	}
		    }
		}	    
		
		String osTemp = parent.getAttribute("systemOS");
		// A missing OS or version becomes an empty string, so the result is never the text "null";
		// for example, a null OS and version 6.1 give " 6.1".
		String os = osTemp == null ? "" : osTemp;
		
		String verTemp = parent.getAttribute("systemVersion");
		String version = verTemp == null ? "" : verTemp;
		
		setAttribute("systemVersion", os + " " + version);
		String expiryDays = parent.getAttribute("licenseExpiryWarning");
		if (expiryDays != null) {
			setAttribute("licenseExpiryWarning", expiryDays + " " + days);
		}else {
			setAttribute("licenseExpiryWarning", "");
		}
		
		
		// License fields are set only when the node has a license; otherwise they keep their
		// previous values.
		if (parent.getLicense() != null){
			setAttribute("_licenseExpiryDate", parent.getLicense().getExpirationDateAsString());		    	
	    	setAttribute("_sessionsAccts",  parent.getLicense().getSessionsAccounts());
		}
		
		
		
	}

	public int getNodeExecProcesses() {
		int exec = 0;

		// A process with a null queue is counted by neither this method nor
		// getNodeNonExecProcesses.
		CCProcess[] processes = parent.getProcesses();

		for (int i = 0; i < processes.length; i++) {
			if (processes[i].getQueue() != null && processes[i].getQueue().equals("EXEC")) {
				exec++;
			}
		}
		return exec;
	}

	public int getNodeNonExecProcesses() {
		int nonExec = 0;

		CCProcess[] processes = parent.getProcesses();

		for (int i = 0; i < processes.length; i++) {
			if (processes[i].getQueue() != null && !processes[i].getQueue().equals("EXEC")) {
				nonExec++;
			}
		}
		return nonExec;
	}

	private int getAlertForType(String[]dvgs, String type) {
		int alertCnt = 0;
		if (parent.hasAlerts()) {
			HashMap alertMap = parent.getAlertsFromAlertMap();
			
			Iterator it = alertMap.keySet().iterator();
			
			while (it.hasNext()) {
				String mapKey = (String)it.next();
				
				// Unlike setStatus, a null group is not turned into "null"; it never matches, and
				// a null dvgs array counts every alert of the type.
				if (((String)alertMap.get(mapKey)).equals(type)) {
					if (dvgs != null) {
					   String [] temp = mapKey.split("_");
					   for (int i=0;i < dvgs.length;i++) {
						   if (temp.length == 3) {
							   if (temp[2].equals(dvgs[i])) {
								   alertCnt = alertCnt + 1;
								   break;
							   }							   
						   }			    		    		
					   }
					}else {
						alertCnt = alertCnt + 1;
					}
				}
			}
		}
		return alertCnt;
	}
	
	public int getHighAlert(String[] dvgs) {
		return getAlertForType(dvgs, "1");
	}

	public int getMediumAlert(String[] dvgs) {
		return getAlertForType(dvgs, "2");
	}

	public int getLowAlert(String[] dvgs) {
		return getAlertForType(dvgs, "3");
	}
		
	@Override
	public void eventNotify(CCEvent event) {
		// Recomputes status from the changed child before telling this object's own listeners.
		setStatus((CCObject)event.getChild());				
		broadcast(new CCEvent(this, CCEvent.OBJECT_CHANGED));
	}

	
	public void fireValuesChanged() {		
		broadcast(new CCEvent(this, CCEvent.OBJECT_CHANGED));
	}
	
	public String getMaxExecutingProcs() {
        try {
        	// The stored value is parsed and reprinted, so "007" gives "7"; a missing or
        	// non-numeric value gives "0".
        	return "" + Integer.parseInt(getAttribute("_watermarkHigh"));
        } catch (Exception ex) {
            return "0";
        }
	}
	
	public void setMaxExecutingProcs(String maxExecutingProcs) {
        // "0" is stored as an empty attribute, which the getter reads back as "0".
        if (maxExecutingProcs != null && maxExecutingProcs.equals("0")) {
            setAttribute("_watermarkHigh", "");
        } else {
            setAttribute("_watermarkHigh", maxExecutingProcs);
        }
	}
	
	public String getMepOccurrences() {
        try {
        	// Same parsing as getMaxExecutingProcs: a missing or non-numeric value gives "0".
        	return "" + Integer.parseInt(getAttribute("_watermarkNumber"));
        } catch (Exception ex) {
            return "0";
        }
	}
	
	public void setMepOccurrences(String mepOccurrences) {
        if (mepOccurrences != null && mepOccurrences.equals("0")) {
            setAttribute("_watermarkNumber", "");
        } else {
            setAttribute("_watermarkNumber", mepOccurrences);
        }
	}
	
	public String getMepLastOccurence() {
		// Holds the formatted date written by setMepLastOccurence, not the raw milliseconds.
		return getAttribute("_watermarkDate");
	}
	
	public String getMepLastOccurenceAsDateString(String mepLastOccurence) {
		String millis = mepLastOccurence;
	    String dateStr = "";   
    
	    // A null input gives an empty string; a non-numeric input prints the stack trace and gives
	    // an empty string.
	    if(millis != null){ 
		    Date date = new Date();
			try{
				date.setTime(Long.parseLong(millis)) ;
			}catch (Exception e) {
				e.printStackTrace();
				return dateStr;
			}			
			
			try {
				// A ParseException during formatting is swallowed and leaves the empty string.
				dateStr = pref.utc2PrefGUIFormat(date);				
			} catch (ParseException e) {
			}  
	    }
	    
	    return dateStr;
	}
	
	public void setMepLastOccurence(String mepLastOccurence) {
		// Stores the formatted date, so input that cannot be parsed or formatted clears the
		// attribute to an empty string.
		setAttribute("_watermarkDate", getMepLastOccurenceAsDateString(mepLastOccurence));
	}
	
	public void setExecProcesses(String execProcesses) {
		setAttribute("_execProcesses", execProcesses);
	}
	
	public void setNonExecProcesses(String nonExecProcesses) {
		setAttribute("_nonExecProcesses", nonExecProcesses);
	}
	
	public String getExecProcesses() {
		return getAttribute("_execProcesses");
	}
	
	public String getNonExecProcesses() {
		return getAttribute("_nonExecProcesses");
	}

	public boolean isEnableAlertsCount() {
		return enableAlertsCount;
	}

	public void setEnableAlertsCount(boolean enableAlertsCount) {
		this.enableAlertsCount = enableAlertsCount;
	}
	
	@Override
	public String getKey() {
		return this.getAttribute("_nodeName");
	}
	
}
