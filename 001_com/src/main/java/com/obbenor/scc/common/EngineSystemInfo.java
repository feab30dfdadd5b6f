/*
 * Serializable snapshot of engine information: the JRE properties passed to the constructor, an
 * active-consoles string set later, and two formatted times taken when the object is built.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.client.gui.util.CCFormatUtil;

import java.io.Serializable;
import java.util.Properties;

public class EngineSystemInfo implements Serializable {

	private static final long serialVersionUID = 8001888876224665430L;
	Properties jreProps;
	/**
	 * Field initializers run before the constructor body, so both times come from separate clock
	 * reads at construction and are never refreshed; no setter changes them.
	 */
	String utcTime = getEngineUTCTime();
	String engineTime = geCCTime();
	String activeConsoles;
	
	
	public EngineSystemInfo(Properties jreProps)
	{
		this.jreProps = jreProps;
	}
	
	
	public String getActiveConsoles() {
		return activeConsoles;
	}
	public void setActiveConsoles(String activeConsoles) {
		this.activeConsoles = activeConsoles;
	}
	
	
	public Properties getJreProps() {
		return jreProps;
	}
	
	public String getUtcTime() {
		return utcTime;
	}

	public String getEngineTime() {
		return engineTime;
	}

	
	private String getEngineUTCTime()
	{
		long now = System.currentTimeMillis();
		return CCFormatUtil.getUTCTime(now);
	}
	
	public void setJreProps(Properties jreProps) {
		this.jreProps = jreProps;
	}
	private String geCCTime()
	{
		long now = System.currentTimeMillis();
		return CCFormatUtil.getCCOffsetTime(now);
	}

	
}
