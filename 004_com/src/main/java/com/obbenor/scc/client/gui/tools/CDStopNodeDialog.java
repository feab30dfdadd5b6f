/*
 * Shows a modal dialog that asks how one node should be stopped and sends that choice to the
 * agent. The constructor builds four mutually exclusive radio buttons, whose component names
 * double as the stop-mode strings, plus OK, Cancel and Help buttons, then packs the dialog and
 * makes the buttons equally wide. OK runs onOK, which reads the selected radio button and passes
 * the node and mode to the proxy's agent. The dialog is disposed only when that call succeeds; a
 * CCException shows an error box and leaves it open. Cancel and the window's close button just
 * dispose it, and Help opens the stopserver help topic.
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
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class CDStopNodeDialog extends CCDialog {

	CCNode node;
	JRadioButton 	quiesce,
					step,
					immediate,
					force;
	ButtonGroup group;

	public CDStopNodeDialog(CCNode node) {
		super(ControlCenterMain.getMainApp(), true);
		this.node = node;
		// With a null node the title gets no suffix; a node whose id is N1 adds " - N1" after the
		// stop.title text.
		String nodeName = node!=null? " - "+node.getId() : "";
		ResourcesFactory resources = ResourcesFactory.getInstance();
		setTitle(resources.getString("stop.title") + nodeName);
		//Create radio buttons
		quiesce = new JRadioButton(resources.getString("cdstop.quiesce"), true);
		// The component name is more than a label: onOK sends it to the agent as the stop mode, so
		// renaming it changes what the server receives.
		quiesce.setName("quiesce");

		step = new JRadioButton(resources.getString("cdstop.step"));
		step.setName("step");

		immediate = new JRadioButton(resources.getString("cdstop.immediate"));
		immediate.setName("immediate");

		force = new JRadioButton(resources.getString("cdstop.force"));
		force.setName("force");

		//Add radio buttons to a button group
		ButtonGroup group = new ButtonGroup();
		group.add(quiesce);
		group.add(step);
		group.add(immediate);
		group.add(force);

		JButton buttonOK = new JButton(resources.getString("button.ok"));
		// OK is disabled for a null node, so the button never leads onOK to pass a null node to
		// stopNode.
		buttonOK.setEnabled(node!=null);
		buttonOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				onOK(e);
			}
		});
		JButton buttonCancel = new JButton(resources.getString("button.cancel"));
		// Cancel, not OK, is made the default button, so pressing Enter dismisses the dialog
		// without stopping the node.
		buttonCancel.setDefaultCapable(true);
		buttonCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				onCancel(e);
			}
		});

		JButton buttonHelp = new JButton(resources.getString("button.help"));
		buttonHelp.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				onHelp(e);
			}
		});

		// set the Cancel button as the default button
		getRootPane().setDefaultButton(buttonCancel);


		// layout the radio button group
		Box boxRadio = Box.createVerticalBox();
		boxRadio.add(quiesce);
		boxRadio.add(step);
		boxRadio.add(immediate);
		boxRadio.add(force);
		TitledBorder titleBorder = BorderFactory.createTitledBorder(resources.getString("cdstop.bordertitle"));
		CompoundBorder innerBorder =  BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(10, 10, 10, 10),
					titleBorder);
		CompoundBorder border = BorderFactory.createCompoundBorder(
					innerBorder,
					BorderFactory.createEmptyBorder(10, 10, 10, 10));
		boxRadio.setBorder(border);
		// add to the centerPanel
		getContentPane().add(boxRadio, BorderLayout.CENTER);

		// define box and layout buttons
		Box boxButtons = Box.createHorizontalBox();
		boxButtons.add(Box.createHorizontalStrut(60));
		boxButtons.add(buttonOK);
		boxButtons.add(Box.createHorizontalStrut(4));
		boxButtons.add(buttonCancel);
		boxButtons.add(Box.createHorizontalStrut(4));
		boxButtons.add(buttonHelp);
		boxButtons.add(Box.createHorizontalStrut(4));
		boxButtons.setBorder(BorderFactory.createEmptyBorder(17, 0, 10, 0));
		// add to main window
		getContentPane().add(boxButtons, BorderLayout.SOUTH);

		// handle window close
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onClose(e);
			}
		});

		// pack dialog
		pack();

		// get largest width button
		int width = buttonOK.getWidth();
		// Widths are read only after pack() has laid the buttons out; before that getWidth()
		// returns 0. The widest of the three, with a fixed height of 26, becomes the minimum,
		// preferred and maximum size of each, so the row shows equal buttons.
		if(buttonCancel.getWidth() > width) {
			width = buttonCancel.getWidth();
		}
		if(buttonHelp.getWidth() > width) {
			width = buttonHelp.getWidth();
		}
		Dimension dim = new Dimension(width,26);
		// set all the buttons to the same size
		buttonOK.setMinimumSize(dim);
		buttonOK.setPreferredSize(dim);
		buttonOK.setMaximumSize(dim);
		buttonCancel.setMinimumSize(dim);
		buttonCancel.setPreferredSize(dim);
		buttonCancel.setMaximumSize(dim);
		buttonHelp.setMinimumSize(dim);
		buttonHelp.setPreferredSize(dim);
		buttonHelp.setMaximumSize(dim);
	}

	public void onOK(ActionEvent e) {
		try {
			// Quiesce is the fallback: if none of step, immediate or force is selected, its name
			// is sent, which matches its preselected state.
			String stopMode = quiesce.getName();
			
			if(step.isSelected()) {
				stopMode = step.getName();
			} else if(immediate.isSelected()) {
				stopMode = immediate.getName();
			} else if(force.isSelected()) {
				stopMode = force.getName();
			}
			ControlCenterProxy cc = ControlCenterProxy.getInstance();
			cc.getAgent().stopNode(node, stopMode);
			// Disposing only after stopNode returns keeps the dialog open on a CCException, so the
			// user can choose a mode and try again.
			dispose();

		} catch (CCException ex) {
			ResourcesFactory resources = ResourcesFactory.getInstance();
			// The error box shows both the short and the full exception message under the
			// cdstop.errorTitle caption.
			CCJOptionPane.showMessageDialog(
		        ControlCenterMainApp.getMainApp(), ex.getMessage(), ex.getFullMsg(),
		        resources.getString("cdstop.errorTitle"), JOptionPane.ERROR_MESSAGE);
		}
	}
	public void onCancel(ActionEvent e) {
		dispose();
	}
	public void onHelp(ActionEvent e) {
		ControlCenterMainApp.getMainApp().displayHelp("stopserver",e);
	}
	/**
	 * Nothing runs here; the DISPOSE_ON_CLOSE operation set in the constructor already disposes
	 * the window.
	 */
	public void onClose(WindowEvent e) {
	}

}
