/*
 * Converts SsoValidateTokenResponse beans to and from XML rooted at "ssoValidateTokenResponse"
 * through the inherited response converter. Only replacementToken is given special handling, as a
 * CDATA element.
 */
package com.obbenor.component.sso.xml;

import com.obbenor.hadrian.api.SsoValidateTokenResponse;
import com.obbenor.hadrian.common.xml.AbstractResponseConverter;

public class SsoValidateTokenResponseConverter extends AbstractResponseConverter {
	private static final String ROOT_ELEMENT = "ssoValidateTokenResponse";

	public SsoValidateTokenResponseConverter() {
		super();
		addSupportedClass(SsoValidateTokenResponse.class);
		addSupportedElement(ROOT_ELEMENT);

		addCDataElement("replacementToken");
	}

}
