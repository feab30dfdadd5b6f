package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;

/**
 * This build subPanel class is the first NetMap NodeEntry Details subPanel (for Windows),
 * where the session type is chosen.
 */
public class NetmapNodeDetailsWindowsSessionTypeSubPanel extends SubPanel {

    public NetmapNodeDetailsWindowsSessionTypeSubPanel(PanelManager manager) {
        super(manager, "nodedetails_win_sessiontype");
    }

    @Override
    public void init() {
        super.init();

        Object o = panel.getComponentByName("sessiontype");
        if (o instanceof JComboBox) {
            final JComboBox box = (JComboBox) o;
            box.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String sel = (String)box.getSelectedItem();
                    // Only these seven session types are stored; null or any other item is
                    // ignored.
                    if (sel!=null && (sel.equals("TCP/IP") || sel.equals("APPC") || 
                    		sel.equals("UDT33") || sel.equals("APPC - TCP/IP") || 
                    		sel.equals("APPC and UDT33") || sel.equals("TCP/IP and UDT33") ||
                    		sel.equals("APPC and TCP/IP and UDT33"))) {
                    	
                        manager.values.put("sessiontype", sel);
                        manager.onItemChanged();                 
                        // Restore the saved UDT33 address and port
                        
                        manager.values.put("udt33_address", 
                                           manager.values.get("_udt33_address"));
                        
                        manager.values.put("udt33_port", 
                                manager.values.get("_udt33_port"));
                        
                    }
                }
            });
        }
    }
    
    @Override
    public String getTitle() {
  
        return "   " +  super.getTitle();
    }
    
    /**
     * Nothing to collect; the selected session type is stored by the combo box listener.
     *
     * @param values - Map of node properties
     */
    public void getValues(Map values) {

    }

    /**
     * Clear the previously selected session type.
     *
     * @param values - Map of node properties
     */
    public void setValues(Map values) {
        // Removing the type forces the listener to store a fresh selection before checkRequired
        // can pass.
        manager.values.remove("sessiontype");
    }

    /**
     * Validate that a session type has been selected.
     *
     * @param values - Map of node properties
     */
   public void validate(Map values) throws CCException {
        Validator validator = new Validator((HashMap)values);
        validator.checkRequired("sessiontype");

    }
}
