/*
 * Configures the base request converter for authentication requests and turns a serverAccessDef
 * child into the request's serverAccessDefName property.
 */
package com.obbenor.component.authentication.xml;

import com.obbenor.hadrian.api.AuthenticationRequest;
import com.obbenor.hadrian.common.xml.AbstractRequestConverter;
import com.obbenor.hadrian.common.xml.PropertiesMapping;

import org.jdom.Element;

/**
 * Authentication request converter.
 * 
 */
public class AuthRequestConverter extends AbstractRequestConverter {

    private static final String ROOT_ELEMENT = "authRequest";

    public AuthRequestConverter() {
        addSupportedClass(AuthenticationRequest.class);
        addSupportedElement("authRequest");
        // Maps the applicationInputs bean property to an XML element of the same name as a
        // properties mapping.
        PropertiesMapping pm = new PropertiesMapping();
        pm.setBeanName("applicationInputs");
        pm.setXmlName("applicationInputs");
        addPropertiesMapping(pm);
        // These credential fields are registered as CDATA elements with the base class.
        addCDataElement("userId");
        addCDataElement("passphrase");
        addCDataElement("password");
        addCDataElement("newPassword");

    }

    /**
     * Only the name attribute of serverAccessDef is kept; for <serverAccessDef name="s"/>
     * serverAccessDefName becomes "s", and every other child goes to the base class.
     */
    protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) {
    	
        if ("serverAccessDef".equals(elementName)) {
            String name = elem.getAttributeValue("name");
            setProperty(result,"serverAccessDefName",name);
            return true;
        }
        return super.convertPropertyforUnmarshall(result, elementName, elem);
    }

}
