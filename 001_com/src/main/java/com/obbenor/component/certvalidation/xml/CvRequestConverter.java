/*
 * Converts a CertValidationRequest to and from XML under a certValidationRequest root. The
 * request's certValDefName is carried as an empty certValidationDef element with a name attribute,
 * both written and read here. Everything else is left to the base request converter.
 */
package com.obbenor.component.certvalidation.xml;

import com.obbenor.hadrian.api.CertValidationRequest;
import com.obbenor.hadrian.common.xml.AbstractRequestConverter;

import org.jdom.Element;

public class CvRequestConverter extends AbstractRequestConverter {

	private static final String ROOT_ELEMENT = "certValidationRequest";
	
	
	public CvRequestConverter() {
		super();
		addSupportedClass(CertValidationRequest.class);
		addSupportedElement(ROOT_ELEMENT);
		// certs is marked as a list element, and certsAsList is kept out of marshalled output.
		addListElement("certs");
		addExcludedMarshallProperty("certsAsList");
	}
	
	@Override
	protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) {
	    if ("certValidationDef".equals(elementName)) {
	        // JDOM returns null for a missing name attribute, so certValDefName is then set to
	        // null.
	        String name = elem.getAttributeValue("name");
	        setProperty(result, "certValDefName", name);
	        return true;
	    }
		return super.convertPropertyforUnmarshall(result, elementName, elem);
	}

	
	
	@Override
	protected String convertPropertyForMarshall(String name, Object value) {
	    // Writes the same element form that unmarshalling reads, so the name survives a round
	    // trip.
	    if ("certValDefName".equals(name)) {
	        StringBuffer xml = new StringBuffer();
	        xml.append("<");
            xml.append("certValidationDef");
            xml.append(" ");
            xml.append("name");
            xml.append("=\"");
            xml.append(this.cleanupAttribute(value));
            xml.append("\"");
            xml.append("/>\n");
	        return xml.toString();
	    } 
	    return super.convertPropertyForMarshall(name, value);
	}

}
