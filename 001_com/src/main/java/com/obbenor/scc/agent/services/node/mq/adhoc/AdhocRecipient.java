/*
 * Serializable holder of four public text fields. toString joins them with commas, and a null
 * field prints as "null".
 */
package com.obbenor.scc.agent.services.node.mq.adhoc;

import java.io.Serializable;

public class AdhocRecipient implements Serializable {

    private static final long serialVersionUID = -6109817647307665784L;

    public String userId;
    public String userEmail;
    public String userFullName;
    public String userRegistered;

    @Override
    public String toString() {
        return userId + "," + userEmail + "," + userFullName + "," + userRegistered;
    }
}
