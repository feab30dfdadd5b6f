/*
 * Moves the CE node's host name, API port, source port, account list, user id and password between
 * the shared value map and the panel's components. validate checks these fields before the wizard
 * moves on.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

/**
 * CEConnectionSubPanel gathers the connection information
 * for a CE UNIX or OS/390 node.
 */
public class CEConnectionSubPanel extends SubPanel {
    /**
     * Constructor
     * @param manager
     */
    public CEConnectionSubPanel(PanelManager manager) {
        super(manager, "ceConnection");
        // Tags returned by getAddXmltags; a confirmation panel lists these fields in its summary.
        addXmltags = new String[] {
                "hostName",
                "apiPort",
                "sourcePort",
                "accountList",
                "userId",
                "password"
        };
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
     */
    public void setValues(Map values) {
        
        setComponentValue("hostName", values);
        setComponentValue("apiPort", values);
        setComponentValue("sourcePort", values);
        setComponentValue("accountList", values);
        setComponentValue("userId", values);
        setComponentValue("password", values);
        // The header icon and label are chosen from the service id and the _type written earlier
        // by the server type panel.
        String si = (String)values.get("serviceId");
        String st = (String)values.get("_type");
        setIconAndLabel(si, st);
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
     */
    public void getValues(Map values) {
        getComponentValue("hostName", values);
        getComponentValue("apiPort", values);
        getComponentValue("sourcePort", values);
        getComponentValue("accountList", values);
        getComponentValue("userId", values);
        getComponentValue("password", values);
    }
    
    public void validate(Map values) throws CCException {
        
        Validator validator = new Validator(values);
        
        // The host name must be present before its format is checked.
        validator.checkRequired("hostName");
        validator.checkHostName("hostName");
        
        validator.checkRequired("apiPort");
        validator.checkPort("apiPort");
        // The source port is never checked with checkRequired, so only checkSourcePort applies to
        // it.
        validator.checkSourcePort("sourcePort");
        
        validator.checkRequired("userId");
        // The user id is checked for presence, then format; the password only for presence.
        validator.checkUserName("userId");
        validator.checkRequired("password");
    }
}
