/*
 * Adds AuthorizationRequest and the authorizationRequest element on top of the inherited
 * authentication request registrations, without clearing them.
 */
package com.obbenor.component.aaa.xml;

import com.obbenor.hadrian.api.AuthorizationRequest;

public class AuthorizationRequestConverter extends AuthenticationRequestConverter {
	private static final String ROOT_ELEMENT = "authorizationRequest";

	public AuthorizationRequestConverter() {
		addSupportedClass(AuthorizationRequest.class);
		addSupportedElement(ROOT_ELEMENT);
	}
}
