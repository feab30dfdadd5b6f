/*
 * Converts a CrlDef bean to and from XML under a crlDef root. Its queryDef property is sent to an
 * LDAP or an HTTP query converter depending on the kind of query. When writing, the class of the
 * queryDef value chooses the converter. When reading, the child element's name, ldapQueryDef or
 * httpQueryDef, chooses it, and either result is stored in queryDef.
 */
package com.obbenor.component.certvalidation.xml;

import com.obbenor.hadrian.api.CrlDef;
import com.obbenor.hadrian.api.CrlDefRef;
import com.obbenor.hadrian.api.HttpQueryDef;
import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.common.xml.Converter;
import com.obbenor.hadrian.common.xml.DefaultConverter;

import org.jdom.Element;

public class CrlDefConverter extends DefaultConverter {

	private static final String ROOT_ELEMENT = "crlDef";
	
	private Converter ldapQConverter = new LdapQueryDefConverter();
	private Converter httpQConverter = new HttpQueryDefConverter();
    

	public CrlDefConverter() {
		super();
		addSupportedClass(CrlDef.class);
		addSupportedElement(ROOT_ELEMENT);
		// Sets CrlDefRef as the class the base converter uses for unmarshalled references.
		setUnmarshallRefClass(CrlDefRef.class);
	}
	
	
	@Override
	protected String convertPropertyForMarshall(String name, Object value) {
        if ("queryDef".equals(name)) {
        	// A queryDef that is neither an LdapQueryDef nor an HttpQueryDef is written as null.
        	if (value instanceof LdapQueryDef) {
        		return ldapQConverter.marshall(value);
        	} else if (value instanceof HttpQueryDef) {
        		return httpQConverter.marshall(value);
        	} else {
        		return null;
        	}	
        }
        return super.convertPropertyForMarshall(name, value);
	}

	@Override
	protected boolean convertPropertyforUnmarshall(Object result,
            String elementName, Element elem) {
        // Both element names set the same queryDef property, so if both appear, the one handled
        // last replaces the other.
        if ("ldapQueryDef".equals(elementName)) {
            LdapQueryDef lqd = (LdapQueryDef)ldapQConverter.unmarshall(elem);
            /*
             * If no value for name in XML Element, use the XML element name
             */
            String name = elem.getChildTextTrim("name");
            if (name == null) {
                name = elementName;
            }
            setProperty(result, "queryDef", lqd);
            return true;
        }
        if ("httpQueryDef".equals(elementName)) {
            HttpQueryDef httpd = (HttpQueryDef)httpQConverter.unmarshall(elem);
            /*
             * If no value for name in XML Element, use the XML element name
             */
            String name = elem.getChildTextTrim("name");
            if (name == null) {
                name = elementName;
            }

            setProperty(result, "queryDef", httpd);
            return true;
        }
        // Other child elements are left to the base class.
        return super.convertPropertyforUnmarshall(result, elementName, elem);
    }

}
