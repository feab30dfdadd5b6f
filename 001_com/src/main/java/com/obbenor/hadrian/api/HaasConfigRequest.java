package com.obbenor.hadrian.api;

/**
 * Create, read, update, delete or list request for administration users, roles and authentication.
 */
public class HaasConfigRequest extends AbstractConfigRequest
{
}
