package com.obbenor.hadrian.api;

/**
 * Response to a HaasConfigRequest.
 */
@SuppressWarnings("serial")
public class HaasConfigResponse extends AbstractResponse
{
}
