package com.obbenor.scc.common;

/**
 * Interface definition for 'buildObject(xml-string)' method.
 * 
 */
public interface Builder
{
	/**
	 * Method build an SCC object
	 * @param xml String xml that represents this SCC entity
	 * @return SCCObject The newly-built SCC object
	 * @throws SCCException Thrown if something is wrong
	 */
	SCCObject build(String xml)
			throws SCCException;
			
}
