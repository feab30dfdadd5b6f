/*
 * Registers AuthorizationResponse and authorizationResponse alongside the inherited authentication
 * response class and element, since nothing is cleared first.
 */
package com.obbenor.component.aaa.xml;

import com.obbenor.hadrian.api.AuthorizationResponse;

public class AuthorizationResponseConverter extends AuthenticationResponseConverter {
    private static final String ROOT_ELEMENT = "authorizationResponse";

    public AuthorizationResponseConverter() {
      addSupportedClass(AuthorizationResponse.class);

      addSupportedElement(ROOT_ELEMENT);
    }
}
