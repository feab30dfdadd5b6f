/*
 * Shows a modal error dialog as soon as it is constructed, with either a fixed license-refusal
 * message or the given message and title; the frame itself is never made visible here.
 */
package com.obbenor.scc.common;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LicenseAbort extends JFrame {
	private JTextField text;

	private JButton ok = new JButton("OK");

	private JPanel okP = new JPanel();

	private String type = null;

	public LicenseAbort() {
		JOptionPane.showMessageDialog(null,
				"Installation aborted, license agreement not accepted.",
				"Installation aborted", JOptionPane.ERROR_MESSAGE);
	}

	public LicenseAbort(String msg, String title) {
		JOptionPane.showMessageDialog(null, msg, title, JOptionPane.ERROR_MESSAGE);
	}
}
