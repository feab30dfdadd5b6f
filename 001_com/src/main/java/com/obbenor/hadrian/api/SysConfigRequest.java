package com.obbenor.hadrian.api;

/**
 * Create, read, update, delete or list request for system settings.
 */
public class SysConfigRequest extends AbstractConfigRequest
{
}
