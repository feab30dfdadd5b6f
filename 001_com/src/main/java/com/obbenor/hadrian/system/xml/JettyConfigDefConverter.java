/*
 * Converts JettyConfigDef beans to and from the jettyConfigDef element, and hands the SSLKeyInfo
 * and SSLTrustInfo properties to SysSslInfoDefConverter and SysTruststoreDefConverter. When
 * marshalling, the property name picks the nested converter, and its output is embedded in place.
 * When unmarshalling, the child element names sysSslInfoDef and sysTruststoreInfoDef are mapped
 * back onto those two property names.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.JettyConfigDef;
import com.obbenor.hadrian.common.xml.Converter;
import com.obbenor.hadrian.common.xml.DefaultConverter;

import org.jdom.Element;

public class JettyConfigDefConverter extends DefaultConverter {
  private Converter keyConv = new SysSslInfoDefConverter();
  private Converter trustConv = new SysTruststoreDefConverter();
    
    public JettyConfigDefConverter() {
        
        super();
        
        addSupportedClass(JettyConfigDef.class);
        addSupportedElement("jettyConfigDef");
        
    }
    
    protected String convertPropertyForMarshall(String attName, Object value) 
    {
      //keys and trust info are marshalled inline
      if("SSLKeyInfo".equals(attName))
      {      
        return keyConv.marshall(value);        
      }
      if("SSLTrustInfo".equals(attName))
      {
        return trustConv.marshall(value);
      }
      return super.convertPropertyForMarshall(attName, value);        
    }
    
    /**
     * Element names differ from property names here, so a child literally named SSLKeyInfo is not
     * caught and falls through to the base handling. Renaming either side means changing this
     * method and both marshalling hooks together.
     */
    protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) 
    {
      
      if("sysSslInfoDef".equals(elementName))
      {
        setProperty(result, "SSLKeyInfo", keyConv.unmarshall(elem));       
        return true;
      }      
      if("sysTruststoreInfoDef".equals(elementName))
      {
        setProperty(result, "SSLTrustInfo", trustConv.unmarshall(elem));       
        return true;
      }      
      return super.convertPropertyforUnmarshall(result, elementName, elem);
    }
    
    /**
     * Uses the same routing as convertPropertyForMarshall, so whichever hook the base uses, the
     * two SSL properties go through the nested converters.
     */
    protected String convertPropertyValueForMarshall(String attName, Object value) 
    {      
      if("SSLKeyInfo".equals(attName))
      {
        return keyConv.marshall(value);  
      }
      if("SSLTrustInfo".equals(attName))
      {
        return trustConv.marshall(value);
      }
      return super.convertPropertyValueForMarshall(attName, value);
    }
    
 
}
