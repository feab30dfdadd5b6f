/*
 * Builds a session-type combo box for Unix netmap nodes. The chosen transport goes straight into
 * the shared manager.values map, so getValues has nothing to return. Picking a transport writes
 * _sessionType and mode_transport, asks the manager to refresh, and puts the box back on its
 * prompt entry. setValues clears _sessionType, so validate reports it as missing until a transport
 * is picked again. validate then moves the staged address and port values into their final keys.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNetmapNode;
import com.obbenor.scc.common.nodeconfig.NetmapNode;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

public class NetmapNodeDetailsUnixSessionTypeSubPanel extends SubPanel {


	public NetmapNodeDetailsUnixSessionTypeSubPanel(PanelManager manager) {
		super(manager, "nodedetails_unix_sessiontype");

	}
    
	@Override
	public void init() {
		super.init();
		
		Object comp = panel.getComponentByName("sessiontype");
		if (comp instanceof CCJComboBox) {
			final CCJComboBox box = (CCJComboBox) comp;
			// Labels and ids are built as two parallel lists. Index 0 in both is the prompt with
			// the empty id, and index n+1 pairs the label of transport n with its id, so setIds
			// and the model must keep the same length and order.
			List<String> comboValues = new ArrayList();
			
			String rfText = rf.getString("sessiontype.selectSessionType.label");
			comboValues.add(rfText);
			
			List<String> transVals = NetmapNode.getUnixModeTransportValues();
			for(String s : transVals) {
				comboValues.add(CCNetmapNode.MODE_TRANSPORT_LABEL.get(s));
			}
		
				
			
			List<String> comboIds = new ArrayList();
			comboIds.add("");
			comboIds.addAll(transVals);
			
			box.setIds(comboIds.toArray(new String[0]));
			box.setModel(new DefaultComboBoxModel(comboValues.toArray(new String[0])));
			box.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent e) {
					String sel = box.getValue();
					// Only ids from the transport list are acted on. Resetting the box to the
					// prompt at the end fires this listener again; that nested call writes nothing
					// unless the empty id is itself a transport value.
					if (sel != null && NetmapNode.getUnixModeTransportValues().contains(sel)) {
						manager.values.put("_sessionType", sel);
                        manager.values.put("mode_transport", sel);  //also set mode_transport
                        manager.onItemChanged();
                        
                        // Example: picking transport "4" also copies _udt33_port into port and
                        // _udt33_address into ip_address. This happens after onItemChanged, so
                        // that refresh still sees the old port and address.
                        if (sel.equals("4")) {
                            String temp = (String)manager.values.get("_udt33_port");
                            manager.values.put("port", temp);
                            
                            temp = (String)manager.values.get("_udt33_address");
                            manager.values.put("ip_address", temp);
                        }

						box.setValue("");
					}
				}
			});
			
		}
	}
    
    @Override
    public String getTitle() {
		return "   " + super.getTitle();
	}
    
    @Override
	public void getValues(Map values) {
	}

	@Override
	public void setValues(Map values) {
        //clean session type
        manager.values.remove("_sessionType");
	}

	@Override
	public void validate(Map values) throws CCException {
		// The required check runs on the map passed in, while the copy below reads manager.values.
		Validator validator = new Validator((HashMap) values);
		validator.checkRequired("_sessionType");
        
        //move values to actual spot
        String sessType = (String)manager.values.get("_sessionType");
        if (sessType != null) {
            // "4" copies the staged _udt33 pair into ip_address/port. Any other value copies
            // _ip_address/_port into udt33_address/udt33_port.
            if (sessType.equals("4")) { //switch between ipv4 and udt33 address and ports
                manager.values.put("ip_address", (String)manager.values.get("_udt33_address"));
                manager.values.put("port", (String)manager.values.get("_udt33_port"));
            } else {
                manager.values.put("udt33_address", (String)manager.values.get("_ip_address"));
                manager.values.put("udt33_port", (String)manager.values.get("_port"));
            }
        }
        
	}
    
}
