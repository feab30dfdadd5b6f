package com.obbenor.hadrian.api;

/**
 * Create, read, update, delete or list request for server access definitions.
 */
public class AuthConfigRequest extends AbstractConfigRequest
{
}
