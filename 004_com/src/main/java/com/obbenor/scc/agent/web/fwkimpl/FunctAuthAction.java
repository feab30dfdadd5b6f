/*
 * Action whose getFunctAuthList always returns an empty string; it holds no state.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.opensymphony.xwork2.ActionSupport;
import com.obbenor.scc.client.proxy.Constants;

public class FunctAuthAction extends ActionSupport implements Constants {
    public String getFunctAuthList() {
        String authList = "";
        return authList;
    }
}
