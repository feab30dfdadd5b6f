/*
 * Handles the z/OS configuration of a functional authority wizard, whose fields are all radio
 * groups named by the "<panel name>.labels" resource list. init wraps the built panel in a
 * vertically scrolling pane. getValues and setValues move each group's selection between the
 * controls and the wizard map, and setValues labels the panel with the node and user.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJPanel;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JScrollPane;

/*
 * Functional Authorities - Z/OS Config Sub Panel    
 * 
 * Handles the Z/OS Configuration portion of the Add Functional Authorities Wizard
 */
public class FunctionalAuthZosConfigSubpanel extends SubPanel {
    /**
     * Radio group names; each one is also the map key for that group's value.
     */
    private String xmltags[];

    public FunctionalAuthZosConfigSubpanel(PanelManager manager) {
            super(manager, "zosconfig");
            this.addXmltags = this.rf.getStrings(this.getName() + ".labels");
            this.xmltags = this.rf.getStrings(this.getName() + ".labels");
    }
    
    // Wrap the built panel in a scroll pane
    @Override
    public void init() {
            super.init();
            // The built panel goes into a holder that is registered under "Center", so component
            // lookups through the new outer panel can still reach it.
            CCJPanel main = new CCJPanel(new BorderLayout());
            main.add(this.panel, "Center");
            main.putComponent("Center", this.panel);
            // Pins the holder's preferred size so the scroll pane scrolls rather than squeezing
            // the content.
            main.setPreferredSize(main.getPreferredSize());
            JScrollPane scroll = new JScrollPane(main);
            scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            // The scroll pane becomes the subpanel's panel; from here on, this.panel refers to the
            // wrapper, not the built form.
            this.panel = new CCJPanel(new BorderLayout());
            this.panel.add(scroll, "Center");
            this.panel.putComponent("Center", main);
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
              String tag = this.xmltags[i];
              setRadioButton(this.xmltags[i], value);
            }
            // With a node id the label is "nodeid,userid"; for example, node "n1" and user "u1"
            // give "n1,u1". Otherwise the label is the user id alone.
            String nodeId = (String)values.get("nodeid");
            if ((nodeId != null) && (nodeId.length() > 0))
              this.setIconAndLabel((String)values.get("nodeid") + "," + (String)values.get("userid"), null);
            else
              this.setIconAndLabel((String)values.get("userid"), null);
    }
}//FunctionalAuthZosConfigSubpanel
