/*
 * Swing sub-panel that edits the location part of an LDAP query definition: protocol, host, port,
 * base DN, return attributes, scope, match attributes and time limit, or a single URL instead.
 * init attaches listeners to the match-attributes button, the protocol combo and the
 * new-connection button. setValues copies a value map into the components, filling defaults and
 * normalising scope and time values. getValues reads the components back into the map. getValues
 * and validate both finish or start with setUrlOptionState, so only one of the two forms survives
 * in the map. The match attributes live in manager.values as a list of "key=value" strings, not in
 * the map passed to these methods.
 */
package com.obbenor.hadrian.client.gui.ldap;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.WizardPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.KeyValueTableDialog;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.ConnectionDef;
import com.obbenor.hadrian.api.LdapConnectionDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.AddConnectionDefWizard;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUIConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapConnectionDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.common.util.LdapQueryDefValidator;
import com.obbenor.hadrian.common.util.ValidationException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class LDAPQueryDefURLSubPanel extends EASubPanel implements Constants {

	/**
	 * Registers this sub-panel under the panel name "url"; the DEFAULT_* constants at the bottom
	 * supply the fallbacks used by setValues.
	 */
	public LDAPQueryDefURLSubPanel(PanelManager pManager) {
		super(pManager, "url"); //$NON-NLS-1$

	}

	@Override
	public void init() {
		super.init();

		// Components are found by name; if a name is missing or has another type, that listener is
		// simply not attached.
		Object o = panel.getComponentByName("matchAttrsbttn"); //$NON-NLS-1$
		if (o instanceof JButton) {
			JButton m = (JButton) o;
			m.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					KeyValueTableDialog d = new KeyValueTableDialog(manager.getDialog(), true) {
						public void onHelp(ActionEvent e) {

							EAGUIMainApp.getMainApp().displayHelp("LDAPQ_MatchAttributes", e);

						}
					};
					// Each stored entry is split on the first '=' only, so "cn=a=b" becomes key
					// "cn" and value "a=b", and "cn" alone gets an empty value. Entries with an
					// empty key such as "=x" are dropped, and non-String elements are skipped.
					Object datao = manager.values.get("matchAttrs"); //$NON-NLS-1$
					if (datao instanceof List) {
						List tabledata = new ArrayList();
						List datal = (List) datao;
						for (int i = 0; i < datal.size(); i++) {
							Object a = datal.get(i);
							if (a instanceof String) {
								String[] pair = a.toString().split("=", 2); //$NON-NLS-1$
								if (pair != null && pair.length > 0 && (pair[0] != null && pair[0].length() > 0)) {
									String k = pair[0];
									String v = (pair.length == 2) ? pair[1] : ""; //$NON-NLS-1$
									List row = new ArrayList();
									row.add(k);
									row.add(v);
									tabledata.add(row);
								}

							}
						}
						d.setData(tabledata);
					}
					d.init();
					d.setResizable(false);
					d.setLocationRelativeTo(manager.getDialog());
					d.setTitle(rf.getString("matchattrs.title")); //$NON-NLS-1$
					// The rows are read right after setVisible returns, which relies on the dialog
					// being modal.
					d.setVisible(true);
					// get the returned data from the dialog and convert it to
					// a single newline delimited text
					StringBuffer sb = new StringBuffer(""); //$NON-NLS-1$
					// Builds two forms from the same rows. For rows [cn,{userId}] and [ou,x] this
					// gives the text "cn={userId}\nou=x" for the text area and the list
					// ["cn={userId}","ou=x"] for manager.values.
					List data = d.getData();
					List attributevalue = new ArrayList();
					for (int i = 0; i < data.size(); i++) {
						List r = (List) data.get(i);
						sb.append(r.get(0));
						sb.append("="); //$NON-NLS-1$
						sb.append(r.get(1));

						attributevalue.add(r.get(0) + "=" + r.get(1)); //$NON-NLS-1$
						if (i < data.size() - 1)
							sb.append("\n"); //$NON-NLS-1$
					}
					// The matchAttrs component is a CCScrollPane that wraps a JTextArea, so the
					// text is set on the wrapped component.
					Object t = panel.getComponentByName("matchAttrs"); //$NON-NLS-1$
					if (t instanceof CCScrollPane) {
						((JTextArea) ((CCScrollPane) t).getComp()).setText(sb.toString());
					}
					manager.values.put("matchAttrs", attributevalue); //$NON-NLS-1$
				}
			});
		}
		o = panel.getComponentByName("protocol"); //$NON-NLS-1$
		if (o instanceof JComboBox) {
			((JComboBox) o).addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					JComboBox jb = (JComboBox) e.getSource();
					String proto = (String) jb.getSelectedItem();
					String protocol = (String) manager.values.get("protocol"); //$NON-NLS-1$
					if (proto != null && (proto.equals("ldap://") || proto.equals("ldaps://"))) { //$NON-NLS-1$ //$NON-NLS-2$
						if (proto.equals("ldaps://") && protocol.equals("ldap")) { //$NON-NLS-1$ //$NON-NLS-2$
							manager.values.put("port", DEFAULT_LDAP_SECURE_PORT); //$NON-NLS-1$
						}
						else if (proto.equals("ldap://") && protocol.equals("ldaps")) { //$NON-NLS-1$ //$NON-NLS-2$
							manager.values.put("port", DEFAULT_LDAP_NONSECURE_PORT); //$NON-NLS-1$
						}
						setComponentValue("port", manager.values); //$NON-NLS-1$
						// Reads the new selection back into manager.values, so the next switch is
						// compared against the current protocol rather than the one loaded first.
						getComponentValue("protocol", manager.values); //$NON-NLS-1$
					}

				}
			});
		}
		o = panel.getComponentByName("connectionbttn"); //$NON-NLS-1$
		if (o instanceof JButton) {
			JButton m = (JButton) o;
			m.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);

					com.obbenor.hadrian.api.LdapConnectionDef ldap = new com.obbenor.hadrian.api.LdapConnectionDef();

					if (ldap != null) {
						// The same GUILdapConnectionDefObject is placed under both "connectiondef"
						// and "ldapcondef" in the attribute map handed to the wizard.
						GUIConnectionDefObject go = new GUIConnectionDefObject(""); //$NON-NLS-1$
						HashMap map = go.getAttributes();

						GUILdapConnectionDefObject lgo = new GUILdapConnectionDefObject(ldap, ""); //$NON-NLS-1$
						map.put("connectiondef", lgo); //$NON-NLS-1$
						map.put("ldapcondef", lgo); //$NON-NLS-1$
						// need to send in a HashMap that has the connectionDef object in it
						// create the wizard, passing in our parent dialog, along with the hashmap and the list
						// of already defined connections (used to validate we don't have a name dup)
						new AddConnectionDefWizard(dialog, map, GUIProxy.getInstance().getconnectiondefList());

					} else
						new AddConnectionDefWizard(dialog, GUIProxy.getInstance().getconnectiondefList());
					dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
					dialog.setVisible(true);
					// Runs after the dialog closes, so a newly added connection definition appears
					// in the connection combo.
					populateConnection();
				}
			});
		}
	}

	@Override
	public void setValues(Map values) {
		// The same tag list is assigned again in getValues.
		addXmltags = new String[] { "protocol", "host", "port", "baseDn", "returnAttrs", "scope", "matchAttrs", "timeLimitInMs" }; //$NON-NLS-1$
		// Match attributes come from manager.values, not from the values argument, and are shown
		// one per line.
		Object datao = manager.values.get("matchAttrs"); //$NON-NLS-1$
		if (datao instanceof List) {
			StringBuffer sb = new StringBuffer(""); //$NON-NLS-1$
			List data = (List) datao;
			for (int i = 0; i < data.size(); i++) {
				String r = (String) data.get(i);
				sb.append(r);
				if (i < data.size() - 1)
					sb.append("\n"); //$NON-NLS-1$
			}
			setComponentValue("matchAttrs", sb.toString()); //$NON-NLS-1$

		}
		String protocol = (String) values.get("protocol"); //$NON-NLS-1$
		String port = (String) values.get("port"); //$NON-NLS-1$
		String host = (String) values.get("host"); //$NON-NLS-1$
		String connection = (String) values.get("connection"); //$NON-NLS-1$
		// Host and protocol defaults are written to the map, but the local protocol variable keeps
		// the original value for the port choice below.
		if (host == null || host.length() <= 0)
			values.put("host", DEFAULT_HOST); //$NON-NLS-1$
		if (protocol == null || protocol.length() <= 0)
			values.put("protocol", DEFAULT_PROTOCOL); //$NON-NLS-1$

		// Chooses a port only when none is given, keyed on the original protocol. "ldap" gives
		// 389, "ldaps" 636, "http" 80, "https" 443, and anything else (including null or empty)
		// gives 389. For example, protocol "ldaps" with port "" reaches the second else and stores
		// 636. A non-empty port passes every test and is kept.
		if (port != null && port.length() > 0 || protocol == null || !protocol.equals("ldap")) { //$NON-NLS-1$
			if (port != null && port.length() > 0 || protocol == null || !protocol.equals("ldaps")) { //$NON-NLS-1$
				if (port != null && port.length() > 0 || protocol == null || !protocol.equals("http")) { //$NON-NLS-1$
					if (port != null && port.length() > 0 || protocol == null || !protocol.equals("https")) { //$NON-NLS-1$
						if (port == null || port.length() <= 0) {
							values.put("port", DEFAULT_LDAP_NONSECURE_PORT); //$NON-NLS-1$
						}
					} else
						values.put("port", DEFAULT_HTTP_SECURE_PORT); //$NON-NLS-1$
				} else
					values.put("port", DEFAULT_HTTP_NONSECURE_PORT); //$NON-NLS-1$
			} else
				values.put("port", DEFAULT_LDAP_SECURE_PORT); //$NON-NLS-1$
		} else
			values.put("port", DEFAULT_LDAP_NONSECURE_PORT); //$NON-NLS-1$

		setComponentValue("protocol", values); //$NON-NLS-1$
		setComponentValue("host", values); //$NON-NLS-1$
		setComponentValue("port", values); //$NON-NLS-1$
		setComponentValue("baseDn", values); //$NON-NLS-1$
		// The list is shown comma-joined, e.g. [cn, mail] becomes "cn,mail"; getValues splits it
		// back on commas.
		Object l = values.get("returnAttrs"); //$NON-NLS-1$
		if (l instanceof List) {
			List attrs = (List) l;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < attrs.size(); i++) {
				sb.append(attrs.get(i));
				if (i < attrs.size() - 1)
				    sb.append(","); //$NON-NLS-1$
			}
			setComponentValue("returnAttrs", sb.toString()); //$NON-NLS-1$

		}
		// With a named connection, host, port and protocol are disabled. Without one, host, port
		// and protocol are re-enabled.
		if (connection == null || connection.length() <= 0) {

			Object o = panel.getComponentByName("host"); //$NON-NLS-1$
			if (o != null && o instanceof JComponent) {
				((JComponent) o).setEnabled(true);
			}
			o = panel.getComponentByName("port"); //$NON-NLS-1$
			if (o != null && o instanceof JComponent) {
				((JComponent) o).setEnabled(true);
			}
			o = panel.getComponentByName("protocol"); //$NON-NLS-1$
			if (o != null && o instanceof JComponent) {
				((JComponent) o).setEnabled(true);
			}
		}
		else {
			Object o = panel.getComponentByName("host"); //$NON-NLS-1$
			if (o != null && o instanceof JComponent) {
				((JComponent) o).setEnabled(false);
			}
			o = panel.getComponentByName("port"); //$NON-NLS-1$
			if (o != null && o instanceof JComponent) {
				((JComponent) o).setEnabled(false);
			}
			o = panel.getComponentByName("protocol"); //$NON-NLS-1$
			if (o != null && o instanceof JComponent) {
				((JComponent) o).setEnabled(false);

			}
		}
		// Maps stored scope aliases onto the combo's spellings. "baseDN", "baseObject" and
		// "OBJECT_SCOPE" match in any case, but "base" matches only exactly. Values that match
		// nothing are passed to the combo unchanged.
		String scope = (String) values.get("scope");
		if (scope != null && (scope.equalsIgnoreCase("baseDN") || scope.equals("base") || scope.equalsIgnoreCase("baseObject") || scope.equalsIgnoreCase("OBJECT_SCOPE"))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			values.put("scope", "Base"); //$NON-NLS-1$ //$NON-NLS-2$
		if (scope != null && scope.equalsIgnoreCase("oneLevel")) //$NON-NLS-1$
			values.put("scope", "OneLevel"); //$NON-NLS-1$ //$NON-NLS-2$
		if (scope != null && scope.equalsIgnoreCase("subTree")) //$NON-NLS-1$
			values.put("scope", "SubTree"); //$NON-NLS-1$ //$NON-NLS-2$
		setComponentValue("scope", values); //$NON-NLS-1$
		setComponentValue("timeLimitInMs", values); //$NON-NLS-1$
		// A value without ':' is taken as milliseconds and shown as mm:ss; "90000" gives 90 s,
		// that is 1 min 30 s, and the display "01:30". A colon-free value that is not an integer
		// makes Integer.parseInt throw NumberFormatException.
		String s = (String) values.get("timeLimitInMs"); //$NON-NLS-1$
		if (s != null && s.length() > 0 && s.indexOf(":") == -1) { //$NON-NLS-1$
			int secs = Integer.parseInt(s) / 1000;
			int mins = secs / 60;
			int seconds = secs % 60;
			String time = getIntervalTimeString(mins, seconds);
			setComponentValue("timeLimitInMs", time); //$NON-NLS-1$
		} else
			setComponentValue("timeLimitInMs", values); //$NON-NLS-1$
		// With ldaps the startTls combo is disabled and reset to its first item; every other
		// protocol leaves it enabled.
		Object o = panel.getComponentByName("startTls"); //$NON-NLS-1$
		if (o instanceof JComboBox) {
			if (values.get("protocol") != null && values.get("protocol").toString().equals("ldaps")) { //$NON-NLS-1$ //$NON-NLS-2$
				((JComboBox) o).setEnabled(false);
				((JComboBox) o).setSelectedIndex(0);
			} else
				((JComboBox) o).setEnabled(true);
		}
		// When an authentication definition is set and no match attributes exist yet,
		// "cn={userId}" (the same text as DEFAULT_MATCHATTR) is seeded and displayed. An empty
		// return-attributes field is filled with "DN". The returnAttrs component is assumed to be
		// a JTextField here.
		String auth = (String) values.get("authenticationdef"); //$NON-NLS-1$
		if (auth != null) {

			datao = manager.values.get("matchAttrs"); //$NON-NLS-1$
			if (datao == null) {
				datao = new ArrayList();
				((List) datao).add("cn={userId}"); //$NON-NLS-1$
				manager.values.put("matchAttrs", datao); //$NON-NLS-1$
				if (datao instanceof List) {
					StringBuffer sb = new StringBuffer(""); //$NON-NLS-1$
					List data = (List) datao;
					for (int i = 0; i < data.size(); i++) {
						String r = (String) data.get(i);
						sb.append(r);
						if (i < data.size() - 1)
							sb.append("\n"); //$NON-NLS-1$
					}
					setComponentValue("matchAttrs", sb.toString()); //$NON-NLS-1$

				}
			}
			Object o1 = panel.getComponentByName("returnAttrs"); //$NON-NLS-1$
			if (((JTextField) o1).getText() == null || (((JTextField) o1).getText() != null && ((JTextField) o1).getText().length() <= 0)) {
				((JTextField) o1).setText(DEFAULT_RETURNATTRS);
			}
		}
		// The panel label and icon come from the definition's name, with "ldap" as the icon key.
		String labelId = (String) values.get("name"); //$NON-NLS-1$
		setIconAndLabel(labelId, "ldap"); //$NON-NLS-1$

	}

	@Override
	public void getValues(Map values) {
		addXmltags = new String[] { "protocol", "host", "port", "baseDn", "returnAttrs", "scope", "matchAttrs", "timeLimitInMs" }; //$NON-NLS-1$
		Object val = null;
		// getComponentValue copies each component's value into the map and returns it, as the
		// returnAttrs line below relies on.
		val = getComponentValue("protocol", values); //$NON-NLS-1$
		val = getComponentValue("host", values); //$NON-NLS-1$
		val = getComponentValue("port", values); //$NON-NLS-1$
		val = getComponentValue("baseDn", values); //$NON-NLS-1$
		Object o = getComponentValue("returnAttrs", values); //$NON-NLS-1$
		// The comma text is turned into a trimmed list, so "cn, mail ,sn" becomes [cn, mail, sn].
		// A blank field leaves the map entry as getComponentValue wrote it. Arrays.asList returns
		// a fixed-size list.
		if (o != null && o.toString().trim().length() > 0) {
			String[] attrs = o.toString().split(","); //$NON-NLS-1$
			for (int i = 0; i < attrs.length; i++) {
				attrs[i] = attrs[i].trim();
			}
			List l = Arrays.asList(attrs);
			values.put("returnAttrs", l); //$NON-NLS-1$
		}

		getComponentValue("scope", values); //$NON-NLS-1$
		getComponentValue("timeLimitInMs", values); //$NON-NLS-1$
		// Applied last so that fields written above for the unused form are removed again.
		String urlOption = (String) values.get("_urloption"); //$NON-NLS-1$
		setUrlOptionState(urlOption, values);
	}

	/**
	 * When "_urloption" is exactly "true", the structured fields go from the map and their
	 * underscore-prefixed twins go from manager.values. Otherwise, including null, only "url" is
	 * removed. Either way one form remains.
	 */
	private void setUrlOptionState(String urlOption, Map loAttribs) {

		if (urlOption != null && urlOption.equals("true")) {
			loAttribs.remove("protocol"); //$NON-NLS-1$
			loAttribs.remove("host"); //$NON-NLS-1$
			loAttribs.remove("port"); //$NON-NLS-1$
			loAttribs.remove("baseDn"); //$NON-NLS-1$
			loAttribs.remove("returnAttrs"); //$NON-NLS-1$
			loAttribs.remove("scope"); //$NON-NLS-1$
			loAttribs.remove("matchAttrs"); //$NON-NLS-1$
			loAttribs.remove("path"); //$NON-NLS-1$
			loAttribs.remove("query"); //$NON-NLS-1$
			loAttribs.remove("timeLimitInMs"); //$NON-NLS-1$
			manager.values.remove("_protocol"); //$NON-NLS-1$
			manager.values.remove("_host"); //$NON-NLS-1$
			manager.values.remove("_port"); //$NON-NLS-1$
			manager.values.remove("_scope"); //$NON-NLS-1$
			manager.values.remove("_path"); //$NON-NLS-1$
			manager.values.remove("_timeLimitInMs"); //$NON-NLS-1$
			manager.values.remove("_returnAttrs"); //$NON-NLS-1$
		} else

			loAttribs.remove("url"); //$NON-NLS-1$

	}

	@Override
	public void validate(Map values) throws GUIException {

		// Applies the same stripping as getValues first, so validation sees the map that will be
		// kept.
		String urlOption = (String) values.get("_urloption"); //$NON-NLS-1$
		setUrlOptionState(urlOption, values);

		Validator v = new Validator(values);
		Object port = values.get("port"); //$NON-NLS-1$
		String baseDn = null;
		// The port is checked only when present; in URL mode the stripping above has already
		// removed it.
		if (port != null) {
			v.checkPort("port"); //$NON-NLS-1$

		}
		v.checkRequired("name"); //$NON-NLS-1$
		Object lo = values.get("ldapquerydef"); //$NON-NLS-1$

		// A duplicate name is rejected only under a WizardPanelManager, by looking the name up in
		// the existing query definitions stored under "ldapquerydef".
		if (lo instanceof OrderedList && ((OrderedList) lo).get((String) values.get("name")) != null && manager instanceof WizardPanelManager) { //$NON-NLS-1$
			GUIException ex = new GUIException("msg.duplicateName"); //$NON-NLS-1$
			ex.setTagName("name"); //$NON-NLS-1$
			throw ex;
		}

		baseDn = (String)values.get("baseDn"); //$NON-NLS-1$
		// Structured mode checks host, the required base DN and its syntax, a non-empty
		// return-attribute list, and match attributes. The base DN syntax check is skipped for the
		// "{principal}" placeholder and for values starting with "attr{[". A ValidationException
		// is rethrown as a GUIException carrying its id and the localised field label. When
		// "_urloption" is neither "false" nor "true", neither branch runs.
		if (values.get("_urloption") != null && values.get("_urloption").toString().equals("false")) { //$NON-NLS-1$ //$NON-NLS-2$
			try {
				LdapQueryDefValidator lv = new LdapQueryDefValidator();
				lv.validateHost((String) values.get("host")); //$NON-NLS-1$
				v.checkRequired("baseDn"); //$NON-NLS-1$
				if (baseDn != null && !baseDn.equals(MAPPED_BASEDN) && !baseDn.startsWith(DERIVED_BASEDN)) {				
					lv.validateBaseDn((String) values.get("baseDn")); //$NON-NLS-1$
				}
				Object o = values.get("returnAttrs"); //$NON-NLS-1$
				if (o instanceof List && ((List) o).size() != 0) {

				} else {
					GUIException ex = new GUIException("msg.RequiredField", rf.getMessageString("tagName.returnAttrs")); //$NON-NLS-1$
					ex.setTagName("returnAttrs"); //$NON-NLS-1$
					throw ex;
				}
				lv.validateReturnAttrs((List) o);
				lv.validateMatchAttrs((List) values.get("matchAttrs")); //$NON-NLS-1$

			} catch (RuntimeException e) {
				if (e instanceof ValidationException) {
					ValidationException ve = (ValidationException) e;
					GUIException ex = new GUIException(ve.getId(), rf.getMessageString("tagName." + ve.getFieldName())); //$NON-NLS-1$
					throw ex;
				}
			}

		} else if (values.get("_urloption") != null && values.get("_urloption").toString().equals("true")) { //$NON-NLS-1$ //$NON-NLS-2$
			v.checkRequired("url"); //$NON-NLS-1$
			try {
				LdapQueryDefValidator lv = new LdapQueryDefValidator();
				lv.validateUrl((String) values.get("url")); //$NON-NLS-1$
			} catch (RuntimeException e) {
				if (e instanceof ValidationException) {
					ValidationException ve = (ValidationException) e;
					GUIException ex = new GUIException(ve.getId(), rf.getMessageString("tagName." + ve.getFieldName())); //$NON-NLS-1$
					throw ex;
				}
			}
		}
		// In the "mm:ss" form a seconds part above 59 is rejected, so "02:75" fails while "02:59"
		// passes. A seconds part containing '_' is not parsed.
		String s = (String) values.get("timeLimitInMs"); //$NON-NLS-1$
		if (s != null && s.length() > 0) {

			if (s.indexOf(":") == -1) { //$NON-NLS-1$
				int secs = Integer.parseInt(s) / 1000;
				int mins = secs / 60;
				int seconds = secs % 60;
				if (seconds > 59) {
					GUIException ex = new GUIException("invalid.seconds", rf.getMessageString("tagName.timeLimitInMs")); //$NON-NLS-1$
					ex.setTagName("timeLimitInMs"); //$NON-NLS-1$
					throw ex;
				}
			} else {
				String[] t = s.split(":"); //$NON-NLS-1$
				if (t != null && t.length == 2 && (t[1] != null && t[1].indexOf("_") == -1)) { //$NON-NLS-1$
					int secs = Integer.parseInt(t[1]);
					if (secs > 59) {
						GUIException ex = new GUIException("invalid.seconds", rf.getMessageString("tagName.timeLimitInMs")); //$NON-NLS-1$
						ex.setTagName("timeLimitInMs"); //$NON-NLS-1$
						throw ex;
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the connection combo from the connection definitions, sorted by id, after a blank
	 * first entry. The blank entry is the "no connection" choice that makes setValues enable host,
	 * port and protocol. The earlier selection is restored afterwards.
	 */
	private void populateConnection() {
		Object o = null;
		o = panel.getComponentByName("connection"); //$NON-NLS-1$
		if (o != null && o instanceof JComboBox) {
			JComboBox jcb = (JComboBox) o;
			Object selected = jcb.getSelectedItem();
			jcb.removeAllItems();
			jcb.addItem(""); //$NON-NLS-1$
			OrderedList ol = GUIProxy.getInstance().getconnectiondefList();
			if (ol != null && ol.getObjectArray().length > 0) {
				GUIObject[] conns = ol.getObjectArray();
				Arrays.sort(conns, GUIObject.compareById);
				for (int i = 0; i < conns.length; i++) {

					GUIConnectionDefObject con = (GUIConnectionDefObject) conns[i];
					ConnectionDef cd = (ConnectionDef) con.getBean();
					jcb.addItem(cd.getName());
				}
			}
			if (selected != null)
				jcb.setSelectedItem(selected);
		}
	}

	/**
	 * Pads each part to two digits: (1,30) gives "01:30", (0,5) gives "00:05", and (125,0) gives
	 * "125:00". Values of 10 or more, and negative values, are appended as they are.
	 */
	public String getIntervalTimeString(int mins, int sec) {
		StringBuffer sb = new StringBuffer(""); //$NON-NLS-1$
		if (mins < 10 && mins > 0) {
			sb.append(0);
			sb.append(mins);
		} else if (mins == 0)
			sb.append("00"); //$NON-NLS-1$
		else
			sb.append(mins);

		sb.append(":"); //$NON-NLS-1$

		if (sec < 10 && sec > 0) {
			sb.append(0);
			sb.append(sec);
		} else if (sec == 0)
			sb.append("00"); //$NON-NLS-1$
		else
			sb.append(sec);
		return sb.toString();
	}

	@Override
	public String getHelpId() {
		return "LDAPQ_Params"; //$NON-NLS-1$
	}

	public static final String DEFAULT_MATCHATTR = "cn={userId}"; //$NON-NLS-1$
	public static final String DEFAULT_RETURNATTRS = "DN"; //$NON-NLS-1$

	public static final String DEFAULT_NAME = "FindUserDN"; //$NON-NLS-1$

	public static final String DEFAULT_DESCRIPTION = "Query to Search Directory for user DN"; //$NON-NLS-1$

	public static final String DEFAULT_LDAP_NONSECURE_PORT = "389"; //$NON-NLS-1$

	public static final String DEFAULT_LDAP_SECURE_PORT = "636"; //$NON-NLS-1$

	public static final String DEFAULT_HTTP_NONSECURE_PORT = "80"; //$NON-NLS-1$

	public static final String DEFAULT_HTTP_SECURE_PORT = "443"; //$NON-NLS-1$

	/**
	 * Base DN values that validate exempts from syntax checking: this exact placeholder, and any
	 * value starting with DERIVED_BASEDN.
	 */
	public static final String MAPPED_BASEDN = "{principal}"; //$NON-NLS-1$

	public static final String DERIVED_BASEDN = "attr{["; //$NON-NLS-1$
	
	public static final String DEFAULT_HOST = "localhost"; //$NON-NLS-1$
	public static final String DEFAULT_PROTOCOL = "ldap"; //$NON-NLS-1$

}
