/*
 * Parses a service definition XML string and checks its required /service/serviceId, serviceType
 * and serviceClass elements in the constructor. Any parse failure, or any missing or blank
 * required value, throws SCCException with a message code. The class name goes through a one-entry
 * redirection map, so a single legacy class name resolves to the imported CDNodeService class. The
 * parsed Document and a CachedXPathHelper over it are kept for subclasses, which can also write
 * the raw XML to dir + FILE_SEP + serviceId + ".xml".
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
	protected String         serviceConfigXml;
	protected CachedXPathHelper xpathHelper;

	protected String         serviceClass;
	protected String         serviceType;
	protected String         serviceID;
	protected String         desc;

	protected Document       configuration;

	/**
	 * Raw map keyed by the class name as written in the XML, with the replacement class name as
	 * value; its initial capacity of 1 matches its single entry.
	 */
	private static final Map redirectionMap = new HashMap(1);
	static{
		// A definition naming com.obbenor.scc.agent.services.cd.CDNodeService is loaded
		// as the CDNodeService class imported here; every other class name is used as given.
		redirectionMap.put("com.obbenor.scc.agent.services.cd.CDNodeService",CDNodeService.class.getName());
	}
	
	/**
	 * Constructor for service configuration data
	 * 
	 * @param serviceDef
	 *            service xml
	 * @throws SCCException 
	 */
	public  ServiceXml(String serviceDef) throws SCCException {
		this.serviceConfigXml = serviceDef;
		try {
			configuration = XMLUtil.getDocument(serviceConfigXml);
		} catch (Exception e) {
			// A parse exception is wrapped as CCTR019E with its cause, while a parse that returns
			// no document yields CCTR002E carrying the XML text.
			throw new SCCException(new EngineMessage("CCTR019E"), e);
		}
		if (null == configuration) {
			throw new SCCException(new EngineMessage("CCTR002E", serviceConfigXml));
		}

		xpathHelper = new CachedXPathHelper(configuration);
		
		// now parse the configuration
		serviceID = xpathHelper.getStringVal("/service/serviceId");

		// we have to have a service id
		if (null == serviceID) {
			// A missing element gives CCTR001E and a whitespace-only one gives CCTR003E; both
			// carry the XPath and the XML, and serviceType and serviceClass follow the same rule.
			throw new SCCException(new EngineMessage("CCTR001E", "/service/serviceId", serviceConfigXml));
		} else if (0 == serviceID.trim().length()) {
			throw new SCCException(new EngineMessage("CCTR003E", "/service/serviceId", serviceConfigXml));
		}

		// Make sure it doesn't contain invalid characters
		String invalid = FileUtil.getInvalidChars(serviceID.trim());
		// Any non-empty result from getInvalidChars rejects the id, but the stored serviceID
		// itself is never trimmed, so getServiceID returns any surrounding whitespace.
		if (invalid.length() > 0) {
			throw new SCCException(new EngineMessage("CCTR015E", serviceID, invalid, serviceConfigXml));
		}

		serviceType = xpathHelper.getStringVal("/service/serviceType");
		// we have to have a service type
		if (null == serviceType) {
			throw new SCCException(new EngineMessage("CCTR001E", "/service/serviceType", serviceConfigXml));
		} else if (0 == serviceType.trim().length()) {
			throw new SCCException(new EngineMessage("CCTR003E", "/service/serviceType", serviceConfigXml));
		}

		// The class name is checked and remapped inside setServiceClass, so serviceClass holds the
		// redirected name rather than the text in the XML.
		setServiceClass(xpathHelper.getStringVal("/service/serviceClass"));

		// a description does not have to exist, but does if an entry is
		// given
		desc = xpathHelper.getStringVal("/service/desc");
		// desc is optional, so no null or blank check precedes this step.
		desc = StringUtil.unescapeHtml(desc);
	}

	private void setServiceClass(String serviceClass) throws SCCException {
		// we have to have a service class
		if (null == serviceClass) {
			throw new SCCException(new EngineMessage("CCTR001E", "/service/serviceClass", serviceConfigXml));
		} else if (0 == serviceClass.trim().length()) {
			throw new SCCException(new EngineMessage("CCTR003E", "/service/serviceClass", serviceConfigXml));
		}
		this.serviceClass = this.remapClassName(serviceClass);
	}

	private String remapClassName(String className) {
		String cName = (String) redirectionMap.get(className);
		// Names absent from the map pass through unchanged; for example, a definition naming
		// com.x.Foo keeps com.x.Foo.
		return(cName == null ? className: cName);
	}
	
	public String getServiceClass() {
		return(serviceClass);
	}

	public String getServiceType() {
		return(serviceType);
	}

	public String getServiceID() {
		return(serviceID);
	}

	public String getDesc() {
		return(desc);
	}
	
	protected Document getDocument() {
		return(configuration);
	}

	@Override
	public String toString() {
		return(serviceConfigXml);
	}
	
	protected void writeToFilesTable(String dir) throws SCCException {

		try {
			// The file name re-reads serviceId from the document and trims it, unlike
			// getServiceID; for example, dir "cfg" and id " svc " give "cfg" + FILE_SEP +
			// "svc.xml". Write failures are wrapped as CCTR019E.
			XMLUtil.writeToFile(dir+ConfigMgr.FILE_SEP+ xpathHelper.getStringVal("/service/serviceId").trim()+ ".xml", serviceConfigXml);
		} catch (Exception e) {
			throw new SCCException(new EngineMessage("CCTR019E"), e);
		}
	}
	
	protected String getConfigFileName(String dir) throws SCCException {
		try {
			// Uses the same trimmed naming rule as writeToFilesTable, and any XPath or trim
			// failure is wrapped as CCTR019E.
			String configFileName = dir+ConfigMgr.FILE_SEP+xpathHelper.getStringVal("/service/serviceId").trim()+".xml";
			return configFileName;
		} catch (Exception e) {
			throw new SCCException(new EngineMessage("CCTR019E"), e);
		}
	}
}
