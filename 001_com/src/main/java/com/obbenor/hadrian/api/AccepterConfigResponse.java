package com.obbenor.hadrian.api;

/**
 * Response to a AccepterConfigRequest.
 */
@SuppressWarnings("serial")
public class AccepterConfigResponse extends AbstractResponse
{
}
