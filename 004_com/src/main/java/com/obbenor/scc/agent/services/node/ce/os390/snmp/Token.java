/*
 * Holds one name-value pair parsed from trap text; its public fields let the iterator refill a
 * single instance.
 */
package com.obbenor.scc.agent.services.node.ce.os390.snmp;

public class Token
{
    public String name;
    public String value;

    /** 
     * Debugging representation of the name-value pair.
     */
    public String toString()
    {
        // For name "a" and value "b" this gives {Name:a: Value:b:}.
        StringBuffer result = new StringBuffer();
        result.append("{Name:");
        result.append(name);
        result.append(": Value:");
        result.append(value);
        result.append(":}");
        return result.toString();
    }
}
