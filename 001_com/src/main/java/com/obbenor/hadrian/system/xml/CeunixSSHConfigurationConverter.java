/*
 * Unmarshalls an "SSHConfiguration" element into a CeunixSSHConfiguration bean, which
 * CeunixAccountConverter uses for an account's SSHConfiguration child. Four capitalised child
 * names are mapped to their lower-camel properties as trimmed text. All other names, and all
 * marshalling, go to DefaultConverter.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.CeunixSSHConfiguration;
import com.obbenor.hadrian.common.xml.DefaultConverter;

import org.jdom.Element;

public class CeunixSSHConfigurationConverter  extends DefaultConverter {
	
	private final String ROOT_ELEMENT = "SSHConfiguration";
	
	public CeunixSSHConfigurationConverter() {
		super();
		
		addSupportedElement(ROOT_ELEMENT);
		addSupportedClass(CeunixSSHConfiguration.class);

	}

	/**
	 * Every value is stored as a String, whatever it means; for example, a body of " yes " sets
	 * sshPubKeyAuth to "yes". Matching is case-sensitive.
	 */
	protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) { 
		if ("SSHTrustHostKey".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "sshTrustHostKey", eleData);			
			return true;
		}
		
		if ("SSHPasswordAuth".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "sshPasswordAuth", eleData);			
			return true;
		}
		
		if ("SSHPubKeyAuth".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "sshPubKeyAuth", eleData);			
			return true;
		}

		if ("PreferredAuth".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "preferredAuth", eleData);			
			return true;
		}
		
		
		return super.convertPropertyforUnmarshall(result, elementName, elem);
	}

	protected String convertPropertyValueForMarshall(String name, Object value) {
		return super.convertPropertyValueForMarshall(name, value);
	}
	
}
