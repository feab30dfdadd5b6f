/*
 * Holds no state or behaviour beyond a public no-argument constructor.
 */
package com.obbenor.scc.agent.web.fwkimpl;

public class CddSecurePlusConnList {


    public CddSecurePlusConnList() {
    }
}
