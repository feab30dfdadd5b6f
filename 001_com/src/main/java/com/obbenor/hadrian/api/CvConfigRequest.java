package com.obbenor.hadrian.api;

/**
 * Create, read, update, delete or list request for certificate validation and CRL definitions.
 */
public class CvConfigRequest extends AbstractConfigRequest
{
}
