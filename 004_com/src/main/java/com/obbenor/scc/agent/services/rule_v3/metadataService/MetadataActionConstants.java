/*
 * String names of the elements in a metadata action XML definition, which MetadataActionBuilder
 * appends to its "/metadataAction/" prefix to build XPath queries such as "/metadataAction/desc".
 */
package com.obbenor.scc.agent.services.rule_v3.metadataService;

import com.obbenor.scc.agent.services.rule_v3.ActionConstants;

//-----------------------------------------------------------------------------
/**
 * Constants that identify elements inside of a metadata action definition.
 */
//-----------------------------------------------------------------------------
public class MetadataActionConstants extends ActionConstants
{
	public static final String METADATA_ACTION = "metadataAction";
	public static final String DESC = "desc";
	/**
	 * The four user-data elements are read one by one and copied into a Metadata object as data1
	 * through data4.
	 */
	public static final String USER_DATA1 = "userData1";
	public static final String USER_DATA2 = "userData2";
	public static final String USER_DATA3 = "userData3";
	public static final String USER_DATA4 = "userData4";

}
