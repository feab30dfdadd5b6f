package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;

import java.util.Map;

/*
 * Functional Authorities - Windows Certificate Authentication Subpanel
 *  
 * Handles the Certificate Authentication portion of the Add Functional Authorities Wizard
 */
public class FunctionalAuthWinCertAuthSubpanel extends SubPanel {
	/**
	 * Field initializers run after super(), so rf and getName() are already set when this loads
	 * from the ".controls" resource.
	 */
	private String colNames[] = rf.getStrings(getName() + ".controls");	// maps control names to xml tag names
	private String xmltags[];

        public FunctionalAuthWinCertAuthSubpanel(PanelManager manager) {
		super(manager, "wincertauth");
		// Only the single client-access radio group is read and written, whatever the labels
		// resource lists.
		this.addXmltags = this.rf.getStrings(this.getName() + ".labels");
		
		// OVERRIDE: get proper xml values
		this.xmltags = new String[] { "certificate_authentication_client_access" };
	}

        @Override
        public void init() {
          super.init();
        }

	@Override
	public void getValues(Map values) {
		for(int i = 0; i < this.xmltags.length; i++) {
                    getRadioButton(this.xmltags[i], values);
		}
	}

	@Override
	public void setValues(Map values) {
            for(int i = 0; i < this.xmltags.length; i++) {
              Object value = values.get(this.xmltags[i]);
              setRadioButton(this.xmltags[i], value);
            }
            // A Windows authority is either a user or a group, so the label falls back to the
            // group when there is no user id.
            if (values.get("userid") != null)
              this.setIconAndLabel((String)values.get("userid"), null);
            else
              this.setIconAndLabel((String)values.get("group"), null);
	}
}//FunctionalAuthWinCertAuthSubpanel
