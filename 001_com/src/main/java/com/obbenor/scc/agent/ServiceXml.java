/*
 * Parses a service definition XML string and validates its required fields at construction, so a
 * ServiceXml either holds a service id, type and class or is never created. Required values are
 * checked in the order serviceId, serviceType, serviceClass, and the first missing or blank one
 * throws SCCException naming its XPath. Old class names are rewritten through a fixed redirection
 * table, while desc, hostName and apiPort are optional. The trimmed service id also names the file
 * the raw XML is written to.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.cd.CDNodeService;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class ServiceXml {
	/**
	 * Keys are old service class names and values the class names stored instead; a name not in
	 * the map passes through unchanged.
	 */
	private static final Map redirectionMap = new HashMap(1);

	static {
		// Old service class names mapped to their current class
		redirectionMap.put("com.obbenor.scc.agent.services.cd.CDNodeService", CDNodeService.class.getName());
	}

	protected Document configuration;
	protected String serviceConfigXml;
	protected CachedXPathHelper xpathHelper;
	protected String serviceClass;
	protected String serviceType;
	/**
	 * Kept as read, untrimmed; the checks and the file names use the trimmed value.
	 */
	protected String serviceID;
	protected String desc;
	protected String hostName;
	protected String apiPort;

	public ServiceXml(String serviceDef) throws SCCException {

		serviceConfigXml = serviceDef;
		// A parse exception becomes CCTR019E with the cause kept; a null document returned without
		// an exception becomes CCTR002E.
		try {
			configuration = XMLUtil.getDocument(serviceConfigXml);
		} catch (Exception e) {
			throw new SCCException (new EngineMessage("CCTR019E"), e);
		}

		if ( null == configuration ) {
			throw new SCCException(new EngineMessage("CCTR002E",serviceConfigXml));
		}

		xpathHelper = new CachedXPathHelper (configuration);
		
		serviceID = xpathHelper.getStringVal("/service/serviceId");
		// A missing element gives CCTR001E and a blank one CCTR003E, each naming the XPath and the
		// source XML; the same pair guards serviceType and serviceClass.
		if ( serviceID == null ) {
			throw new SCCException(new EngineMessage("CCTR001E","/service/serviceId",serviceConfigXml));
		}
		if ( 0 == serviceID.trim().length() ) {
			throw new SCCException(new EngineMessage("CCTR003E","/service/serviceId",serviceConfigXml));
		}
		// The id later forms a file name, so any characters FileUtil reports as invalid throw
		// CCTR015E listing them.
		String invalidChars = FileUtil.getInvalidChars(serviceID.trim());
		if ( invalidChars.length() > 0 ) {
			throw new SCCException(new EngineMessage("CCTR015E",
					serviceID,invalidChars,serviceConfigXml));
		}
		serviceType = xpathHelper.getStringVal("/service/serviceType");
		if ( serviceType == null ) {
			throw new SCCException(new EngineMessage("CCTR001E","/service/serviceType",serviceConfigXml));
		}
		if ( 0 == serviceType.trim().length() ) {
			throw new SCCException(new EngineMessage("CCTR003E","/service/serviceType",serviceConfigXml));
		}
		
		setServiceClass(xpathHelper.getStringVal("/service/serviceClass"));
		
		// These three are optional: no check is made on them, so they can stay null.
		desc = xpathHelper.getStringVal("/service/desc");
		desc = StringUtil.unescapeHtml(desc);
		hostName = xpathHelper.getStringVal("/service/hostName");
		apiPort = xpathHelper.getStringVal("/service/apiPort");
	}
	
	private void setServiceClass(String className) throws SCCException {
		
		if ( className == null ) {
			throw new SCCException(new EngineMessage("CCTR001E","/service/serviceClass",serviceConfigXml));
		}
		if ( 0 == className.trim().length() ) {
			throw new SCCException(new EngineMessage("CCTR003E","/service/serviceClass",serviceConfigXml));
		}
		
		serviceClass = remapClassName(className);
	}
	
	/**
	 * Example: the old name com.obbenor.scc.agent.services.cd.CDNodeService returns
	 * CDNodeService's current class name, and any other name returns itself.
	 */
	private String remapClassName(String className) {
		String cName = (String) redirectionMap.get(className);
		if (cName == null)
			return className;
		return cName;
        }

	public String getServiceClass() {
		return serviceClass;
	}

	public String getServiceType() {
		return serviceType;
	}
	
	public String getServiceID()  {
		return serviceID;
	}

	public String getDesc() {
		return desc;
	}

	protected Document getDocument() {
		return configuration;
	}

	public String getHostname()  {
		return hostName;
	}

	public String getApiPort()  {
		return apiPort;
	}
	
	public String toString() {
		return serviceConfigXml;
	}
	
	// Save the new configuration in target folder
	protected void writeToFilesTable(String dir) throws SCCException {

		// Writes the original XML string unchanged to dir, the separator and the trimmed id plus
		// .xml; the id is read again from the document rather than taken from serviceID. Any
		// failure becomes CCTR019E.
		try {
			XMLUtil.writeToFile(dir + ConfigMgr.FILE_SEP + xpathHelper.getStringVal("/service/serviceId").trim() + ".xml", serviceConfigXml);
		} catch (Exception e) {
			throw new SCCException(new EngineMessage("CCTR019E"), e);
		}
	}

	/**
	 * Builds the same path writeToFilesTable writes to, without touching the file: for dir conf
	 * and id node1 it yields conf, the separator, then node1.xml.
	 */
	protected String getConfigFileName(String dir)  throws SCCException {
		String configFileName = "";
		try {
			configFileName = dir + ConfigMgr.FILE_SEP + xpathHelper.getStringVal("/service/serviceId").trim() + ".xml";
		} catch (Exception e) {
			throw new SCCException(new EngineMessage("CCTR019E"), e);
		}
		return configFileName;
	}
	
}
