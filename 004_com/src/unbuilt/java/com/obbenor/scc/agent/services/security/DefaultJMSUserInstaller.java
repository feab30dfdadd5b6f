/*
 * Turns the template JMS_MQ_Service.xml.in in the system services directory into
 * JMS_MQ_Service.xml. It uses JMS_MQ_ServiceAttr to produce the service configuration with the
 * password encrypted.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.jms.JMS_MQ_ServiceAttr;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.security.provider.SCIProviderException;

import java.io.File;
import java.io.IOException;

public class DefaultJMSUserInstaller {
	private static final Logger logger = Logger.Factory.getLogger(DefaultJMSUserInstaller.class);
	
	public void encryptDefaultJMSUser() throws AclException, SCCException, IOException {
		logger.info("Encrypting  default JMS user's password ...");
		String userDefDir = ConfigMgr.getInstance().getSystemServicesDirectoryName() + File.separator;
		String defaultJMSUserDefFileName = userDefDir + "JMS_MQ_Service.xml.in";
		String newJMSUserDefFileName = userDefDir + "JMS_MQ_Service.xml";
		File defaultJMSUserDefFile = new File(defaultJMSUserDefFileName);

		StringBuffer sbufData = new StringBuffer();
	    // A missing or unreadable template surfaces directly from FileUtil.readFile as the
	    // declared exceptions, without wrapping.
	    sbufData = FileUtil.readFile(defaultJMSUserDefFile);
		JMS_MQ_ServiceAttr jmsAttr = new JMS_MQ_ServiceAttr(sbufData.toString(), true);
		String xml;
		// Encryption provider failures and write failures are both rethrown as SCCException with
		// the cause attached.
		try {
			xml = jmsAttr.getEncryptedServiceConfiguration();
		} catch (SCIProviderException e) {
			throw new SCCException(e);
		}
		try {
			// The output goes next to the template under the template's name minus .in, and the
			// template itself is not written.
			FileUtil.writeToFile(newJMSUserDefFileName, xml);	
		} catch (Exception e) {
			throw new SCCException(e);
		}
	}
}
