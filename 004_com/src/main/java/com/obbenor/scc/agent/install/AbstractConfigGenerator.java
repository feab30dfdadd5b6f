/*
 * Base for classes that produce configuration XML. Subclasses supply file generation, a pass that
 * repairs required elements, and a path lookup. validateXML rejects text that cannot be parsed
 * into a DOM.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;

public abstract class AbstractConfigGenerator {
	
	protected Logger logger = Logger.Factory.getLogger(AbstractConfigGenerator.class);
	
	public abstract void generateConfigFile();

	public abstract String fixRequiredElements(String doc);

	/**
	 * Returns doc unchanged unless a subclass overrides it.
	 */
	public String add4200Elements(String doc){
		return doc;
	}
	
    protected void validateXML(String xmlAsString) {
        try {
            XMLUtil.getDocument(xmlAsString); //attempt to make a DOM of the XML
        } catch (ComponentException e) {
            logger.error(e);
            throw new RuntimeException("Not a valid XML..." + xmlAsString);
        }
    }

	public abstract String getPath(String servicesConfigDocName);
}
