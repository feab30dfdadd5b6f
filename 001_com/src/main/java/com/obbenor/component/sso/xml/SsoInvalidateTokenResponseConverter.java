/*
 * Registers SsoInvalidateTokenResponse and its "ssoInvalidateTokenResponse" root element with the
 * inherited response converter, which performs the conversion with no property mappings or CDATA
 * elements.
 */
package com.obbenor.component.sso.xml;

import com.obbenor.hadrian.api.SsoInvalidateTokenResponse;
import com.obbenor.hadrian.common.xml.AbstractResponseConverter;

public class SsoInvalidateTokenResponseConverter extends
		AbstractResponseConverter {
	private static final String ROOT_ELEMENT = "ssoInvalidateTokenResponse";

	public SsoInvalidateTokenResponseConverter() {
		super();
		addSupportedClass(SsoInvalidateTokenResponse.class);
		addSupportedElement(ROOT_ELEMENT);

	}
}
