package com.obbenor.scc.agent;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.cd.CDNodeService;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Parses and validates one service definition. The constructor fails on unparsable XML, a null
 * document, a missing or blank serviceId, serviceType or serviceClass, or a serviceId with
 * characters FileUtil reports invalid. Stored values are kept untrimmed; callers trim.
 */
public class ServiceXml {
  
    /**
     * Maps an older class name to CDNodeService's current one. Only an exact, untrimmed match is
     * remapped.
     */
    private static final Map redirectionMap = new HashMap(1);
    
    // statically map service class names
    static {
        redirectionMap.put("com.obbenor.scc.agent.services.cd.CDNodeService", CDNodeService.class.getName());
    }
  
    protected Document configuration;
    protected String serviceConfigXml;
    protected CachedXPathHelper xpathHelper;
    
    protected String serviceClass;
    protected String serviceType;
    protected String serviceID;

  
    public ServiceXml(String serviceDef)
        throws SCCException
    {
        serviceConfigXml = serviceDef;

        /** Grab the xml configuration and convert it from a string to a XML document **/
        try {
            configuration = XMLUtil.getDocument(serviceConfigXml);

        }catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }

        // A parser that returns no document gets its own message, distinct from a parse exception.
        if (null == configuration) throw new SCCException(new EngineMessage("CCTR002E", serviceConfigXml));

        /** Instantiate an xpath helper for this xml document, allowing for easy grabbing of data */
        xpathHelper = new CachedXPathHelper(configuration);

        /** Get the "serviceID" element value **/
        serviceID = xpathHelper.getStringVal("/service/serviceId");
        if (serviceID == null) {
            throw new SCCException(new EngineMessage("CCTR001E", "/service/serviceId", serviceConfigXml));

        }else if (0 == serviceID.trim().length()) {
             throw new SCCException(new EngineMessage("CCTR003E", "/service/serviceId", serviceConfigXml));

        }else {
            // Checked because the trimmed serviceId becomes the file name <serviceId>.xml.
            String invalidChars = FileUtil.getInvalidChars(serviceID.trim());
            if (invalidChars.length() > 0) 
                throw new SCCException(new EngineMessage("CCTR015E", serviceID, invalidChars, serviceConfigXml));
        }

        /** Get the "serviceType" element value **/
        serviceType = xpathHelper.getStringVal("/service/serviceType");

        if (serviceType == null) {
            throw new SCCException(new EngineMessage("CCTR001E", "/service/serviceType", serviceConfigXml));
        }else if (0 == serviceType.trim().length()) {
            throw new SCCException(new EngineMessage("CCTR003E", "/service/serviceType", serviceConfigXml));
        }

        /** Get the "serviceClass" element value **/
        setServiceClass(xpathHelper.getStringVal("/service/serviceClass"));
    }

    private void setServiceClass(String className) 
	throws SCCException
    {
        if (className == null) {
            throw new SCCException(new EngineMessage("CCTR001E", "/service/serviceClass", serviceConfigXml));
        }else if (0 == className.trim().length()) {
            throw new SCCException(new EngineMessage("CCTR003E", "/service/serviceClass", serviceConfigXml));
        }
	// The class name is not trimmed before lookup, so a padded old name is not remapped.
	serviceClass = remapClassName(className);
    }

    private String remapClassName(String className) {
	String cName = (String) redirectionMap.get(className);
	return cName == null ? className : cName;	
    }
    
    protected String getServiceClass() {
        return serviceClass;
    }
  
    protected String getServiceType(){
        return serviceType;
    }
    
    protected String getServiceID(){
        return serviceID;
    }
    
    protected Document getDocument(){
        return configuration;
    }

    /**
    * This function writes to a file the service configuration xml itself 
    *
    * @param dir the directory where to place the file
    * @throws SCCException if writing the file fails
    */
     protected void writeToDisk(String dir)
         throws SCCException
     {
         try {
             XMLUtil.writeToFile(dir + ConfigMgr.FILE_SEP 
                                 + xpathHelper.getStringVal("/service/serviceId").trim() + ".xml", 
                                 serviceConfigXml);

         }catch (Exception e) {
             throw new SCCException(new EngineMessage("CCTR019E"), e);
         }
     }
     
   /**
   * This function returns the config file path 
   *
   * @param dir the directory where to place the file
   * @returns The config file path 
   * @throws SCCException if path name is not available
   */
    protected String getConfigFileName(String dir)
        throws SCCException
    {
        try {
			// Same path rule as writeToDisk, so init is given the file that createService just
			// wrote.
			String configFileName = dir + ConfigMgr.FILE_SEP 
                                    + xpathHelper.getStringVal("/service/serviceId").trim() + ".xml";
			return configFileName;
        } catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }
    }
 


    
}
