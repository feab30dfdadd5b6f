/*
 * Converts LDAP server access definitions to and from ldapAccessDef elements. Bind info properties
 * are delegated to a bind info converter in both directions. Helper properties are kept out of the
 * output. On read, the bind info child's own name text decides which bean property receives it.
 */
package com.obbenor.component.authentication.xml;

import com.obbenor.hadrian.api.LdapBindInfo;
import com.obbenor.hadrian.api.LdapServerAccessDefinition;
import com.obbenor.hadrian.common.xml.Converter;
import com.obbenor.hadrian.common.xml.DefaultConverter;

import org.jdom.Element;

/**
 * Converter for Server Access Definition information.
 * 
 */
public class LdapAccessDefConverter extends DefaultConverter {

    private final String ROOT_ELEMENT = "ldapAccessDef";

    /**
     * A single bind info converter serves all three bind info properties.
     */
    private Converter biconv = new BindInfoConverter();

    public LdapAccessDefConverter() {
        addSupportedClass(LdapServerAccessDefinition.class);
        addSupportedElement(ROOT_ELEMENT);
        // These properties are left out of the marshalled XML.
        addExcludedMarshallProperty("ldapCtxFactory");
        addExcludedMarshallProperty("derefLinkFlagSet");
        addExcludedMarshallProperty("matchAttrsArray");
        // The ref class used for unmarshalling is the same class registered for marshalling.
        setUnmarshallRefClass(LdapServerAccessDefinition.class);
    }

    /**
     * Bind info properties are marshalled by the bind info converter.
     * 
     */
    protected String convertPropertyForMarshall(String name, Object value) {
        if ("defaultBindInfo".equals(name) || 
        		"userBindInfo".equals(name) || 
                "servicePrincipalBindInfo".equals(name)) {
            return biconv.marshall(value);
        } else {
            return super.convertPropertyForMarshall(name, value);
        }
    }

    protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) {
        // The target property is the trimmed text of the child's name element, falling back to the
        // element name. For example, <ldapBindInfo><name>userBindInfo</name>…</ldapBindInfo> sets
        // userBindInfo, and without a name child it sets a property called ldapBindInfo.
        if ("ldapBindInfo".equals(elementName) || "servicePrincipalBindInfo".equals(elementName)) {
            LdapBindInfo bi = (LdapBindInfo) biconv.unmarshall(elem);
            String name = elem.getChildTextTrim("name");
            if (name == null) {
                name = elementName;
            }
            setProperty(result, name, bi);
            return true;
        } else {
            return super.convertPropertyforUnmarshall(result, elementName, elem);
        }
    }

}
