package com.obbenor.hadrian.api;

/**
 * Response to a AuthConfigRequest.
 */
@SuppressWarnings("serial")
public class AuthConfigResponse extends AbstractResponse
{
}
