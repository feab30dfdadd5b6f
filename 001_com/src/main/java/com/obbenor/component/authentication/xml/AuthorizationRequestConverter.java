/*
 * Reuses the authentication request mapping for authorization requests by replacing the registered
 * class and root element.
 */
package com.obbenor.component.authentication.xml;

import com.obbenor.hadrian.api.AuthorizationRequest;

public class AuthorizationRequestConverter extends AuthRequestConverter {
    private static final String ROOT_ELEMENT = "authorizationRequest";
    public AuthorizationRequestConverter() {
        // The clears are needed because the parent constructor has already registered the
        // authentication class and element.
        clearSupportedClass();
        clearSupportedElement();
        addSupportedClass(AuthorizationRequest.class);
        addSupportedElement(ROOT_ELEMENT);
    }
}
