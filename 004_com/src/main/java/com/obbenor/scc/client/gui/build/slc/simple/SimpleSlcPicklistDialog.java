/*
 * Dialog that wraps a FilterPickListPanel built for the given type and preloaded with the caller's
 * selections. OK sets okPressed and closes the dialog, while Cancel only closes it. getSelections
 * reads the panel's current state whichever button was used, so callers check isOkPressed before
 * taking the result.
 */
package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class SimpleSlcPicklistDialog extends CCDialog {

	protected ResourcesFactory rf = ResourcesFactory.getInstance();
	FilterPickListPanel setPickList;
	String[] selections;
	boolean okPressed = false;
	/**
	 * The constructor always replaces this default with its type argument.
	 */
	String type = "nodes1";

	public SimpleSlcPicklistDialog(JDialog dialog, String[] selections, String type) {
		super(dialog);
		this.selections = selections;
		this.type = type;
		init1();
	}

	protected void init1() {

		JPanel main = new JPanel();
		double preferredSize = TableLayout.PREFERRED;
		double fillSize = TableLayout.FILL;
		double[] rows = new double[] { 10, fillSize, 17 };
		double[] cols = new double[] { 10, fillSize, 10 };
		double[][] sizes = new double[][] { cols, rows };

		main.setLayout(new TableLayout(sizes));

		setPickList = new FilterPickListPanel(type);
		setPickList.setUserSelection(selections);

		JButton ok = new JButton(rf.getString("button.ok"));
		JButton cancel = new JButton(rf.getString("button.cancel"));

		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The flag is set before dispose so that it is already true when the caller reads
				// it.
				okPressed = true;
				dispose();
			}
		});

		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel bp = new JPanel();
		BoxLayout bl = new BoxLayout(bp, BoxLayout.X_AXIS);
		bp.setLayout(bl);
		bp.add(Box.createHorizontalGlue());
		bp.add(Box.createHorizontalStrut(10));
		bp.add(ok);
		bp.add(Box.createHorizontalStrut(10));
		bp.add(cancel);
		bp.add(Box.createHorizontalStrut(10));
		// The pick list fills the centre and the button row sits along the bottom, with 10-pixel
		// gaps between the regions.
		getContentPane().setLayout(new BorderLayout(10, 10));
		getContentPane().add(setPickList, BorderLayout.CENTER);
		getContentPane().add(bp, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Get the user's selections from the pick list.
	 * 
	 * @return The users selections as a List<String[]>
	 */
	public List<String[]> getSelections() {
		// Returns a one-element list holding the panel's current selection array, including any
		// edits made before Cancel.
		List sels = new ArrayList<String[]>();
		sels.add(setPickList.getUserSelection());
		return sels;
	}

	/**
	 * Has the ok button been pressed
	 * 
	 * @return true if the ok button was pressed.
	 */
	public boolean isOkPressed() {
		return okPressed;
	}
}
