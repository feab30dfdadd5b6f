/*
 * Abstract CE node attribute type that adds nothing to NodeAttributes: it is built either from an
 * XML string handed to the superclass, or empty.
 */
package com.obbenor.scc.agent.services.node.ce;

import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.SCCException;

import java.io.Serializable;

public abstract class CENodeAttributes extends NodeAttributes implements Serializable {
    
    /**
     * Constructor method
     * @param xml Attributes in XML format
     */
    public CENodeAttributes (String xml) throws SCCException {
        super (xml);
    }
    public CENodeAttributes () {
        super ();
    }
    
    
}
