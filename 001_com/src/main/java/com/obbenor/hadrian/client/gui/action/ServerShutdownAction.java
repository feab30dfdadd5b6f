/*
 * Asks for a passphrase in a modal dialog, sends a shutdown request carrying it to the server, and
 * then closes the client. actionPerformed builds the dialog from a label, a password field and OK
 * and Cancel buttons. The OK listener wraps the passphrase in an XML request through
 * getShutdownReq and escapeXml and passes it to the agent from GUIProxy. A GUIException from the
 * agent is shown in an error box and the dialog stays open for another try; Cancel only disposes
 * the dialog.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class ServerShutdownAction extends BaseAction {

	public ServerShutdownAction() {
		super("serverShutdown");
	}

	public void actionPerformed(ActionEvent e) {
		// Modal, so the setVisible call at the end blocks until the dialog is disposed or the
		// application shuts down.
		final JDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);

		JPanel panel = new JPanel(new BorderLayout(10, 10));
		JLabel label = new JLabel(rf.getMessageString("msg.shutdown"));
		// Declared final because the anonymous OK listener reads it when the button is clicked.
		final JPasswordField pass = new JPasswordField();

		JPanel buttonPanel = new JPanel();
		JButton ok = new JButton(rf.getString("button.ok"));
		JButton cancel = new JButton(rf.getString("button.cancel"));
		JButton help = new JButton(rf.getString("button.help"));

		buttonPanel.add(ok);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(cancel);
		buttonPanel.add(Box.createHorizontalStrut(10));

		JPanel westPanel = new JPanel();
		JPanel eastPanel = new JPanel();

		westPanel.add(new JLabel(ImageLoader.getInstance().getImageIcon("alert_16.gif")));

		panel.add(label, BorderLayout.NORTH);
		panel.add(pass, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);

		panel.add(westPanel, BorderLayout.WEST);
		panel.add(eastPanel, BorderLayout.EAST);

		ok.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// getPassword returns a char array, which is turned into a String here to build
				// the request.
				String passphrase = new String(pass.getPassword());
				if (passphrase != null) {

					try {
						GUIProxy.getInstance().getAgent().shutdownServer(getShutdownReq(passphrase));
						// The client shuts itself down only after shutdownServer returns without
						// throwing.
						EAGUIMainApp.getMainApp().shutDown();

					} catch (GUIException ex) {
						// After this error box the shutdown dialog stays open, so the user can
						// type the passphrase again.
						JOptionPane.showMessageDialog(EAGUIMainApp.getMainApp(), ex.getMessage(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});

		cancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Cancel sends nothing to the server.
				dialog.dispose();
			}
		});

		JPanel main = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
		main.add(panel);

		dialog.getContentPane().add(main, BorderLayout.CENTER);
		// Making OK the default button lets Enter in the password field submit the request.
		dialog.getRootPane().setDefaultButton(ok);
		dialog.setTitle(rf.getString("shutdown.title"));
		dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
		dialog.pack();
		dialog.setVisible(true);
	}

	/**
	 * The operation element is fixed to shutdown, and only the passphrase varies between requests.
	 */
	private String getShutdownReq(String passphrase) {
		// The passphrase is escaped before being placed in the element, so markup characters in it
		// stay text; "a<b" is sent as "a&lt;b".
		String req = "<idmbDoc version=\"1.1\"><systemRequest><operation>shutdown</operation><passphrase>" + escapeXml(passphrase) + "</passphrase>" + "</systemRequest>" + "</idmbDoc>";

		return req;
	}

	// Escapes XML markup characters so the passphrase stays plain element text
	private static String escapeXml(String text) {
		// The ampersand must be replaced first; otherwise the "&" in "&lt;" produced later would
		// become "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
