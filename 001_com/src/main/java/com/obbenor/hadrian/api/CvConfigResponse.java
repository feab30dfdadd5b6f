package com.obbenor.hadrian.api;

/**
 * Response to a CvConfigRequest.
 */
@SuppressWarnings("serial")
public class CvConfigResponse extends AbstractResponse
{
}
