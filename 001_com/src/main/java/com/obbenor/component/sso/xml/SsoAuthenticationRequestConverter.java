/*
 * Converts SsoAuthenticationRequest beans to and from XML whose root element is "ssoAuthRequest",
 * leaving ordinary properties to the inherited request converter. The nested "authRequest"
 * property is handed to a new AuthRequestConverter in both directions, so it is read and written
 * with the same element layout as a standalone authentication request.
 */
package com.obbenor.component.sso.xml;

import com.obbenor.component.authentication.xml.AuthRequestConverter;
import com.obbenor.hadrian.api.AuthenticationRequest;
import com.obbenor.hadrian.api.SsoAuthenticationRequest;
import com.obbenor.hadrian.common.xml.AbstractRequestConverter;

import org.jdom.Element;

public class SsoAuthenticationRequestConverter extends AbstractRequestConverter {
	private static final String ROOT_ELEMENT = "ssoAuthRequest";
	public SsoAuthenticationRequestConverter() {
		super();
		addSupportedClass(SsoAuthenticationRequest.class);
		addSupportedElement(ROOT_ELEMENT);
		
	}
	public boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem){
		// The name match ignores case. The element is unmarshalled into a fresh
		// AuthenticationRequest that becomes the property value, and returning true skips the
		// superclass handling for this element.
		if (elementName.equalsIgnoreCase("authRequest")) {
			AuthRequestConverter conv = new AuthRequestConverter();
			AuthenticationRequest authReq = new AuthenticationRequest();
			conv.unmarshallIntoBean(elem, authReq);
			setProperty(result, elementName, authReq);
			return true;
		}
		return super.convertPropertyforUnmarshall(result, elementName, elem);
	}
	protected String convertPropertyForMarshall(String name, Object value) {
		// The nested request's full XML string becomes this property's value, instead of the
		// inherited per-property conversion.
		if (name.equalsIgnoreCase("authRequest")) {
			AuthRequestConverter conv = new AuthRequestConverter();
			return conv.marshall(value);
		}
		return super.convertPropertyForMarshall(name, value);
	}
}
