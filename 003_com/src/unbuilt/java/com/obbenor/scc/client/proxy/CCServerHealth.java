/*
 * Keeps a health record that mirrors a parent CCNode and registers itself as that node's listener.
 * On each node event it recomputes alert counts, the OS and version text, the license warning and
 * the license fields, then rebroadcasts a change event to its own observers. Alert counts come
 * from the node's alert map. Its keys carry a visibility group as the third underscore-separated
 * part, and its values are severity codes: "1" high, "2" medium, "3" low. Process counts and
 * watermark settings are kept as string attributes, and "0" is stored as an empty value.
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
	
	private static final String THREE = "3";
    private static final String TWO = "2";
    private static final String ONE = "1";
    private static final String ZERO = "0";
    
    
    /**
     * Converts the watermark timestamp into the user's preferred display format.
     */
    DateTimePreference pref = DateTimePreference.getInstance();
    
    // Reference to its own parent. 
    // In this case of CCServerHealth, the parent is a CCNode 
    protected CCNode parent;
    
    private static final String D2S_FORMAT_STRING = "EEE, d MMM yyyy HH:mm:ss a";
    private SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);
    
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();
    /**
     * Localized word appended after the number of days in the license expiry warning.
     */
    private static final String days = rf.getMessageString("tagName.days");
    
    /**
     * Until this is set true, setStatus leaves the three alert attributes untouched.
     */
    boolean enableAlertsCount = false;

    /**
     * Both id and _nodeName take the parent's id, and getKey later returns _nodeName. Registering
     * as a listener makes the node's changes reach eventNotify.
     */
    public CCServerHealth(CCNode _parent, Map _values) {
        super(_parent, _values);
        parent = _parent;
        setAttribute("id", parent.getId());
        setAttribute("_nodeName", parent.getId());
        parent.addListener(this);
    }

    /**
     * Passing true switches counting on for good, while false leaves the current flag as it is.
     */
    protected void setStatus(CCObject child, boolean setEnabled) {
    	if (setEnabled) {
    		setEnableAlertsCount(true);
    	}
    	setStatus(child);
    }

    /**
     * Alert counts are refreshed only while counting is enabled and the child is not a CCProcess;
     * otherwise the previous counts stay. The system and license attributes are refreshed on every
     * call.
     */
    protected void setStatus(CCObject child) {
    	
    	if (isEnableAlertsCount()) {

    		if (!parent.hasAlerts()) {
    			setAttribute("_alertH", ZERO);
    			setAttribute("_alertM", ZERO);
    			setAttribute("_alertL", ZERO);
    		} else {
    			if (!(child instanceof CCProcess)) {
    				
    				int h, m, l;
    				h = m = l = 0;
    				String[] tempDvgs = null;
    				CCUser user = ControlCenterProxy.getInstance().getUser();
    				boolean isDvgRestricted = false;
    				if (user == null) {
    					tempDvgs = ControlCenterProxy.getInstance().getDvgIds();
    				} else {
    					tempDvgs = user.getDataVisibilityGroupIds();
    					isDvgRestricted = user.isDvgRestricted();
    				}
    				
    				//Unless DVG-restricted, the default DVG is included too, which is represented by null
    				String[] dvgs = isDvgRestricted ? new String[0] : new String[] { null };
    				// When a group list exists, an unrestricted user gets null prepended and a
    				// restricted user gets exactly their own groups. For example, {"A","B"}
    				// unrestricted becomes {null,"A","B"}.
    				if (tempDvgs != null) {
	    				if (!isDvgRestricted) {
	    					dvgs = new String[tempDvgs.length + 1];
	    					dvgs[0] = null;
	    					for (int ii = 0 ; ii < tempDvgs.length ; ii++) {
	    						dvgs[ii+1] = tempDvgs[ii];
	    					}
	    				} else {
	    					dvgs = tempDvgs;
	    				}
    				}
    				
	   	       		HashMap alertMap = parent.getAlertsFromAlertMap();
	   	       		
	   	       		Iterator it = alertMap.keySet().iterator();
	   	       		while (it.hasNext()) {
	   	       			String mapKey = (String) it.next();
	   	       			
	           	       	// A key counts only if it splits into exactly three parts whose third part
	           	       	// matches a group. A null group is compared as the literal "null", so
	           	       	// "x_y_null" matches the default group.
	           	       	String[]temp = mapKey.split("_");
	           	       	
	           	       	boolean hasDvgAuth = false;
	           	       	for (String currDvg : dvgs) {
	           	       		if (currDvg == null) currDvg = "null";
	           	       		if (temp.length == 3 && temp[2].equals(currDvg)) {
	           	       			hasDvgAuth = true;
	           	       			break;
	           	       		}
	           	       	}
	           	       	
	           	       	if (hasDvgAuth) {
	           	       		String severity = (String)alertMap.get(mapKey);
		   	           		// Severity codes other than the three constants are ignored.
		   	           		switch (severity) {
		   	           			case THREE: l++;
		   	           						break;
		   	           			case TWO: m++;
		   	           					  break;
		   	           			case ONE: h++;
		   	           					  break;
		   	           		}
	           	       	}
	   	       		}
	   	       			
	   	       		setAttribute("_alertH", String.valueOf(h));
	   	       		setAttribute("_alertM", String.valueOf(m));
	   	       		setAttribute("_alertL", String.valueOf(l));
    			}
    		}
    	}

     	// Missing values become empty strings, so "Linux" with no version gives "Linux " rather
     	// than text containing null.
     	String osTemp = parent.getAttribute("systemOS");
     	final String os = (osTemp == null) ? "" : osTemp;
     	String verTemp = parent.getAttribute("systemVersion");
     	final String version = (verTemp == null) ? "" : verTemp;
     	setAttribute("systemVersion", os + " " + version);

		String expiryDays = parent.getAttribute("licenseExpiryWarning");

		// A warning of "30" becomes "30" followed by the localized days word, and no warning
		// clears the attribute.
		if (expiryDays != null){
			setAttribute("licenseExpiryWarning", expiryDays + " " + days);
		} else {
			setAttribute("licenseExpiryWarning", "");
		}
     
     	// Without a license the previous expiry and session values are kept.
     	if (parent.getLicense() != null) {
     		setAttribute("_licenseExpiryDate",parent.getLicense().getExpirationDateAsString());
     		setAttribute("_sessionsAccts",parent.getLicense().getSessionsAccounts());
     	}
    }
    
    /**
     * Counts processes whose queue is exactly "EXEC". Together with getNodeNonExecProcesses this
     * splits every process into one of the two counts, with a null queue counted as non-exec.
     */
    public int getNodeExecProcesses() {
		int exec = 0;
		CCProcess[] processes = parent.getProcesses();
			for (CCProcess process : processes) {
				if ("EXEC".equals(process.getQueue())) {
					exec += 1;
				}
			}
		return exec;
	}
	
	public int getNodeNonExecProcesses() {
		int nonExec = 0;
		CCProcess[] processes = parent.getProcesses();
			for (CCProcess process : processes) {
				if (!"EXEC".equals(process.getQueue())) {
					nonExec += 1;
				}
			}
		return nonExec;
	}
	
	/**
	 * Unlike setStatus, a null dvgs applies no filter and counts every alert of the given type.
	 * When filtering, a null entry never matches, because mapDvg.equals(null) is false, and keys
	 * without three parts are skipped.
	 */
	private int getAlertForType(String[] dvgs, String type) {
		
		int alertCnt = 0;
		if (parent.hasAlerts()) {
			HashMap alertMap = parent.getAlertsFromAlertMap();

			Iterator it = alertMap.keySet().iterator();
			while (it.hasNext()) {
				String mapKey = (String) it.next();
				if (((String)alertMap.get(mapKey)).equals(type)) {
					if (dvgs != null) {
	   	       			String[]temp = mapKey.split("_");
	   	       			if (temp.length == 3) {
		   	       			String mapDvg = temp[2];
		   	       			
		   	       			for (String dvg : dvgs) {
		   	       				if (mapDvg.equals(dvg)) {
		   	       					alertCnt++;
		   	       					break;
		   	       				}
		   	       			}
		   	       		}
	   	       		} else {
	   	       			alertCnt++;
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

	
    /*
     * Implement the CCListener interface therefore whenever
     * this instance knows that one of its observers has changed, 
     * it will fire it own values changed event so that the 
     * event will be broadcast to all of its observers. 
     */
    public void eventNotify(CCEvent event) {
    	// Status is recomputed before the broadcast so that observers read updated attributes.
    	setStatus((CCObject)event.getChild());
        broadcast(new CCEvent(this, 1));
    }
    
    /*
     * Implement this method such that it will broadcast
     * whenever the GUI (Presentation layer) wants to be 
     * apprised of changes.
     */
    public void fireValuesChanged() {
    	broadcast(new CCEvent(this, 1));
	}

	public String getMaxExecutingProcs() {
		try {
			// A missing or non-numeric watermark yields "0", and a numeric one is normalized, so
			// "007" returns "7".
			return Integer.valueOf(getAttribute("_watermarkHigh")).toString();
		}
		catch (Exception ex) {
			return ZERO;
		}
	}
	
	public void setMaxExecutingProcs(String maxExecutingProcs) {
		// "0" is stored as an empty attribute, which the getter turns back into "0".
		if (ZERO.equals(maxExecutingProcs)) {
			setAttribute("_watermarkHigh", "");
		} else {
			setAttribute("_watermarkHigh", maxExecutingProcs);
		}
	}
	
	public String getMepOccurrences() {
		try {
			return Integer.valueOf(getAttribute("_watermarkNumber")).toString();
		}
		catch (Exception ex) {
			return ZERO;
		}
	}
	
	public void setMepOccurrences(String mepOccurrences) {
		if (ZERO.equals(mepOccurrences)) {
			setAttribute("_watermarkNumber", "");
		} else {
			setAttribute("_watermarkNumber", mepOccurrences);
		}
	}
	
	public String getMepLastOccurence() {
		return getAttribute("_watermarkDate");
	}
	
	/**
	 * Treats the argument as epoch milliseconds. If parsing fails, the date keeps the current time
	 * and is formatted anyway, and a formatting ParseException leaves "".
	 */
	public String getMepLastOccurenceAsDateString(String mepLastOccurence) {
		
		String dateStr = "";
		
		if (mepLastOccurence != null) {
			Date date = new Date();
			try {
				date.setTime(Long.parseLong(mepLastOccurence));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				dateStr = pref.utc2PrefGUIFormat(date);
			} catch (ParseException e) {}
		}
		
		return dateStr;
	}
	
	public void setMepLastOccurence(String mepLastOccurence) {
		// The attribute holds the formatted text rather than the raw milliseconds, so
		// getMepLastOccurence returns display text.
		setAttribute("_watermarkDate", getMepLastOccurenceAsDateString(mepLastOccurence));
	}
	
	public void setExecProcesses(String execProcesses) {
		setAttribute("_execProcesses", execProcesses);
	}
	
	public void setNonExecProcesses(String nonExecProcesses) {
		setAttribute("_nonExecProcesses", nonExecProcesses);
	}
	
	public String getExecProcesses()
    {
        return getAttribute("_execProcesses");
    }
	
	public String getNonExecProcesses()
    {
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
		
		// The key is the parent node's id stored at construction.
		return getAttribute("_nodeName");
	}
}
