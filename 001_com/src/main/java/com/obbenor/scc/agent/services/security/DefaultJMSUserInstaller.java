/*
 * Reads the template JMS_MQ_Service.xml.in from the system services directory and passes its text
 * to JMS_MQ_ServiceAttr, which builds an encrypted service configuration. That XML is then written
 * to JMS_MQ_Service.xml in the same directory. A missing template only logs a warning, and
 * failures while encrypting or writing are rethrown as SCCException.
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

public class DefaultJMSUserInstaller
{
    /** Logger */
    private static final Logger logger = Logger.Factory.getLogger(DefaultJMSUserInstaller.class);
    
    public DefaultJMSUserInstaller()
    {
    }
    
    /**
     * This is reading the JMS_MQ_Service.xml.in and extract the default JMS user password and encrypted
     * again and write to JMS_MQ_Service.xml
     * @throws AclException
     * @throws SCCException
     * @throws IOException
     */
    public void encryptDefaultJMSUser() throws AclException, SCCException, IOException
    {
        logger.info("Encrypting  default JMS user's password ...");
        // The trailing separator lets both file names below be built by plain concatenation onto
        // this directory.
        String userDefDir = ConfigMgr.getInstance().getSystemServicesDirectoryName()+File.separator;
        String defaultJMSUserDefFileName = userDefDir + "JMS_MQ_Service.xml.in";
        String newJMSUserDefFileName = userDefDir+"JMS_MQ_Service.xml";
        
        File defaultJMSUserDefFile = new File(defaultJMSUserDefFileName);
        // A missing template is not treated as an error: the method returns without creating or
        // changing the output file.
        if(!defaultJMSUserDefFile.exists()){
            logger.warn("JMS File "+defaultJMSUserDefFile.getCanonicalPath()+" does not exist");
            return;
        }
        StringBuffer sbufData = new StringBuffer();
        sbufData = FileUtil.readFile(defaultJMSUserDefFile); 
        
        JMS_MQ_ServiceAttr jmsAttr = new JMS_MQ_ServiceAttr(sbufData.toString(),true);
        String xml;
        try {
            xml = jmsAttr.getEncryptedServiceConfiguration();
        } catch (SCIProviderException e) {
            throw new SCCException(e);
        }
        
        try {
            // Any failure here, checked or unchecked, reaches the caller as SCCException rather
            // than IOException.
            FileUtil.writeToFile(newJMSUserDefFileName, xml);
        } catch (Exception e) {
            throw new SCCException(e);
        } 
    }
}
