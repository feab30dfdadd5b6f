/*
 * Moves the OS400 host, library, user id and password between the shared value map and this
 * panel's components, and checks them in validate before the wizard continues. Besides the four
 * fields, setValues also writes a fixed database name and port into the map, so those two values
 * are supplied without ever being shown.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

/**
 * CDOS400ConnectionSubPanel is the SubPanel which gathers the OS400 connection
 * information.
 */
public class CDOS400ConnectionSubPanel extends SubPanel {
    /**
     * Constructor
     * @param manager
     */
    public CDOS400ConnectionSubPanel(PanelManager manager) {
        super(manager, "cdos400Connection");
        // Tags returned by getAddXmltags; a confirmation panel uses them to list this panel's
        // fields in its summary.
        addXmltags = new String[] {
                "dbOS400Host",
                "dbOS400Library",
                "userId",
                "password"
        };
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
     */
    public void setValues(Map values) {
        
        setComponentValue("dbOS400Host", values);
        setComponentValue("dbOS400Library", values);
        setComponentValue("userId", values);
        setComponentValue("password", values);
        // Neither key has a component on this panel, so both constants are put into the map each
        // time the panel is shown, overwriting any value already there.
        values.put("dbOS400Name", "CDSTATFILE");
        values.put("dbOS400Port", "1363");
        
        
        // The header icon and label are chosen from the service id and the numeric _type already
        // in the map.
        String si = (String)values.get("serviceId");
        String st = (String)values.get("_type");
        setIconAndLabel(si, st);
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
     */
    public void getValues(Map values) {
        getComponentValue("dbOS400Host", values);
        getComponentValue("dbOS400Library", values);
        getComponentValue("userId", values);
        getComponentValue("password", values);
    }
    
    public void validate(Map values) throws CCException {
        
        Validator validator = new Validator(values);
        
        validator.checkRequired("dbOS400Host");
        validator.checkRequired("dbOS400Library");

        // The user id is checked for presence before its format; the password is only checked for
        // presence.
        validator.checkRequired("userId");
        validator.checkUserName("userId");
        validator.checkRequired("password");
    }
}
