/*
 * Converts SsoValidateTokenRequest beans to and from XML rooted at "ssoValidateTokenRequest". The
 * constructor maps the Properties-valued "props" field under the same element name and registers
 * subject and token as CDATA elements.
 */
package com.obbenor.component.sso.xml;

import com.obbenor.hadrian.api.SsoValidateTokenRequest;
import com.obbenor.hadrian.common.xml.AbstractRequestConverter;
import com.obbenor.hadrian.common.xml.PropertiesMapping;

public class SsoValidateTokenRequestConverter extends
		AbstractRequestConverter {
	private static final String ROOT_ELEMENT = "ssoValidateTokenRequest";

	public SsoValidateTokenRequestConverter() {
		super();
		addSupportedClass(SsoValidateTokenRequest.class);
		addSupportedElement(ROOT_ELEMENT);
		PropertiesMapping pm = new PropertiesMapping();
		pm.setBeanName("props");
		pm.setXmlName("props");
		addPropertiesMapping(pm);
		// Subject and token text is kept as CDATA, so markup characters in these values are not
		// read as markup.
		addCDataElement("subject");
		addCDataElement("token");
	}
}
