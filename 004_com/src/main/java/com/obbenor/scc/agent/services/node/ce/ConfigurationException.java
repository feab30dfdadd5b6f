/*
 * Exception for configuration errors, built from a plain message or a Message object, each with or
 * without a cause, all passed unchanged to SCCException.
 */
package com.obbenor.scc.agent.services.node.ce;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.common.SCCException;

public class ConfigurationException extends SCCException {

    public ConfigurationException() {
        super();
    }

    public ConfigurationException(String errMsg) {
        super(errMsg);
    }

    public ConfigurationException(String errMsg, Throwable err) {
        super(errMsg, err);
    }

    public ConfigurationException(Message msg) {
        super(msg);
    }

    public ConfigurationException(Message msg, Throwable err) {
        super(msg, err);
    }

}
