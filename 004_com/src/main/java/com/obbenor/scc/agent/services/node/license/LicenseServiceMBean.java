/*
 * JMX management interface of the license service, added to the basic service operations from
 * IBasicService. It covers reading, storing and removing licenses, and starting and cancelling the
 * background push or validation job with its progress counters. It also covers reading, updating
 * and testing the mail collection settings.
 */
package com.obbenor.scc.agent.services.node.license;

import com.obbenor.scc.common.LicenseServiceException;
import com.obbenor.scc.common.interfaces.IBasicService;

public interface LicenseServiceMBean extends IBasicService {

	public abstract License getLicense(String id, String version)
			throws LicenseServiceException;

	public abstract String[] getServersWithLicenseReference(String id)
			throws LicenseServiceException;

	public abstract License[] getLicenses(String id)
			throws LicenseServiceException;

	public abstract int getLicensesVersions(String id)
			throws LicenseServiceException;

	public abstract License[] getLicenses() throws LicenseServiceException;

	public abstract String[] getLicenseList() throws LicenseServiceException;

	public abstract void removeLicense(String id, String version)
			throws LicenseServiceException;

	public abstract ServerLicense putLicense(String id, ServerLicense license)
			throws LicenseServiceException;

	public abstract ServerLicense putLicense(String id, String text)
			throws LicenseServiceException;

	/**
	 * Progress for these jobs is read through getNumberToDo and getNumberDone, which hold -1 until
	 * set.
	 */
	public abstract void initatePush() throws LicenseServiceException;

	public abstract void initateValidation() throws LicenseServiceException;

	public abstract int getVersionsOfLicensesToKeep();

	public abstract void setVersionsOfLicensesToKeep(
			int versionsOfLicensesToKeep);
	
	public abstract void setEmailUser(String user);
	public abstract java.lang.String getEmailUser() ;
	public abstract void setEmailPwd(char [] pwd);
	public abstract char [] getEmailPwd() ;
	public abstract void setEmailHost(java.lang.String host);
	public abstract java.lang.String getEmailHost() ;
	public abstract void setEmailPort(int port);
	public abstract int getEmailPort() ;
	public abstract void setEmailProtocol(java.lang.String protocol) ;
	public abstract java.lang.String getEmailProtocol();
	public abstract void setEmailFrequency(int frequency);
	public abstract int getEmailFrequency() ;
	/**
	 * getServiceConfiguration returns the XML with the mail password decrypted, while
	 * updateService takes the password in plain text and saves it encrypted.
	 */
	public abstract String getServiceConfiguration() throws LicenseServiceException;
	public abstract void updateService(String newConfigXML) throws LicenseServiceException;

	public abstract void cancelWorkInProgress();

	public abstract boolean isWorkInProgress();

	public abstract int getNumberDone();

	public abstract int getNumberToDo();
	
	/**
	 * Port is passed as text, and a non-numeric value is tried as port 0.
	 */
	public abstract void testLicenseEmailParameters(String host, String port, 										   
			   String user, String pwd, 
			   String protocol, String plainTextMessage) 
			   throws com.obbenor.scc.common.LicenseServiceException;

}
