/*
 * Small dialog that asks for one criterion value and hands it back through getCriteria. It builds
 * its form from the "simpleSlcGroup.criteria.dialog" panel description and relabels the title,
 * field label and instruction text with criteriaTitle. It pre-fills the "criteria" field from the
 * caller's map under criteriaTag, unless the stored value is a quoted placeholder. OK copies the
 * field text into criteria, runs the doAction hook and closes the dialog only if the hook does not
 * throw. Cancel sets criteria to null and closes.
 */
package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class SimpleSlcGroupCriteriaDialog extends CCDialog {

	private static ResourcesFactory rf = ResourcesFactory.getInstance();

	private CCJPanel panel;

	/**
	 * The caller's value map is read only once, in setupPanel, to pre-fill the field. The dialog
	 * never writes to it.
	 */
	protected Map map;

	/**
	 * Holds null until OK is pressed. After OK it holds the field text, and Cancel resets it to
	 * null.
	 */
	protected String criteria;

	protected String criteriaTag;

	protected String criteriaTitle;

	boolean okPressed = false;

	public SimpleSlcGroupCriteriaDialog(JDialog dialog, Map map, String criteriaTitle, String criteriaTag) {
		super(dialog);
		this.map = map;
		this.criteriaTag = criteriaTag;
		this.criteriaTitle = criteriaTitle;
		// Construction builds and fills the whole UI. The map, tag and title must therefore be
		// assigned before this call, because setupPanel reads them.
		createDialog();
	}

	private void createDialog() {
		buildPanel();
		setupPanel();
	}

	private void buildPanel() {
		panel = CCPanelBuilder.buildCustomPanel("simpleSlcGroup.criteria.dialog", false);
		// Fixed preferred size of 350 by 180 pixels. pack at the end of buildPanel sizes the
		// window from it.
		panel.setPreferredSize(new Dimension(350, 180));
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(panel, BorderLayout.CENTER);

		JButton ok = new JButton(rf.getString("button.ok"));
		JButton cancel = new JButton(rf.getString("button.cancel"));

		ok.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onOk(e);
			}
		});
		cancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onCancel(e);
			}
		});

		JPanel bp = new JPanel();
		BoxLayout bl = new BoxLayout(bp, BoxLayout.X_AXIS);
		bp.setLayout(bl);
		// The glue takes up the spare width on the left, so OK and Cancel sit at the right edge
		// with 10-pixel gaps between them.
		bp.add(Box.createHorizontalGlue());
		bp.add(Box.createHorizontalStrut(10));
		bp.add(ok);
		bp.add(Box.createHorizontalStrut(10));
		bp.add(cancel);
		bp.add(Box.createHorizontalStrut(10));

		this.getContentPane().add(panel, BorderLayout.CENTER);
		this.getContentPane().add(bp, BorderLayout.SOUTH);

		pack();
	}

	private void setupPanel() {

		// get the text field to fill in
		JTextField criteriaField = (JTextField) panel.getComponentByName("criteria");
		if (criteriaField instanceof JTextField) {
			criteriaField.requestFocus();
		}

		// show the existing value if there is one already
		if (map != null && map.get(criteriaTag) != null) {
			String criteriaValue = (String) map.get(criteriaTag);
			// A value that starts with a single quote is a placeholder, so the field stays empty.
			// For example, "'submitter'" is skipped while a typed value such as "NIGHTLY" is
			// shown.
			if (criteriaValue != null && !criteriaValue.startsWith("'")) {
				criteriaField.setText((String) map.get(criteriaTag));
			}
		}

		// update the panel title (and 1 label)
		Object panelTitle = panel.getComponentByName("panelTitle");
		if (panelTitle instanceof JLabel) {
			((JLabel) panelTitle).setText(criteriaTitle);
		}
		Object criteriaLabel = panel.getComponentByName("critname_label");
		// The field label reuses the title with a trailing colon, e.g. "Submitter:".
		if (criteriaLabel instanceof JLabel) {
			((JLabel) criteriaLabel).setText(criteriaTitle + ":");
		}

		// fill in the instruction message
		Object instruction = panel.getComponentByName("instruction");
		if (instruction instanceof CCScrollPane) {
			((CCScrollPane) instruction).setBorder(new EmptyBorder(0, 0, 0, 0));
			((CCScrollPane) instruction).setPreferredSize(new Dimension(300,80));
			Object comp = ((CCScrollPane) instruction).getComp();
			if (comp instanceof JTextArea) {
				// The instruction text is the "simpleSlcGroup.criteriaInstruction" message with
				// criteriaTitle passed as its argument.
				ClientMessage msg = new ClientMessage("simpleSlcGroup.criteriaInstruction", criteriaTitle);
				((JTextArea) comp).setText(msg.toString());
			}
		}
	}

	protected String getCriteria() {
		return criteria;
	}

	public void onOk(ActionEvent e) {
		try {
			JTextField criteriaField = (JTextField) panel.getComponentByName("criteria");
			if (criteriaField != null)
				criteria = criteriaField.getText();

			// doAction runs before dispose. If a subclass throws CCException, the dialog stays
			// open with criteria already set to the typed text.
			doAction();
			this.dispose();
		} catch (CCException ccex) {
			// There was an error.
			// Let the user recover without closing panel
			ResourcesFactory resources = ResourcesFactory.getInstance();
			// The error title is looked up under this dialog's component name plus ".errorTitle".
			CCJOptionPane.showMessageDialog(this, ccex.getMessage(), ccex.getFullMsg(), resources
					.getString(this.getName() + ".errorTitle"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public void onCancel(ActionEvent e) {
		// This also clears text captured by an earlier OK whose doAction failed, so a caller never
		// sees a value the user abandoned.
		criteria = null;
		this.dispose();
	}

	/**
	 * Extension hook for subclasses that does nothing here, so any text is accepted. Throwing
	 * CCException shows the message and keeps the dialog open.
	 */
	public void doAction() throws CCException {
	}
}
