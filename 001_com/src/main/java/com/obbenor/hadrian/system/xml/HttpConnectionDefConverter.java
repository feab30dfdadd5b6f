/*
 * Converts HttpConnectionDef beans to and from XML under the httpConnectionDef element, and leaves
 * most properties to the DefaultConverter base. The "properties" and "sslInfo" values go through a
 * PropertiesConverter and an SslInfoConverter in both directions, so their nested structure is
 * written and read by those converters instead of the generic path.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.ConnectionDefRef;
import com.obbenor.hadrian.api.HttpConnectionDef;
import com.obbenor.hadrian.common.net.SslInfo;
import com.obbenor.hadrian.common.xml.DefaultConverter;
import com.obbenor.hadrian.common.xml.PropertiesConverter;
import com.obbenor.hadrian.common.xml.SslInfoConverter;

import java.util.Properties;

import org.jdom.Element;

public class HttpConnectionDefConverter extends DefaultConverter {
  
  /**
   * One instance of each nested converter is kept per converter and reused for both marshalling
   * and unmarshalling of the two special properties.
   */
  private PropertiesConverter pconv = new PropertiesConverter();  
  private SslInfoConverter siConv = new SslInfoConverter();
	
    //the root element for this converter
    private static final String ROOT_ELEMENT = "httpConnectionDef";      
    
    public HttpConnectionDefConverter() {
        super();
        addSupportedClass(HttpConnectionDef.class);
        addSupportedElement(ROOT_ELEMENT);
        // ConnectionDefRef is passed to the base as the unmarshall reference class, the same one
        // LdapConnectionDefConverter registers.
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
     * Returns true once it has set the property itself. The casts expect the nested converters to
     * return Properties and SslInfo; any other type would throw ClassCastException.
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
