/*
 * Unmarshalls an "SSHPublicKey" element into a CeunixSSHPublicKey bean; CeunixAccountConverter
 * calls it once for each SSHPublicKey child under SSHPublicKeys. Seven child names are mapped to
 * bean properties as trimmed text. Other names, and all marshalling, are left to DefaultConverter.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.CeunixSSHPublicKey;
import com.obbenor.hadrian.common.xml.DefaultConverter;

import org.jdom.Element;

public class CeunixSSHPublicKeyConverter extends DefaultConverter {
	
	private final String ROOT_ELEMENT = "SSHPublicKey";
	
	public CeunixSSHPublicKeyConverter() {
		super();
		
		addSupportedElement(ROOT_ELEMENT);
		addSupportedClass(CeunixSSHPublicKey.class);
	}

	/**
	 * Matching is exact and case-sensitive, and each value is set as a String; a Fingerprint body
	 * of "  ab:cd " is stored as "ab:cd".
	 */
	protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) { 
		if ("Filename".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "filename", eleData);			
			return true;
		}
		
		if ("Path".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "path", eleData);			
			return true;
		}
		
		if ("Type".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "type", eleData);			
			return true;
		}
		
		if ("EncodedValue".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "encodedValue", eleData);			
			return true;
		}

		// Stored under the property name "sibEncodedValue", with the first three letters in lower
		// case.
		if ("SIBEncodedValue".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "sibEncodedValue", eleData);			
			return true;
		}

		if ("Fingerprint".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "fingerprint", eleData);			
			return true;
		}

		if ("ObjectIdentifier".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "ObjectIdentifier", eleData);			
			return true;
		}

		return super.convertPropertyforUnmarshall(result, elementName, elem);
	}

	protected String convertPropertyValueForMarshall(String name, Object value) {
		return super.convertPropertyValueForMarshall(name, value);
	}
	
}
