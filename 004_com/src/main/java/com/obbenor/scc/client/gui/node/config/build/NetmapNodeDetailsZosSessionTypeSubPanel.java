/*
 * Adds a z/OS session-type picker whose choice is saved into the shared manager.values map instead
 * of staying in the combo box. init fills the box with a prompt label followed by the z/OS session
 * types, and its listener records each real pick under both "_sessionType" and "sesstype" and then
 * clears the box. setValues drops any earlier choice, and validate requires "_sessionType".
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.nodeconfig.NetmapNode;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

public class NetmapNodeDetailsZosSessionTypeSubPanel extends SubPanel {

	public NetmapNodeDetailsZosSessionTypeSubPanel( PanelManager manager )
	{
		super( manager, "nodedetails_zos_sessiontype" );
	}

	@Override
	public void init()
	{
		super.init();
		Object component = panel.getComponentByName("sessiontype");
		if( component instanceof CCJComboBox ){
			final CCJComboBox box = (CCJComboBox) component;
			// Index 0 is the prompt label and the session types follow, so the ids and the model
			// list the same entries in the same order.
			List<String> sessTypes = NetmapNode.getZosSessionTypes();
			List comboIds = new ArrayList();
	        comboIds.add(rf.getString("sessiontype.selectSessionType.label"));
	        comboIds.addAll(sessTypes);
	        box.setIds((String[]) comboIds.toArray(new String[0]));
			box.setModel(new DefaultComboBoxModel((String[]) comboIds.toArray(new String[0])));
			box.addItemListener( new ItemListener(){

				@Override
				public void itemStateChanged( ItemEvent e ){
					String sel = box.getValue();
					// Only entries in the session-type list are acted on, so choosing the prompt
					// label, or the empty value set below, changes nothing.
					if(sel != null && NetmapNode.getZosSessionTypes().contains(sel)) {
						manager.values.put( "_sessionType", sel );
						manager.values.put("sesstype", sel);
						manager.onItemChanged();	
						// These copies run after onItemChanged, so the udt33 keys end up holding
						// the underscore-prefixed values whatever that call did to them.
						manager.values.put("udt33_address", manager.values.get("_udt33_address"));
						manager.values.put("udt33_port", manager.values.get("_udt33_port"));
						if(sel.equals("UDT33")) {
							manager.values.put("ip_address", manager.values.get("_udt33_address"));
							manager.values.put("port", manager.values.get("_udt33_port"));
						}
						
						// The choice is already stored in manager.values, so clearing the box
						// loses nothing, and the listener call this may cause is ignored by the
						// guard.
						box.setValue("");
					}
				}
			});
		}
	}

	@Override
	public String getTitle()
	{
		return "   " + super.getTitle();
	}

	@Override
	public void getValues( @SuppressWarnings("rawtypes") Map values )
	{
	}

	@Override
	public void setValues( @SuppressWarnings("rawtypes") Map values )
	{
		// Forgets the stored choice each time the panel is loaded, so a session type picked on an
		// earlier visit does not carry over.
		manager.values.remove("_sessionType");
	}

	@Override
	public void validate( @SuppressWarnings("rawtypes") Map values ) throws CCException
	{
		Validator validator = new Validator( (HashMap) values );
		validator.checkRequired( "_sessionType" );
	}
}
