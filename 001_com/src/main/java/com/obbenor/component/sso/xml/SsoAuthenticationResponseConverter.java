/*
 * Converts SsoAuthenticationResponse beans to and from XML rooted at "ssoAuthResponse" through the
 * inherited response converter. The constructor registers two Properties-valued fields as property
 * mappings and marks the token element as CDATA.
 */
package com.obbenor.component.sso.xml;

import com.obbenor.hadrian.api.SsoAuthenticationResponse;
import com.obbenor.hadrian.common.xml.AbstractResponseConverter;
import com.obbenor.hadrian.common.xml.PropertiesMapping;

public class SsoAuthenticationResponseConverter extends AbstractResponseConverter {
	private static final String ROOT_ELEMENT = "ssoAuthResponse";
	public SsoAuthenticationResponseConverter() {
		super();
		addSupportedClass(SsoAuthenticationResponse.class);
		addSupportedElement(ROOT_ELEMENT);
		
		// Each PropertiesMapping ties a bean property to the XML element of the same name, so
		// applicationOutputs and passwordPolicy are handled as property sets rather than plain
		// values.
		PropertiesMapping pm = new PropertiesMapping();
		pm.setBeanName("applicationOutputs");
		pm.setXmlName("applicationOutputs");
		addPropertiesMapping(pm);
		pm = new PropertiesMapping();
		pm.setBeanName("passwordPolicy");
		pm.setXmlName("passwordPolicy");
		addPropertiesMapping(pm);
		
		// Registering token as a CDATA element keeps its text from being read as markup.
		addCDataElement("token");
	}
}
