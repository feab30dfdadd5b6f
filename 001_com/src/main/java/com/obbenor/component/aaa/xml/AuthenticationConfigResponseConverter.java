package com.obbenor.component.aaa.xml;

import com.obbenor.hadrian.api.AuthenticationConfigResponse;
import com.obbenor.hadrian.common.xml.AbstractConfigResponseConverter;

/**
 * This class marshalls an AuthenticationConfigResponse object into an XML
 * format and also unmarshalls AuthenticationConfigResponse XML into an object.
 * 
 * 
 */
public class AuthenticationConfigResponseConverter extends
		AbstractConfigResponseConverter {
	/**
	 * Registered as the supported root element name for AuthenticationConfigResponse XML.
	 */
	private static final String ROOT_ELEMENT = "authenticationConfigResponse";

	/**
	 * Constructor
	 */
	public AuthenticationConfigResponseConverter() {
		// Response handling shared with other config responses comes from
		// AbstractConfigResponseConverter; only the class and root are registered here.
		this.addSupportedClass(AuthenticationConfigResponse.class);
		addSupportedElement(ROOT_ELEMENT);
	}
}
