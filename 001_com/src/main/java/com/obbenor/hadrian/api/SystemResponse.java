package com.obbenor.hadrian.api;

/**
 * Response for SystemEndpoint.
 */
@SuppressWarnings("serial")
public class SystemResponse extends AbstractResponse 
{

}
