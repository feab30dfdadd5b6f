/*
 * Configures the base response converter for authentication responses, with properties mappings
 * for application outputs and password policy. It reads a serverAccessDef child into the
 * serverAccessDefName property.
 */
package com.obbenor.component.authentication.xml;

import com.obbenor.hadrian.api.AuthenticationResponse;
import com.obbenor.hadrian.common.xml.AbstractResponseConverter;
import com.obbenor.hadrian.common.xml.PropertiesMapping;

import org.jdom.Element;

/**
 * Authentication response converter implementation.
 * 
 */
public class AuthResponseConverter extends AbstractResponseConverter  {
    private static final String ROOT_ELEMENT = "authResponse";

    public AuthResponseConverter() {
        addSupportedClass(AuthenticationResponse.class);
        addSupportedElement("authResponse");
        // Maps applicationOutputs in the bean to an XML element of the same name.
        PropertiesMapping pm = new PropertiesMapping();
        pm.setBeanName("applicationOutputs");
        pm.setXmlName("applicationOutputs");
        addPropertiesMapping(pm);
        // A new mapping object is made for the second registration instead of changing the first
        // one after it was added.
        pm = new PropertiesMapping();
        pm.setBeanName("passwordPolicy");
        pm.setXmlName("passwordPolicy");
        addPropertiesMapping(pm);
    }

    /**
     * Keeps only the name attribute of serverAccessDef, stored as serverAccessDefName; a missing
     * attribute stores null. Other children go to the base class.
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
