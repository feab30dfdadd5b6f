/*
 * Binds AuthenticationConfigRequest to the authenticationConfigRequest root element. All
 * conversion comes from AbstractConfigReqConverter; this class only registers the class and the
 * element name.
 */
package com.obbenor.component.aaa.xml;

import com.obbenor.hadrian.api.AuthenticationConfigRequest;
import com.obbenor.hadrian.common.xml.AbstractConfigReqConverter;

/**
 * This class is an converter to marshall/unmarshall AuthenticationConfigRequest
 * 
 */
public class AuthenticationConfigRequestConverter extends AbstractConfigReqConverter {
	private static final String ROOT_ELEMENT = "authenticationConfigRequest";

	/**
	 * Constructor
	 */
	public AuthenticationConfigRequestConverter() {
		this.addSupportedClass(AuthenticationConfigRequest.class);
		addSupportedElement(ROOT_ELEMENT);
	}
}
