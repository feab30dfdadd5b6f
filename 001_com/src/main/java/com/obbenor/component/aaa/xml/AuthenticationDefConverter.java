/*
 * Converts AuthenticationDef beans to and from the authenticationDef element and hands three
 * properties to nested converters. customExitInfo goes through CustomExitInfoDefConverter in both
 * directions. assertionDefs and attributeQueryDefs are lists whose items go through
 * AssertionDefConverter and LdapQueryDefConverter. Every other property falls back to
 * DefaultConverter, and subclasses reuse these hooks after clearing and replacing the supported
 * class and element.
 */
package com.obbenor.component.aaa.xml;

import com.obbenor.component.certvalidation.xml.CustomExitInfoDefConverter;
import com.obbenor.component.certvalidation.xml.LdapQueryDefConverter;
import com.obbenor.hadrian.api.AuthenticationDef;
import com.obbenor.hadrian.api.AuthenticationDefRef;
import com.obbenor.hadrian.common.xml.Converter;
import com.obbenor.hadrian.common.xml.DefaultConverter;
import com.obbenor.hadrian.common.xml.PropertiesMapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class AuthenticationDefConverter extends DefaultConverter {
	private static final String ROOT_ELEMENT = "authenticationDef";
	private Converter assertionConverter = new AssertionDefConverter();
	private Converter ldapQConverter = new LdapQueryDefConverter();
	private CustomExitInfoDefConverter exitConv = new CustomExitInfoDefConverter();
	
	  public AuthenticationDefConverter() {
	    addSupportedClass(AuthenticationDef.class);
	    PropertiesMapping pm = new PropertiesMapping();
	    pm.setBeanName("applicationOutputs");
	    pm.setXmlName("applicationOutputs");
	    addPropertiesMapping(pm);
	  
	    addSupportedElement(ROOT_ELEMENT);
	    setUnmarshallRefClass(AuthenticationDefRef.class);
	  }

	  
	  protected String convertPropertyForMarshall(String name, Object value)
	  {
	    if ("customExitInfo".equals(name)) {
	      return exitConv.marshall(value);
	    }
	    return super.convertPropertyForMarshall(name, value);
	  }

	  /**
	   * Returns true for the three elements it sets on result itself and passes every other
	   * element to the base class.
	   */
	  protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem)
	  {
	    if ("customExitInfo".equals(elementName)){
	    	setProperty(result, elementName, exitConv.unmarshall(elem));
	    	return true;
	    }	    	
	    else if ("assertionDefs".equals(elementName))
	    {
	      // Each child of assertionDefs is unmarshalled as one AssertionDef, whatever its own
	      // name. An empty element therefore gives an empty list, and the list is set as the
	      // assertionDefs property.
	      List defs = new ArrayList();
	      List logElems = elem.getChildren();

	      for (Iterator iter = logElems.iterator(); iter.hasNext(); ) {
	        Element element = (Element) iter.next();
	        defs.add(assertionConverter.unmarshall(element));
	      }
	      setProperty(result, elementName, defs);
	      return true;
	    }	    
	    else if ("attributeQueryDefs".equals(elementName))
	    {
	      // Same pattern for attributeQueryDefs, with each child read by LdapQueryDefConverter.
	      List defs = new ArrayList();
	      List logElems = elem.getChildren();

	      for (Iterator iter = logElems.iterator(); iter.hasNext(); ) {
	        Element element = (Element) iter.next();
	        defs.add(ldapQConverter.unmarshall(element));
	      }
	      setProperty(result, elementName, defs);
	      return true;
	    }	    	
	    
	    
	    else
	    {
	      return super.convertPropertyforUnmarshall(result, elementName, elem);
	    }
	  }	
	  
	  protected String convertPropertyValueForMarshall(String name, Object value)
	  {
		  if("customExitInfo".equals(name)){
			  return exitConv.marshall(value);
		  }else if("assertionDefs".equals(name)){
		      // Item XML is concatenated with no separator or wrapper, so a two-item list yields
		      // the two marshalled fragments back to back and an empty list yields an empty
		      // string. value must be a List.
		      StringBuffer sb = new StringBuffer();
		      List list = (List)value;
		      for (Iterator itor = list.iterator(); itor.hasNext(); )
		      {
		    	Object obj = itor.next();    
		    	sb.append(assertionConverter.marshall(obj));
		      }
		    return sb.toString();
		  }
		  else if("attributeQueryDefs".equals(name)){
			  StringBuffer sb = new StringBuffer();
		      List list = (List)value;
		      for (Iterator itor = list.iterator(); itor.hasNext(); )
		      {
		    	Object obj = itor.next();    
		    	sb.append(ldapQConverter.marshall(obj));
		      }
		    return sb.toString();			  
		  }  
		  return super.convertPropertyValueForMarshall(name, value);
	  }
}
