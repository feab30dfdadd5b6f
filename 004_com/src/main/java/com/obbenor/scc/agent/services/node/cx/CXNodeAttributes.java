/*
 * Node attributes for a CX server, parsed from the service XML; the constructor reads host name,
 * API port, user id and password and stores each through the inherited setters.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.SCCException;

public class CXNodeAttributes extends NodeAttributes {
    private static final long serialVersionUID = 303746805372331628L;

    public CXNodeAttributes() {
    }

    public CXNodeAttributes(String xml) throws SCCException {
        super(xml);
        String s = getStringValue("/service/hostName", null);
        setHostName(s);
        s = getStringValue("/service/apiPort", "21");
        // The port stays a string but must parse as an int, so "abc" or "99999999999" raise the
        // invalid-element error.
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throwInvalidElementException("/service/apiPort", e);
        }
        setApiPort(s);
        s = getStringValue("/service/userId", null);
        setUserId(s);
        setPassword(this.getDecryptedPassword());
    }
}
