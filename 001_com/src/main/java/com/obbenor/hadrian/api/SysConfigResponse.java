package com.obbenor.hadrian.api;

/**
 * Response to a SysConfigRequest.
 */
@SuppressWarnings("serial")
public class SysConfigResponse extends AbstractResponse
{
}
