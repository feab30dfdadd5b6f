/*
 * Shows the license agreement in a centered frame and reports the user's decision through the
 * shared LicenseStub.ls object. doIt loads the agreement lines from LicenseAgreementCCenter,
 * re-decodes them, lists them in a scrolling JList and shows the frame with the accept button
 * disabled; iAgree() must be called afterwards to enable it. Cancel, accept and closing the window
 * each set retValue and complete on LicenseStub.ls while holding its lock, and closing records a
 * refusal only if no choice was made yet.
 */
package com.obbenor.scc.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Frame showing the license agreement; the user's choice is reported to
 * LicenseStub.
 */
class License extends JFrame implements ActionListener, WindowListener,
		ComponentListener {

	JButton cancel = new JButton("CANCEL");

	JButton iAgree = new JButton("ACCEPT");

	/**
	 * Decoded agreement lines, rebuilt on every doIt call and shared by all instances.
	 */
	static Vector v;

	JTextArea text = new JTextArea("");

	JPanel panel = new JPanel();

	JScrollPane pan = new JScrollPane();

	static License l = null;

	/**
	 * Not assigned in this class, so doIt returns whatever value it already holds; the user's
	 * answer is written to LicenseStub.ls.retValue instead.
	 */
	public static boolean retValue = false;

	public static JList jl;

	public License() {}

	public void actionPerformed(ActionEvent e) {

		// The outcome and the complete flag are set together under the lock on LicenseStub.ls, so
		// code waiting on that object sees both at once; dispose then fires windowClosed, which
		// leaves the result alone because complete is already true.
		if (e.getActionCommand().equals("cancel")) {
			xdc();
			LicenseStub ls = LicenseStub.ls;

			synchronized (ls) {
				ls.retValue = false;
				ls.complete = true;
			}  
			dispose();
		}

		if (e.getActionCommand().equals("iagree")) {
			xdc();
			LicenseStub ls = LicenseStub.ls;

			synchronized (ls) {
				ls.retValue = true;
				ls.complete = true;
			}

			dispose();
		}
	}

	public void componentHidden(ComponentEvent e) {}

	public void componentMoved(ComponentEvent e) {}

	public void componentResized(ComponentEvent e) {
		validate();
	}

	public void componentShown(ComponentEvent e) {}

	public boolean doIt(String title) {
		l = this;
		LicenseAgreementCCenter agreementCenter = new LicenseAgreementCCenter();
		Object[] agreementArray = agreementCenter.getLicenseAgreement();
		v = new Vector(agreementArray.length);
		for (int i = 0; i < agreementArray.length; i++) {
			// The text holds UTF-8 bytes as single characters: read them as UTF-8.
			String line = new String(((String) agreementArray[i]).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			// The tilde is swapped for a double quote only after decoding, so the replacement acts
			// on the readable text.
			agreementArray[i] = line.replace('~', '"');
			v.add(agreementArray[i]);
		}
		v.trimToSize();
		jl = new JList(agreementArray);
		jl.setCellRenderer(new LicenseCellRenderer());
		pan = new JScrollPane(jl);
		this.setSize(655, 427);
		setTitle(title);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the frame: on a 1920x1080 screen x = 960 - 327 = 633 and y = 540 - 213 = 327.
		int x = dim.width / 2 - getWidth() / 2;
		int y = dim.height / 2 - getHeight() / 2;

		setLocation(x, y);
		this.getContentPane().setLayout(new BorderLayout(10, 10));
		pan.setSize(653, 425);
		this.getContentPane().add("Center", pan);
		cancel.setActionCommand("cancel");
		iAgree.setActionCommand("iagree");
		cancel.addActionListener(this);
		iAgree.addActionListener(this);
		panel.add(cancel);
		// stays disabled until iAgree() is called
		iAgree.setEnabled(false);
		panel.add(iAgree);
		this.getContentPane().add("South", panel);
		this.addComponentListener(this);
		this.addWindowListener(this);
		this.setVisible(true);
		// A JFrame is not modal, so setVisible returns before the user clicks anything.
		return retValue;
	}

	public void iAgree() {
		iAgree.setEnabled(true);
		validate();
	}

	public static void main(String[] args) {
		License license = new License();
		license.doIt("Control Center");
	}

	public void windowActivated(WindowEvent e) {}

	public void windowClosed(WindowEvent e) {
		LicenseStub ls = LicenseStub.ls;

		synchronized (ls) {
			// Skips the update when a button already recorded a choice, so a later close cannot
			// turn an accept into a refusal.
			if (ls.complete == false) {
				ls.retValue = false;
				ls.complete = true;
			}
		}
	}

	public void windowClosing(WindowEvent e) {
		LicenseStub ls = LicenseStub.ls;

		synchronized (ls) {
			if (ls.complete == false) {
				ls.retValue = false;
				ls.complete = true;
			}
		}
	}

	public void windowDeactivated(WindowEvent e) {}

	public void windowDeiconified(WindowEvent e) {}

	public void windowIconified(WindowEvent e) {}

	public void windowOpened(WindowEvent e) {}

	/**
	 * Called before the frame is disposed; does nothing.
	 */
	public void xdc() {
	}
}
