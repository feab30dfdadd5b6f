/*
 * Converts LdapQueryDef beans to and from the "ldapQueryDef" element. "matchAttrs" and
 * "returnAttrs" are declared as list elements, and bind information is delegated to a
 * BindInfoConverter in both directions.
 */
package com.obbenor.component.certvalidation.xml;

import com.obbenor.component.authentication.xml.BindInfoConverter;
import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.api.ServicePrincipalBindInfo;
import com.obbenor.hadrian.common.xml.Converter;
import com.obbenor.hadrian.common.xml.DefaultConverter;

import org.jdom.Element;

public class LdapQueryDefConverter extends DefaultConverter {
    private final String ROOT_ELEMENT = "ldapQueryDef";
    private final String MATCH_ATTR_ELEMENT = "matchAttrs";
    private Converter biconv;

    public LdapQueryDefConverter() {
        this.biconv = new BindInfoConverter();
        addSupportedElement( ROOT_ELEMENT );
        addSupportedClass( LdapQueryDef.class );
        addListElement( MATCH_ATTR_ELEMENT );
        addListElement( "returnAttrs" );
    }

    /**
     * On output the bean property "bindInfo" is written by the bind info converter; every other
     * property uses the inherited conversion.
     */
    protected String convertPropertyForMarshall (String name, Object value) {
        if ("bindInfo".equals(name)) {
            return biconv.marshall(value);
        }
        return super.convertPropertyForMarshall(name, value);
    }

    /**
     * On input the element matched is "servicePrincipalBindInfo". Its unmarshalled value is cast
     * to ServicePrincipalBindInfo and stored in the bean property "bindInfo", so the XML name and
     * the bean name differ here.
     */
    protected boolean convertPropertyforUnmarshall (Object result, String elementName, Element elem) {
      if ("servicePrincipalBindInfo".equals(elementName)) {
      	ServicePrincipalBindInfo bi = (ServicePrincipalBindInfo) biconv.unmarshall(elem);
        String name = elem.getChildTextTrim( "name" );
        if (name==null) name=elementName;
        setProperty(result, "bindInfo", bi);
        return true;
      }
      return super.convertPropertyforUnmarshall(result, elementName, elem);
    }

}
