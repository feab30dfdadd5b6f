/*
 * Registers SsoInvalidateTokenRequest and its "ssoInvalidateTokenRequest" root element with the
 * inherited request converter, which handles all conversion with no extra mappings.
 */
package com.obbenor.component.sso.xml;

import com.obbenor.hadrian.api.SsoInvalidateTokenRequest;
import com.obbenor.hadrian.common.xml.AbstractRequestConverter;

public class SsoInvalidateTokenRequestConverter extends
AbstractRequestConverter {
	private static final String ROOT_ELEMENT = "ssoInvalidateTokenRequest";
	public SsoInvalidateTokenRequestConverter() {
		super();
		addSupportedClass(SsoInvalidateTokenRequest.class);
		addSupportedElement(ROOT_ELEMENT);
		
	}
}
