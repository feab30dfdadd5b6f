/*
 * Maps AuthenticationResponse to the authenticationResponse element, with applicationOutputs and
 * passwordPolicy each mapped under the same name on bean and XML. AuthorizationResponseConverter
 * extends this class and inherits these mappings.
 */
package com.obbenor.component.aaa.xml;

import com.obbenor.hadrian.api.AuthenticationResponse;
import com.obbenor.hadrian.common.xml.AbstractResponseConverter;
import com.obbenor.hadrian.common.xml.PropertiesMapping;

import org.jdom.Element;

public class AuthenticationResponseConverter extends AbstractResponseConverter {
    private static final String ROOT_ELEMENT = "authenticationResponse";

    public AuthenticationResponseConverter() {
      addSupportedClass(AuthenticationResponse.class);
      addSupportedElement(ROOT_ELEMENT);

      PropertiesMapping pm = new PropertiesMapping();
      pm.setBeanName("applicationOutputs");
      pm.setXmlName("applicationOutputs");
      addPropertiesMapping(pm);

      // A new PropertiesMapping object is built for passwordPolicy instead of resetting the one
      // already passed in for applicationOutputs.
      pm = new PropertiesMapping();
      pm.setBeanName("passwordPolicy");
      pm.setXmlName("passwordPolicy");
      addPropertiesMapping(pm);
    }

    //	 We don't do any marshaling here
	 protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem)
	  {
		 // Returns true for every element without touching result; the marshall hook returns null
		 // for every property.
		 return true;
	  }
	 protected String convertPropertyForMarshall(String name, Object value)
	  {
		 return null;
	  }
}
