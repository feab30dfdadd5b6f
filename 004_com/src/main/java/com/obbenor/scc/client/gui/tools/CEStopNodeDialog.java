/*
 * Shows a modal dialog that asks how a given node should be stopped and sends that choice to the
 * control-center agent. The constructor builds two mutually exclusive radio options and OK, Cancel
 * and Help buttons, and wires each button to a handler. onOK reads the selected option's component
 * name as the stop mode, calls the agent, and closes the dialog only on success; a failure leaves
 * the dialog open and shows an error box.
 */
package com.obbenor.scc.client.gui.tools;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class CEStopNodeDialog extends CCDialog {
	
	/**
	 * Node to be stopped; it may be null, in which case the dialog still opens but the OK button
	 * is disabled, so the user cannot send a stop for it.
	 */
	CCNode node;
	JRadioButton option1;
	JRadioButton option2;
	ButtonGroup group;

	public CEStopNodeDialog (CCNode n) {
		super(ControlCenterMain.getMainApp(), true);
		node = n;
		String nodeName = "";
		if ( n != null ) {
			nodeName = " - " + node.getId();
		}
		ResourcesFactory resources = ResourcesFactory.getInstance();
		setTitle( resources.getString("stop.title") + nodeName );
		// The first option starts selected, so option1's name is the stop mode when the user
		// changes nothing.
		option1 = new JRadioButton( resources.getString("cestop.option1"), true );
		// Component names double as the stop-mode values sent in onOK, so renaming these buttons
		// changes what the agent receives.
		option1.setName("option1");
		option2 = new JRadioButton( resources.getString("cestop.option2") );
		option2.setName("option2");
		//Group the radio buttons.
		ButtonGroup group = new ButtonGroup();
		group.add(option1);
		group.add(option2);
		JButton buttonOK = new JButton( resources.getString("button.ok") );
		buttonOK.setEnabled( n != null );
		buttonOK.addActionListener(new ActionListener() {
				public void actionPerformed( ActionEvent e ) { onOK( e ); }});
		JButton buttonCancel = new JButton( resources.getString("button.cancel") );
		buttonCancel.addActionListener(new ActionListener() {
				public void actionPerformed( ActionEvent e ) { onCancel( e ); }});
		JButton buttonHelp = new JButton( resources.getString("button.help") );
		buttonHelp.addActionListener(new ActionListener() {
				public void actionPerformed( ActionEvent e ) { onHelp( e ); }});
		Box boxRadio = Box.createVerticalBox();
		boxRadio.add( option1 );
		boxRadio.add( option2 );
		TitledBorder border = BorderFactory.createTitledBorder( resources.getString("cestop.bordertitle") );
		boxRadio.setBorder( border );
		getContentPane().add( boxRadio, BorderLayout.CENTER );
		Box boxButtons = Box.createHorizontalBox();
		boxButtons.add( Box.createHorizontalStrut( 90 ) );
		boxButtons.add( buttonOK );
		boxButtons.add( Box.createHorizontalStrut( 10 ) );
		boxButtons.add( buttonCancel );
		boxButtons.add( Box.createHorizontalStrut( 10 ) );
		boxButtons.add( buttonHelp );
		boxButtons.add( Box.createHorizontalStrut( 10 ) );
		getContentPane().add( boxButtons, BorderLayout.SOUTH );
		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { onClose( e ); }});
	}
	public void onOK( ActionEvent e ) {
		try {
			// Starts from option1 and switches only if option2 is chosen; the button group keeps
			// at most one of them selected.
			String stopMode = option1.getName();
			if ( option2.isSelected() ) {
				stopMode = option2.getName();
			}
			ControlCenterProxy.getInstance();
			ControlCenterProxy.getAgent().stopNode( node, stopMode );
			// Disposed only after stopNode returns without a CCException, so a failed stop keeps
			// the dialog open for a retry or cancel.
			dispose();
        }
        catch ( CCException ex ) {
    	     ResourcesFactory resources = ResourcesFactory.getInstance();
             CCJOptionPane.showMessageDialog( ControlCenterMainApp.getMainApp() , ex.getMessage(), ex.getFullMsg(), resources.getString("cestop.errorTitle"), JOptionPane.ERROR_MESSAGE );
        }
	}
	public void onCancel(ActionEvent e) { dispose(); }
    public void onHelp(ActionEvent e) {}
    public void onClose(WindowEvent e) {}
}
