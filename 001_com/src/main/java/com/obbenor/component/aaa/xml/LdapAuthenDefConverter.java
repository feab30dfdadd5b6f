/*
 * Handles LdapAuthenDef with the AuthenticationDef hooks plus one more: the userBindDef property
 * is written and read through LdapBindDefConverter. SshKeyAuthenDefConverter extends this class.
 */
package com.obbenor.component.aaa.xml;

import com.obbenor.hadrian.api.LdapAuthenDef;
import com.obbenor.hadrian.api.LdapBindDef;
import com.obbenor.hadrian.common.xml.Converter;

import org.jdom.Element;

public class LdapAuthenDefConverter extends AuthenticationDefConverter {
	private final String ROOT_ELEMENT = "ldapAuthDef";
	private Converter bindConverter = new LdapBindDefConverter();

	public LdapAuthenDefConverter() {
		// Clearing first drops the authenticationDef element and the AuthenticationDef class that
		// the parent constructor registered.
		clearSupportedClass();
		clearSupportedElement();
		addSupportedElement(ROOT_ELEMENT);
		addSupportedClass(LdapAuthenDef.class);
	}

	   protected String convertPropertyForMarshall(String name, Object value)
	   {
	      if ("userBindDef".equals(name)) {
	          return bindConverter.marshall(value);
	        } else {
	          return super.convertPropertyForMarshall(name, value);
	        }
		      }
	   protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem)
	   {
	      // The XML element is matched by ldapBindDef, the root name LdapBindDefConverter
	      // registers, but the result is stored under the userBindDef bean property that
	      // marshalling reads.
	      if ("ldapBindDef" .equals(elementName)) {
	          LdapBindDef userDef =(LdapBindDef)bindConverter.unmarshall(elem);
	          String name = elem.getChildTextTrim("name");
	          if (name == null){
	            name = elementName;
	          }
	          setProperty(result, "userBindDef", userDef);
	          return true;
	        } else {
	          return super.convertPropertyforUnmarshall(result, elementName, elem);
	        }
	      }
}
