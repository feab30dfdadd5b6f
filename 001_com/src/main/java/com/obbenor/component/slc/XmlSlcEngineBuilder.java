/*
 * Turns engine configuration XML into an SlcEngineConfiguration. buildSlcEngineConfig parses the
 * text and runs XPath queries through a CachedXPathHelper over the parsed document. It hands the
 * module elements to getModules, which builds one SlcModuleConfiguration per element, and sets the
 * resulting list on a new configuration object.
 */
package com.obbenor.component.slc;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.slc.module.SlcModuleConfiguration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlSlcEngineBuilder implements
		SlcEngineBuilder, SlcComponentXmlConstants {

	private static final Logger logger = Logger.Factory
			.getLogger(XmlSlcEngineBuilder.class);

	/* (non-Javadoc)
	 * @see com.obbenor.component.slc.SlcEngineBuilder#buildSlcEngineConfig(java.lang.String)
	 */
	public SlcEngineConfiguration buildSlcEngineConfig(String engineConfigXml)
			throws ComponentException, ParseException, SlcException {

		Document engineConfigDoc = XMLUtil.getDocument(engineConfigXml);
		CachedXPathHelper xpathHelper = new CachedXPathHelper(engineConfigDoc);

		// object manager class name (value is not used)
		xpathHelper.getStringVal("slcEngineConfig/objectManagerClassName");

		// modules
		NodeList moduleList = xpathHelper.getNodeList(
				"slcEngineConfig/modules/module", engineConfigDoc);
		// The list follows the document order of the module elements, and it is null if getModules
		// caught an exception.
		List modules = getModules(xpathHelper, moduleList);

		SlcEngineConfiguration engineConfig = new SlcEngineConfiguration();

		engineConfig.setModules(modules);

		return engineConfig;

	}

	/**
	 * Reads the moduleName, moduleClassName, keyGeneratorClassName and eventFilterClassName
	 * children of each module node and trims their values. It copies them into one
	 * SlcModuleConfiguration per node, in node order, so an empty node list yields an empty list.
	 */
	protected List getModules(CachedXPathHelper xpathHelper, NodeList modulesList)
			throws SlcException {

		List result = new ArrayList();

		try {

			for(int idx=0; idx<modulesList.getLength(); idx++) {
				Node moduleNode = modulesList.item(idx);
				Node moduleNameNode = xpathHelper.getNode("moduleName", moduleNode);
				String moduleName = moduleNameNode.getNodeValue().trim();

				Node moduleClassNameNode = xpathHelper.getNode("moduleClassName", moduleNode);
				String moduleClassName = moduleClassNameNode.getNodeValue().trim();

				Node keyGenClassNameNode = xpathHelper.getNode("keyGeneratorClassName", moduleNode);
				String keyGenClassName = keyGenClassNameNode.getNodeValue().trim();

				Node eventFilterClassNameNode = xpathHelper.getNode("eventFilterClassName", moduleNode);
				String eventFilterClassName = eventFilterClassNameNode.getNodeValue().trim();

				SlcModuleConfiguration moduleConfig = new SlcModuleConfiguration();
				moduleConfig.setName(moduleName);
				moduleConfig.setModuleClassName(moduleClassName);
				moduleConfig.setKeyGeneratorClassName(keyGenClassName);
				moduleConfig.setEventFilterClassName(eventFilterClassName);

				result.add(moduleConfig);

			}

			return result;

		} catch (Exception ex) {
			// Any exception raised while reading a module is logged, and the method then returns
			// null instead of the modules read so far.
			logger.error(ex);
			return null;
		}

	}
}
