/*
 * Proxy for an SSP engine config entry. All construction is handled by CCSSPObject, and the static
 * getConfigObject makes a new SSPEngine identified by the id getId returns for the given values
 * and object.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SSPEngine;

import java.util.Map;

public class CCSSPEngine extends CCSSPObject {

    private static final long serialVersionUID = 9052340596011602457L;

    ConfigObject config;

    public CCSSPEngine(CCObject parent, ConfigObject config) {
        super(parent, config);
    }

    public static ConfigObject getConfigObject(Map values, CCObject obj) {
        String id = getId(values, obj);
        ConfigObject newConfig = new SSPEngine(id);
        return newConfig;
    }
}
