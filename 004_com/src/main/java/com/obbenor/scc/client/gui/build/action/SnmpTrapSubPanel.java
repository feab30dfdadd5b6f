/*
 * Edits the SNMP trap action through one "trap" check box. getValues also stores a readable
 * "_snmpTrapText" summary of the box's state, and validate accepts any input.
 */
package com.obbenor.scc.client.gui.build.action;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

import javax.swing.JCheckBox;

public class SnmpTrapSubPanel extends SubPanel {
    public SnmpTrapSubPanel(PanelManager manager) {
        super(manager, "snmpTrap");
        // The summary text is the extra key this sub panel adds; the "trap" value itself comes
        // through getComponentValue.
        addXmltags = new String[]{"_snmpTrapText"};
    }

    /**
     * 
     * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
     */
    public void setValues(Map values) {
        setComponentValue("trap", values);

        manager.getName();
        String id = (String) values.get("id");
        String type = (String) values.get("_type");
        setIconAndLabel(id, type);
    }

    /**
     * 
     * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
     */
    public void getValues(Map values) {
        getComponentValue("trap", values);
        JCheckBox checkBox = (JCheckBox) getComponentByName("trap");
        // The summary follows the check box's current state, so it always matches the "trap" value
        // stored just above.
        values.put("_snmpTrapText", checkBox.isSelected() ? "Generate SNMP Trap"
                : "Do Not Generate SNMP Trap.");
    }

    /**
     * 
     * @see com.obbenor.scc.client.gui.build.SubPanel#validate(java.util.Map)
     */
    public void validate(Map values) throws CCException {
    }

}
