package com.obbenor.hadrian.api;

/**
 * Create, read, update, delete or list request for accepter definitions.
 */
public class AccepterConfigRequest extends AbstractConfigRequest
{
}
