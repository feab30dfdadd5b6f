package com.obbenor.hadrian.api;

/**
 * Outcome of an AuthorizationRequest.
 */
@SuppressWarnings("serial")
public class AuthorizationResponse extends AuthenticationResponse
{
}
