package com.obbenor.hadrian.api;

/**
 * Response to a AuthenticationConfigRequest.
 */
@SuppressWarnings("serial")
public class AuthenticationConfigResponse extends AbstractResponse
{
}
