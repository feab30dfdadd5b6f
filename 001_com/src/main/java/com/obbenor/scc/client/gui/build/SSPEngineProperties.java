/*
 * Builds a read-only panel that shows one engine's properties from a string map. The values appear
 * as labeled text fields above a row with Close and Help buttons. The constructor stores the
 * owning dialog and the map first, because buildUIComponents fills the fields from the map and
 * setBttnPanel wires Close to that dialog. buildUIComponents must run before setupPanel, which
 * lays out the fields it created.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.LayoutAssistant;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class SSPEngineProperties extends JPanel implements Constants {
	private static final Logger logger = Logger.Factory.getLogger(SSPEngineProperties.class);
	
    /**
     * Owner dialog: Close disposes it, and its root pane gets Close as the default button.
     */
    protected JDialog dialog; 
    protected CCJPanel mainPanel;
    protected JPanel bttnPanel;
    protected JTextField engineName;
    protected JTextField engineStatus;
    protected JTextField cmVersion;
    protected JTextField engineVersion;
    protected JTextField adapterStatus;
    protected JTextField dateStarted;
    protected JTextField dateLastUpdated;
    protected JTextField systemMessage;
    private ResourcesFactory rf = ResourcesFactory.getInstance();
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
    private String helpTopicId;
    /**
     * The map shown in the fields, keyed by names such as "name", "status" and "versionId".
     */
    private Map<String, String> engineProperties;
    
    
	public SSPEngineProperties(JDialog _dialog, Map<String, String> engineStatus) {
	    dialog = _dialog;
   	    // The constructor parameter named engineStatus is this map; it shadows the engineStatus
   	    // text field, so the field is still the JTextField set up later.
   	    this.engineProperties = engineStatus;
	    buildUIComponents();
	    setupPanel();
	}

	/**
	 * Every field is made non-editable. With a null map the fields stay blank. A key missing from
	 * the map makes get return null, which setText treats as clearing the text.
	 */
	protected final void buildUIComponents() {
		
	    engineName = new JTextField();
	    engineName.setEditable(false);
	    engineStatus = new JTextField();
	    engineStatus.setEditable(false);
	    engineVersion = new JTextField();
	    engineVersion.setEditable(false);
	    cmVersion = new JTextField();
	    cmVersion.setEditable(false);
	    dateStarted = new JTextField();
	    dateStarted.setEditable(false);
	    dateLastUpdated = new JTextField();
	    dateLastUpdated.setEditable(false);
	    adapterStatus = new JTextField();
	    adapterStatus.setEditable(false);
	    systemMessage = new JTextField();
	    systemMessage.setEditable(false);
	    
	    if (this.engineProperties != null){
	    	engineName.setText(this.engineProperties.get("name"));
	 	    engineStatus.setText(this.engineProperties.get("status"));
	 	    engineVersion.setText(this.engineProperties.get("versionId"));
	 	    cmVersion.setText(this.engineProperties.get("cmVersionId"));
	 	    dateStarted.setText(this.engineProperties.get("dateStarted"));
	 	    // The displayed field names differ from the map keys: dateLastUpdated shows
	 	    // "lastConfigPush" and systemMessage shows "statusMessage".
	 	    dateLastUpdated.setText(this.engineProperties.get("lastConfigPush"));
	 	    systemMessage.setText(this.engineProperties.get("statusMessage"));
	    }
	}

	/**
	 * Set up master panel
	 */
	protected final void setupPanel()
	{
		mainPanel = new CCJPanel();
		LayoutAssistant la = new LayoutAssistant(mainPanel, 1, 8, true);
		la.layoutSetup();
		// Insets order is top, left, bottom, right, giving a 10-pixel gap above the first row and
		// 8 on the other sides.
		Insets filler = new Insets(10, 8, 8, 8);
		la.layoutFillerGap(filler);

		// Each label and field pair is placed on one row, and layoutNewLine starts the next row,
		// in the same order as the map reads above.
		la.layoutComponent(new CCJLabel(rf.getString("sspengineproperties.label.engineName")), engineName);
		la.layoutNewLine();
		la.layoutComponent(new CCJLabel(rf.getString("sspengineproperties.label.engineStatus")), engineStatus);
		 la.layoutNewLine();
		 la.layoutComponent(new CCJLabel(rf.getString("sspengineproperties.label.engineVersion")), engineVersion);
		 la.layoutNewLine();
		 la.layoutComponent(new CCJLabel(rf.getString("sspengineproperties.label.cmVersion")), cmVersion);
		 la.layoutNewLine();
		 la.layoutComponent(new CCJLabel(rf.getString("sspengineproperties.label.dateStarted")), dateStarted);
		 la.layoutNewLine();
		 la.layoutComponent(new CCJLabel(rf.getString("sspengineproperties.label.dateLastUpdated")), dateLastUpdated);
		 la.layoutNewLine();
		 la.layoutComponent(new CCJLabel(rf.getString("sspengineproperties.label.systemMessage")), systemMessage);
		 la.layoutNewLine();
		
		// Must run before the button area is assembled below, because bttnPanel is null until this
		// call.
		setBttnPanel();
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(350,360));
		mainPanel.setReadOnly(true);
		add(mainPanel, BorderLayout.CENTER);
		 
		// Add button panel
		JPanel mainBttnPanel = new JPanel();
		// The button row sits in the center with a 10-pixel-high filler beneath it and a 10-by-10
		// filler on its right.
		mainBttnPanel.setLayout(new BorderLayout());
		mainBttnPanel.add(bttnPanel, BorderLayout.CENTER);
	    // Another set of filler
	    JPanel bttnFiller = new JPanel();
	    bttnFiller.setPreferredSize(new Dimension(0, 10));
	    // Another set of filler
	    JPanel wBttnFiller = new JPanel();
	    wBttnFiller.setPreferredSize(new Dimension(10, 10));
	    mainBttnPanel.add(bttnFiller, BorderLayout.SOUTH);
	    mainBttnPanel.add(wBttnFiller, BorderLayout.EAST);
	    add(mainBttnPanel, BorderLayout.SOUTH);
	    //  Add western and eastern fillers
	    JPanel west = new JPanel();
	    JPanel east = new JPanel();
	    // Five-pixel side fillers keep the form off the dialog's left and right edges.
	    west.setPreferredSize(new Dimension(5,0));
	    east.setPreferredSize(new Dimension(5,0));
	    add(west, BorderLayout.WEST);
	    add(east, BorderLayout.EAST);
	}

	
	public void setBttnPanel(){
	    bttnPanel = new JPanel();
	    JButton close = new JButton(rf.getString("button.close"));
	
        close.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
        	  dialog.dispose();
          }
        });
        
	    JButton help = new JButton(rf.getString("button.help"));
	    help.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	    	  ControlCenterMainApp.getMainApp().displayHelp(helpTopicId, e);
	      }
	    });
	    // Help takes the Close button's preferred size so both buttons match.
	    Dimension prefSize = close.getPreferredSize();
	    close.setPreferredSize(prefSize);
	    help.setPreferredSize(prefSize);
	    // Pressing Enter in the dialog activates Close, which disposes the dialog.
	    SwingUtilities.getRootPane(dialog).setDefaultButton(close);
	    BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
	    bttnPanel.setLayout(box);
	    // The leading glue pushes both buttons to the right end, with a 4-pixel strut between
	    // them.
	    bttnPanel.add(Box.createHorizontalGlue());
	    bttnPanel.add(close);
	    bttnPanel.add(Box.createHorizontalStrut(4));
	    bttnPanel.add(help);
	}

}
