/*
 * Reuses the authentication response mapping for authorization responses by replacing the
 * registered class and root element.
 */
package com.obbenor.component.authentication.xml;

import com.obbenor.hadrian.api.AuthorizationResponse;

public class AuthorizationResponseConverter extends AuthResponseConverter {
    private static final String ROOT_ELEMENT = "authorizationResponse";
    public AuthorizationResponseConverter() {
        // The clears remove the authentication registrations that the parent constructor made
        // first.
        clearSupportedClass();
        clearSupportedElement();
        addSupportedClass(AuthorizationResponse.class);
        addSupportedElement(ROOT_ELEMENT);
    }
}
