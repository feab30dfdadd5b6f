package com.obbenor.hadrian.api;

/**
 * Objects audited by ConfigAuditInfo implement this. Their name becomes objectName, and their bean
 * properties are introspected for field entries.
 */
public interface ConfigInfo {

	/**
	 * Set the name of the configuration object
	 * 
	 * @param name
	 *            the configuration object name
	 */
	void setName(String name);

	/**
	 * Get the name of the configuration object
	 * 
	 * @return the configuration object name
	 */
	String getName();

	/**
	 * Set the version stamp for configuration objects
	 * 
	 * @param verStamp
	 *            must be a Long or null
	 */
	public void setVerStamp(Long verStamp);

	/**
	 * Get the version stamp for configuration objects
	 * 
	 * @return the version stamp as a Long, null if none
	 */
	public Long getVerStamp();

}
