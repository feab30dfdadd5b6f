package com.obbenor.hadrian.api;

/**
 * The answer to a token invalidation; the outcome is in the response message.
 */
public class SsoInvalidateTokenResponse extends AbstractResponse
{
}
