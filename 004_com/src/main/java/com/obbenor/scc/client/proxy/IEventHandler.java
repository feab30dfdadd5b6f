package com.obbenor.scc.client.proxy;

import java.util.Map;

/**
 * Handlers receive an event's attributes as a Map and report failures by throwing CCException.
 */
public interface IEventHandler {
	/**
	 * This method checks attributes for correctness
	 *  @param attribs contains the object attributes in a Map
	 *  @throws CCException if error occurs
	 */
	public void checkAttributes(Map attribs) throws CCException;
	
	/**
	 * This method processes the command
	 *  @param attribs contains the command attributes in a Map
	 *  @throws CCException if error occurs
	 */
	public void process(Map attribs) throws CCException;

	/**
	 * This method processes the event
	 *  @param attribs contains the object event attributes in a Map
	 *  @throws CCException if error occurs
	 */
	public void postProcess(Map attribs) throws CCException;

}
