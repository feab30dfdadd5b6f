package com.obbenor.hadrian.api;

/**
 * Asks the server to authenticate a user and authorize the access named in the request.
 */
public class AuthorizationRequest extends AuthenticationRequest
{
}
