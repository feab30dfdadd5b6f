package com.obbenor.hadrian.api;

/**
 * Create, read, update, delete or list request for authentication definitions.
 */
public class AuthenticationConfigRequest extends AbstractConfigRequest
{
}
