package com.obbenor.scc.agent.services.node.cd.select;

/**
 * Holds a single name and value pair. Both fields are public and may be null.
 */
public class Token {
    /** Name of the token
     *  @supplierCardinality 0..1
     */
    public String name;

    /** Value of the token
     *  @supplierCardinality 0..1
     */
    public String value;

    /** method : toString
     */
    public java.lang.String toString() {
	// For name "a" and value "b" this yields "{Name:a: Value:b:}". A null field prints as "null".
	StringBuffer result = new StringBuffer();
	result.append("{Name:");
	result.append(name);
	result.append(": Value:");
	result.append(value);
	result.append(":}");
	return result.toString();
    }

}
