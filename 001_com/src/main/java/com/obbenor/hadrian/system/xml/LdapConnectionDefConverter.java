/*
 * Converts LdapConnectionDef beans to and from XML under the ldapConnectionDef element, with most
 * properties handled by DefaultConverter. The "properties" and "sslInfo" values are delegated in
 * both directions to a PropertiesConverter and an SslInfoConverter, so their nested markup is
 * produced and parsed by those converters. The structure matches HttpConnectionDefConverter apart
 * from the bean class and root element.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.ConnectionDefRef;
import com.obbenor.hadrian.api.LdapConnectionDef;
import com.obbenor.hadrian.common.net.SslInfo;
import com.obbenor.hadrian.common.xml.DefaultConverter;
import com.obbenor.hadrian.common.xml.PropertiesConverter;
import com.obbenor.hadrian.common.xml.SslInfoConverter;

import java.util.Properties;

import org.jdom.Element;

public class LdapConnectionDefConverter extends DefaultConverter {
  
  /**
   * Nested converters are created once per instance and shared by the marshalling and
   * unmarshalling hooks.
   */
  private PropertiesConverter pconv = new PropertiesConverter();  
  private SslInfoConverter siConv = new SslInfoConverter();
	
    //the root element for this converter
    private static final String ROOT_ELEMENT = "ldapConnectionDef";      
    
    public LdapConnectionDefConverter() {
        super();
        addSupportedClass(LdapConnectionDef.class);
        addSupportedElement(ROOT_ELEMENT);
        // ConnectionDefRef is the unmarshall reference class, shared with
        // HttpConnectionDefConverter.
        setUnmarshallRefClass(ConnectionDefRef.class); 
    }    

    protected String convertPropertyForMarshall(String attName, Object value) {
        if("properties".equals(attName)) {
          return pconv.marshall(value);
        }
        else if("sslInfo".equals(attName)) {
          return siConv.marshall(value);
        }
        else {
          return super.convertPropertyForMarshall(attName, value);
        }
      }
    
    /**
     * After setting the property itself the method returns true; anything else is left to the
     * base. The casts throw ClassCastException if a nested converter returns an unexpected type.
     */
    protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) {
        if ("properties".equals(elementName)) {
            Properties p = (Properties) pconv.unmarshall(elem);  
            setProperty(result, elementName, p);
            return true;
        }
        else if("sslInfo".equals(elementName)) {
          SslInfo si = (SslInfo) siConv.unmarshall(elem);
          setProperty(result, elementName, si);
          return true;
        }
        else {
            return super.convertPropertyforUnmarshall(result, elementName, elem);
        }
    }
}
