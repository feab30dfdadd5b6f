/*
 * Maps AuthenticationRequest to the authenticationRequest element. The credential fields userId,
 * password, passphrase and newPassword are marked as CDATA elements, and applicationInputs is
 * mapped under the same name on bean and XML. AuthorizationRequestConverter extends this class and
 * inherits these settings.
 */
package com.obbenor.component.aaa.xml;

import com.obbenor.hadrian.api.AuthenticationRequest;
import com.obbenor.hadrian.common.xml.AbstractRequestConverter;
import com.obbenor.hadrian.common.xml.PropertiesMapping;

import org.jdom.Element;

public class AuthenticationRequestConverter extends AbstractRequestConverter {
    private static final String ROOT_ELEMENT = "authenticationRequest";

    public AuthenticationRequestConverter() {
      addSupportedClass(AuthenticationRequest.class);
      addSupportedElement(ROOT_ELEMENT);

      PropertiesMapping pm = new PropertiesMapping();
      pm.setBeanName("applicationInputs");
      pm.setXmlName("applicationInputs");
      addCDataElement("userId");
      addCDataElement("password");
      addCDataElement("passphrase");
      addCDataElement("newPassword");
      addPropertiesMapping(pm);
    }
    
	//	 No property-level conversion is done here
	 protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem)
	  {
		 // Returns true for every element without setting anything on result, and the marshall
		 // hook below returns null for every property.
		 return true;
	  }
	 protected String convertPropertyForMarshall(String name, Object value)
	  {
		 return null;
	  }
	 }
