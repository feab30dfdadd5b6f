package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.Version;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Config version of a node. Added time and description are kept in the attribute map, while the
 * sync time, retrieved flag and use counter are plain fields.
 */
public class CCConfig extends CCObject {

 	// Version Info
    Version version;
	
	//ID of this build
	String versionId;
	
	//Last Synch time
	Date lastSynchTime;
	
	//Is this version retrieved
	private boolean isRetreived = false;
	
	
	//format for the added time
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
	static {
	    	//use UTC time
	    	format.setTimeZone(TimeZone.getTimeZone("UTC"));
	    }
	
	public static final String DESC = "desc";
	
	private int useCounter;

	/**
	 * Constructor.
	 */
	public CCConfig(CCNode parent, Version version) {
		// Starts from an empty attribute map, so getAddedTime and getDescription return whatever
		// getAttribute gives for a missing key until they are set.
		super(parent, new HashMap());
		this.version = version;
	}
	
	public Version getConfigVersion() {
		return version;
	}

	public void setConfigVersion(Version version) {
		this.version=version;
	}
	
	public Date getLastSynchTime() {
		return lastSynchTime;
	}
	
	public void setLastSynchTime(Date synchTime) {
		this.lastSynchTime=synchTime;
		// Only this setter in the class calls changed(); the other setters do not.
		changed();
	}
	
    public String getAddedTime() {
		return getAttribute("addedTime");
	}
    
    //Override the base class getDescription
    public String getDescription() {
        return getAttribute(DESC);
    }
    

	public void setAddedTime(String addedTime) {
		setAttribute("addedTime",addedTime);
	}
	
	public void setAddedTime(Date addedTime) {
		// A null Date leaves any existing addedTime as it is. Otherwise the text is written in UTC
		// with millisecond precision, to the same key that the String overload uses.
		if(addedTime!=null)
			setAttribute("addedTime",""+format.format(addedTime));
	}
	
	//Override the base class setDescription
	public void setDescription(String desc) {
		setAttribute(DESC,desc);
	}

	/**
	 * If the version is retrieved already, it is set to true
	 */
	public void setRetreived(boolean isRetreived) {
		this.isRetreived = isRetreived;
	}
	
	/**
	 * If the version is retrieved already, returns true
	 * @return
	 */
	public boolean isRetreived() {
		return isRetreived;
	}
	
	public void incrementCounter() {
		useCounter++;
	}
	
	public void decrementCounter() {
		// The counter never goes below zero; a decrement at zero is ignored.
		if (useCounter>0) 
			useCounter--;
	}
	
	public int getCounter() {
		return useCounter;
	}
	
	
}
