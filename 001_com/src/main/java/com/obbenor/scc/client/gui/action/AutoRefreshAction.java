/*
 * Shows a settings dialog for the auto-refresh interval to every user who is not lightweight. The
 * dialog holds a system-wide value kept in the shared activity setting and a personal value kept
 * in the user profile. Radio buttons choose between them, and the profile's autorefresh entry
 * records that choice as "default" or "other". Fields are found by name in a built panel and used
 * only when they have the expected Swing type. OK validates, saves and closes the dialog, while a
 * CCException shows its message and leaves the dialog open.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.GraphicalSettingsUtils;
import com.obbenor.scc.client.gui.util.JTextNumberFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCActivitySetting;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class AutoRefreshAction extends BaseAction {

	public AutoRefreshAction() {
		super("autoRefresh");
	}

	public boolean isAllowed() {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return !user.isUserLightweight();
	}

	public boolean canDoAction() {
		return true;
	}

	public void actionPerformed(ActionEvent e) {

		final CCDialog dialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
		// Shared activity setting: the source of the system value and, for admins, the place a new
		// one is written.
		final CCActivitySetting as = CCActivitySetting.getCCActivitySetting();		
		String panelName = "autoRefresh.settings";
        CCJPanel panel = CCPanelBuilder.buildCustomPanel(panelName);

		final Object sys = panel.getComponentByName("syssettingvalue");
		// Both number fields get the numeric document filter before any text is set, so the
		// starting values also pass through it.
		if (sys instanceof JTextField) {
			JTextField f = (JTextField) sys;
			((AbstractDocument) f.getDocument()).setDocumentFilter(new JTextNumberFilter(10));
		}

		// to init
		if (sys instanceof JTextField) {
			JTextField t = (JTextField) sys;
			String ar = as.getAttribute("autorefresh");
			// A missing or non-numeric stored value falls back to 15; a numeric one is reparsed,
			// so "015" shows as "15".
			if (ar == null) {
				t.setText("15");
			} else {
				try {
					int i = Integer.parseInt(ar);
					t.setText("" + i);
				} catch (NumberFormatException e1) {
					t.setText("15");
				}				
			}
			// Only admins can edit the system value, and the OK handler likewise saves it only for
			// admins.
			CCUser user = ControlCenterProxy.getInstance().getUser();
			if(!user.isUserAdmin())
				t.setEditable(false); //enable/disable for System Setting
		}

		final Object uv = panel.getComponentByName("value");
		if (uv instanceof JTextField) {
			JTextField f = (JTextField) uv;
			((AbstractDocument) f.getDocument()).setDocumentFilter(new JTextNumberFilter(10));
		}

		// to init
		if (uv instanceof JTextField) {
			JTextField t = (JTextField) uv;

			// The personal value comes from the user profile and is left blank when it is absent
			// or not a number.
			String ar = rf.getUserProfileString("arothervalue");
			if (ar == null) {
				t.setText("");
			} else {
				try {
					int i = Integer.parseInt(ar);
					t.setText("" + i);
				} catch (NumberFormatException e1) {
					t.setText("");
				}				
			}
		}
		   	        
		Object arsetting = rf.getUserProfileString("autorefresh");
		
		final Object sysradio = panel.getComponentByName("syssetting");
		final Object otherradio = panel.getComponentByName("othervalue");
		
		// Only the exact value "other" selects the personal radio button; null, "default" or any
		// other value selects the system one.
		if (arsetting != null) {
			if (arsetting.toString().equals("default")){
				if (sysradio instanceof JRadioButton) {
					JRadioButton sysr = (JRadioButton) sysradio;
					sysr.setSelected(true);
				}
			}else if (arsetting.toString().equals("other")){
				if (otherradio instanceof JRadioButton) {
					JRadioButton otherr = (JRadioButton) otherradio;
					otherr.setSelected(true);
				}
			}else{
				if (sysradio instanceof JRadioButton) {
					JRadioButton sysr = (JRadioButton) sysradio;
					sysr.setSelected(true);
				}
			}
		}else{
			if (sysradio instanceof JRadioButton) {
				JRadioButton sysr = (JRadioButton) sysradio;
				sysr.setSelected(true);
			}
		}
		
		Box b = Box.createHorizontalBox();
		final JButton ok = new JButton(rf.getString("button.ok"));
		final JButton cancel = new JButton(rf.getString("button.cancel"));
		final JButton help = new JButton(rf.getString("button.help"));
		
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					boolean usesystemsetting = true;
					// If either radio button is missing or of another type, the system setting is
					// assumed.
					if (sysradio instanceof JRadioButton && otherradio instanceof JRadioButton) {
						JRadioButton sysr = (JRadioButton) sysradio;
						JRadioButton otherr = (JRadioButton) otherradio;
						if (otherr.isSelected())
							usesystemsetting = false;
						else 
							usesystemsetting = true;
					}
						if (uv instanceof JTextField) {
							JTextField t = (JTextField) uv;
							String s = t.getText();
							// The personal value is checked as required and with bounds 5 and
							// 10000 only when the personal option is chosen. Otherwise any text is
							// still stored.
							if(!usesystemsetting){
								HashMap m = new HashMap();
								m.put("arothervalue", s);
								Validator v = new Validator(m);
								v.checkRequired("arothervalue");
								v.checkNumber("arothervalue", 5, 10000);
							}
							// A null text is stored as an empty string.
							rf.setUserProfileValue("arothervalue", s==null?"":s);
						}
						CCUser user = ControlCenterProxy.getInstance().getUser();
						// For admins, the system value is checked the same way, written to the
						// activity setting and saved with the graphical settings.
						if(user.isUserAdmin()){
							if (sys instanceof JTextField) {
								JTextField t = (JTextField) sys;
								String s = t.getText();
								HashMap m = new HashMap();
								m.put("autorefresh", s);
								Validator v = new Validator(m);
								v.checkRequired("autorefresh");
								v.checkNumber("autorefresh", 5, 10000);
								as.setAttribute("autorefresh", t.getText());
								GraphicalSettingsUtils.saveGraphicalSettings();
							}
						}
						// The option choice is written to the profile only after both values pass
						// their checks, so a failed check leaves the stored choice unchanged.
						if (sysradio instanceof JRadioButton && otherradio instanceof JRadioButton) {
							JRadioButton sysr = (JRadioButton) sysradio;
							JRadioButton otherr = (JRadioButton) otherradio;
							if (otherr.isSelected()){
								rf.setUserProfileValue("autorefresh","other");
								usesystemsetting = false;
							}else {
								rf.setUserProfileValue("autorefresh","default");
								usesystemsetting = true;
							}
						}							
					if (sysradio instanceof JRadioButton && otherradio instanceof JRadioButton) {
						JRadioButton sysr = (JRadioButton) sysradio;
						JRadioButton otherr = (JRadioButton) otherradio;
						if (otherr.isSelected()){
							rf.setUserProfileValue("autorefresh","other");
							usesystemsetting = false;
						}else {
							rf.setUserProfileValue("autorefresh","default");
							usesystemsetting = true;
						}
					}
					// The dialog closes only when every step above finished without a CCException.
					dialog.dispose();
				} catch (CCException e1) {
					// The dialog stays open, so the user can correct the input and press OK again.
					CCJOptionPane.showMessageDialog(dialog, e1.getMessage(), e1.getFullMsg(), "", 1);
				}				
			}
		});
		// Cancel discards all edits, since nothing is written before OK.
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});

		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});

		// Leading glue pushes the buttons to the right, and 10-pixel struts separate them.
		b.add(Box.createHorizontalGlue());  
		b.add(ok);
		b.add(Box.createHorizontalStrut(10));
		b.add(cancel);
		b.add(Box.createHorizontalStrut(10));
		b.add(help);  
		b.add(Box.createHorizontalStrut(10)); 
		


		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(panel, BorderLayout.CENTER);
		main.add(b,BorderLayout.SOUTH);
		
		JPanel p = new JPanel();
		p.setSize(new Dimension(0, 17)); 
		
		dialog.setTitle(rf.getString("autoRefresh.settings.title"));
		dialog.getContentPane().add(main, BorderLayout.CENTER);
		dialog.getContentPane().add(p,BorderLayout.SOUTH);
		dialog.pack();

		// The dialog is centred on the main window; this placement follows pack so the final size
		// is known.
		dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());

		dialog.setResizable(false);
		dialog.setVisible(true);

	}
}
