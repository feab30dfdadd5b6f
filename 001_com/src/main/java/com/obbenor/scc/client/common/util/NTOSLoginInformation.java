package com.obbenor.scc.client.common.util;

import java.util.ResourceBundle;

/**
 * Windows login information, read from the JRE's NT system module.
 */
public class NTOSLoginInformation extends AOSLoginInformation {

    NTOSLoginInformation(ResourceBundle res) {
        super(res, ntObjName);
    }

    NTOSLoginInformation(ResourceBundle res, String objName) {
        super(res, objName);
    }

    void init() {
        init("getName", "getDomain");
    }

    /**
     * @return String[] containing [principal, domain, host name, host address], or null on failure
     */
    public String[] getPrincipal() {
        if (success)
            return new String[] { uid, domain, hostName, hostAddr };
        return null;
    }
}
