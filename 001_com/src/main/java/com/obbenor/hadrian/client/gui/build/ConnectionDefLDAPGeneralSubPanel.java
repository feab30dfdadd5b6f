/*
 * Edits the general settings of a connection definition, which is an LDAP, HTTP, web services or
 * FTP object stored in manager.values under "connectiondef". setValues fills the form from that
 * object's attribute map and supplies a default host, protocol and port where they are empty.
 * getValues copies the form back into the values map under plain or underscore-prefixed keys, and
 * validate checks the result. init attaches listeners that enable or disable dependent fields.
 * Choosing a protocol from another family parks the current object under a per-family key,
 * installs the matching object and swaps in a new panel built for that family. The filter string
 * picks which family branch every method takes.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.build.WizardPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.data.GUIFtpConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIHttpConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIWebServicesConnectionDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.common.net.SslInfo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class ConnectionDefLDAPGeneralSubPanel extends EASubPanel implements Constants {

	/**
	 * Family selector: "ldap", "http", "http-wsMain" or "ftp". setFilter keeps it non-empty, and
	 * it is compared with equals() in getValues, getHelpId and the protocol listener.
	 */
	private String filter;

	/**
	 * Default ports, written into the "port" attribute when it is empty or when the protocol moves
	 * between the plain and secure scheme of one family.
	 */
	private static final String DEFAULT_LDAP_NONSECURE_PORT = "389";

	private static final String DEFAULT_LDAP_SECURE_PORT = "636";

	private static final String DEFAULT_HTTP_NONSECURE_PORT = "80";

	private static final String DEFAULT_HTTP_SECURE_PORT = "443";

	private static final String DEFAULT_FTP_NONSECURE_PORT = "21";

	private static final String DEFAULT_WEBSERVICES_NONSECURE_PORT = "8084";

	private static final String DEFAULT_HOST = "localhost";

	private static final String DEFAULT_PROTOCOL = "ldap";

	/**
	 * "none" and "EXTERNAL" are the stored authMethod values that setValues treats as needing no
	 * principal or password. The combo listener in init compares the labels "None" and "External"
	 * instead.
	 */
	private static final String DEFAULT_AUTHMETHOD = "none";

	private static final String EXTERNAL_AUTHMETHOD = "EXTERNAL";

	private ConnectionDefLDAPGeneralSubPanel currentGen;

	public ConnectionDefLDAPGeneralSubPanel(PanelManager manager) {
		// A panel built without a filter edits an LDAP definition.
		this(manager, "ldap");
	}

	public ConnectionDefLDAPGeneralSubPanel(PanelManager manager, String filter) {
		// The superclass gets the filter exactly as passed, and only afterwards does setFilter
		// replace a null or empty filter with "ldap" for this class's own use.
		super(manager, filter);

		setFilter(filter);
		currentGen = this;
	}

	public void init() {
		super.init();

		// Every listener below finds its component by name on panel and checks its type with
		// instanceof, so a component that is missing or of another type is simply left without a
		// listener.
		Object o = null;

		Object lo = manager.values.get("connectiondef");
		Map loAttribs = null;
		// Only LDAP definitions carry principal and password. For example, principal "cn=admin"
		// with a null password becomes "********", and validate turns that placeholder back into
		// null before saving.
		if (lo instanceof GUILdapConnectionDefObject) {
			loAttribs = ((GUILdapConnectionDefObject) lo).getAttributes();

			// On update, show a masked placeholder when a principal is set but no password is stored
			if (manager.getName().startsWith("update")) {
				String principal = (String) loAttribs.get("principal");
				String password = (String) loAttribs.get("password");
				if ((principal != null && principal.length() > 0) && (password == null || password.length() <= 0)) {
					loAttribs.put("password", "********");
				}
			}
		}

		// The Advanced button edits bindAddress and properties in a separate dialog. It repeats
		// the password masking because the connection object may have been swapped by the protocol
		// listener since init ran.
		o = panel.getComponentByName("advBttn");
		if (o instanceof JButton) {
			((JButton) o).addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);

					Object lo = manager.values.get("connectiondef");
					Map loAttribs = null;
					if (lo instanceof GUILdapConnectionDefObject) {
						loAttribs = ((GUILdapConnectionDefObject) lo).getAttributes();
						if (manager.getName().startsWith("update")) {
							String principal = (String) loAttribs.get("principal");
							String password = (String) loAttribs.get("password");
							if ((principal != null && principal.length() > 0) && (password == null || password.length() <= 0)) {
								loAttribs.put("password", "********");
							}
						}
					} else if (lo instanceof GUIHttpConnectionDefObject) {
						loAttribs = ((GUIHttpConnectionDefObject) lo).getAttributes();
					} else if (lo instanceof GUIWebServicesConnectionDefObject) {
						loAttribs = ((GUIWebServicesConnectionDefObject) lo).getAttributes();
					} else if (lo instanceof GUIFtpConnectionDefObject) {
						loAttribs = ((GUIFtpConnectionDefObject) lo).getAttributes();
					}

					// A manager whose name starts with "update" opens the advanced panel in update
					// mode, and any other manager opens it in create mode.
					String op = null;
					if (manager.getName().startsWith("update")) {
						op = "update";
					} else {
						op = "create";
					}

					// The advanced panel gets a fresh map holding only bindAddress and properties,
					// and it writes its results into that same map.
					HashMap map = new HashMap();
					map.put("bindAddress", loAttribs.get("bindAddress"));
					map.put("properties", loAttribs.get("properties"));

					ConnectionDefAdvancedSubPanel panel = new ConnectionDefAdvancedSubPanel(op, filter, map);

					dialog.getContentPane().add(panel, BorderLayout.CENTER);
					dialog.setTitle(rf.getString("conn.advanced.title"));
					dialog.pack();
					dialog.setResizable(false);
					dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
					panel.setDialog(dialog);

					// Results are copied back once setVisible returns. "_jndiproperties" goes to
					// the shared values map, while properties and bindAddress go back into the
					// object's attributes, overwriting them even when the dialog left them
					// unchanged.
					dialog.setVisible(true);

					manager.values.put("_jndiproperties", map.get("_jndiproperties"));
					loAttribs.put("properties", map.get("properties"));
					loAttribs.put("bindAddress", map.get("bindAddress"));
				}
			});
		}

		// The labels "None" and "External" disable principal and password, and any other label
		// enables both.
		o = panel.getComponentByName("authMethod");
		if (o instanceof JComboBox) {
			((JComboBox) o).addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					JComboBox jb = (JComboBox) e.getSource();
					String authMethod = jb.getSelectedItem().toString();

					if ("None".equals(authMethod) || "External".equals(authMethod)) {
						Object o = panel.getComponentByName("principal");
						if (o != null && o instanceof JTextField) {
							((JTextField) o).setEnabled(false);
						}

						o = panel.getComponentByName("password");
						if (o != null && o instanceof JTextField) {
							((JTextField) o).setEnabled(false);
						}
					} else {
						Object o = panel.getComponentByName("principal");
						if (o != null && o instanceof JTextField) {
							((JTextField) o).setEnabled(true);
						}

						o = panel.getComponentByName("password");
						if (o != null && o instanceof JTextField) {
							((JTextField) o).setEnabled(true);
						}
					}
				}
			});
		}

		// "Yes" enables clientAlias. Any other choice disables it unless the protocol in
		// manager.values is "ldaps", and a null protocol leaves the field as it is.
		o = panel.getComponentByName("startTls");
		if (o instanceof JComboBox) {
			((JComboBox) o).addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					JComboBox jb = (JComboBox) e.getSource();
					Object o = null;
					String starttls = (String) jb.getSelectedItem();
					if (starttls != null && starttls.equals("Yes")) {
						o = panel.getComponentByName("clientAlias");

						if (o instanceof JTextField) {
							((JTextField) o).setEnabled(true);
						}
					} else {
						o = panel.getComponentByName("clientAlias");
						if (o instanceof JTextField) {
							String protocol = (String) manager.values.get("protocol");
							if (protocol != null && !protocol.equals("ldaps")) {
								((JTextField) o).setEnabled(false);
							}
						}

					}
				}
			});
		}

		o = panel.getComponentByName("protocol");
		if (o instanceof JComboBox) {
			((JComboBox) o).addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					JComboBox jb = (JComboBox) e.getSource();
					ConnectionDefLDAPGeneralSubPanel con = null;

					Object o = null;
					String curProto = null;


					String proto = (String) jb.getSelectedItem();

					Object olo = null;

					if (proto != null && (proto.equals("ldaps://") || proto.equals("https://") || proto.equals("ftps://"))) {
						o = panel.getComponentByName("clientAlias");
						if (o instanceof JTextField) {
							((JTextField) o).setEnabled(true);
						}
					} else
					{
						o = panel.getComponentByName("clientAlias");
						if (o instanceof JTextField) {
							((JTextField) o).setEnabled(false);
						}
					}

					String protocol = null;

					if (proto != null && (proto.equals("ldap://") || proto.equals("ldaps://")) && filter.equals("ldap")) {

						GUILdapConnectionDefObject lo = null;
						o = manager.values.get("connectiondef");
						if (o != null && o instanceof GUILdapConnectionDefObject) {
							lo = (GUILdapConnectionDefObject) o;
						}

						Map map = lo.getAttributes();

						protocol = (String) map.get("protocol");

						if (proto.equals("ldaps://") && protocol.equals("ldap")) {
							map.put("port", DEFAULT_LDAP_SECURE_PORT);
						} else if (proto.equals("ldap://") && protocol.equals("ldaps")) {
							map.put("port", DEFAULT_LDAP_NONSECURE_PORT);
						}

						// Shows the new port, then reads the protocol field back with the same
						// map, as getValues does for each field.
						setComponentValue("port", map);
						getComponentValue("protocol", map);
					} else if (proto != null && (proto.equals("http://") || proto.equals("https://")) && filter.equals("http")) {

						GUIHttpConnectionDefObject lo = null;
						o = manager.values.get("connectiondef");
						if (o != null && o instanceof GUIHttpConnectionDefObject) {
							lo = (GUIHttpConnectionDefObject) o;
						}

						Map map = lo.getAttributes();

						protocol = (String) map.get("protocol");

						if (proto.equals("https://") && protocol.equals("http")) {
							map.put("port", DEFAULT_HTTP_SECURE_PORT);
						} else if (proto.equals("http://") && protocol.equals("https")) {
							map.put("port", DEFAULT_HTTP_NONSECURE_PORT);
						}

						setComponentValue("port", map);
						getComponentValue("protocol", map);
					} else if (proto != null && proto.equals("http-webservices://") && filter.equals("http-wsMain")) {
						GUIWebServicesConnectionDefObject lo = null;
						o = manager.values.get("connectiondef");
						if (o != null && o instanceof GUIWebServicesConnectionDefObject) {
							lo = (GUIWebServicesConnectionDefObject) o;
						}

						Map map = lo.getAttributes();

						protocol = (String) map.get("protocol");

						// Any stored protocol other than "http-ws", including null, resets the
						// port to 8084.
						if (!"http-ws".equals(protocol)) {
							map.put("port", DEFAULT_WEBSERVICES_NONSECURE_PORT);
						}

						setComponentValue("port", map);
						getComponentValue("protocol", map);
					}else if (proto != null && (proto.equals("ftp://") || proto.equals("ftps://")) && filter.equals("ftp")) {
						GUIFtpConnectionDefObject lo = null;
						o = manager.values.get("connectiondef");
						if (o != null && o instanceof GUIFtpConnectionDefObject) {
							lo = (GUIFtpConnectionDefObject) o;
						}

						Map map = lo.getAttributes();

						protocol = (String) map.get("protocol");
						// Both FTP transitions set the port to DEFAULT_FTP_NONSECURE_PORT, which
						// is 21.
						if (proto.equals("ftps://") && protocol.equals("ftp")) {
							map.put("port", DEFAULT_FTP_NONSECURE_PORT);
						}else if (proto.equals("ftp://") && protocol.equals("ftps")) {
							map.put("port", DEFAULT_FTP_NONSECURE_PORT);
						}


						setComponentValue("port", map);
						getComponentValue("protocol", map);
					}

					// Switching to LDAP from another family. The tag list has no "name", unlike
					// the lists in setValues and getValues. The current object is parked under its
					// family key so it can be restored if the user switches back.
					if (proto != null && (proto.equals("ldap://") || proto.equals("ldaps://")) && !filter.equals("ldap")) {
						addXmltags = new String[] { "description", "_protocol", "_host", "_port", "_scope", "_principal", "_password", "_sslInfo",
								"_ldapVer", "_authMethod", "_startTls", "_referral", "_jndiproperties" };

						olo = manager.values.get("connectiondef");
						if (olo != null && olo instanceof GUIHttpConnectionDefObject) {
							manager.values.put("httpcondef", olo);
						}
						if (olo != null && olo instanceof GUIWebServicesConnectionDefObject) {
							manager.values.put("wscondef", olo);
						} else if (olo != null && olo instanceof GUIFtpConnectionDefObject) {
							manager.values.put("ftpcondef", olo);
						}

						// A previously parked LDAP object is reused, so its fields survive a round
						// trip such as ldap, then http, then ldap. Otherwise an empty one is
						// created.
						GUILdapConnectionDefObject lo = null;
						o = manager.values.get("ldapcondef");
						if (o != null && o instanceof GUILdapConnectionDefObject) {
							lo = (GUILdapConnectionDefObject) o;
						} else {
							lo = new GUILdapConnectionDefObject("");
						}
						manager.values.put("connectiondef", lo);

						Map map = lo.getAttributes();
						// Port and protocol are captured from the incoming object before getValues
						// runs, so the choice below rests on what that object held before the form
						// was copied into it.
						String port = (String) map.get("port");
						curProto = (String) map.get("protocol");


						// filter still holds the old family here, so getValues copies only the
						// shared fields, such as name, description, host, port and clientAlias.
						// The LDAP-only block is skipped because it needs filter to equal "ldap".
						getValues(manager.values);

						if ((port == null || port.length() <= 0 || (curProto != null && !curProto.equals("ldap"))) && proto.equals("ldap://")) {
							map.put("port", DEFAULT_LDAP_NONSECURE_PORT);
						} else if ((port == null || port.length() <= 0 || (curProto != null && !curProto.equals("ldaps"))) && proto.equals("ldaps://")) {
							map.put("port", DEFAULT_LDAP_SECURE_PORT);
						} else {
							map.put("port", port);
						}

						// A new panel for the target family. It replaces this one in the rebuild
						// below.
						con = new ConnectionDefLDAPGeneralSubPanel(manager, "ldap");
					} else if (proto != null && (proto.equals("http://") || proto.equals("https://")) && !filter.equals("http")) {
						// Switching to HTTP follows the same park, reuse, copy and port steps as
						// the LDAP branch, with 80 and 443 as the defaults.
						addXmltags = new String[] { "description", "_protocol", "_host", "_port", "_sslInfo" };

						olo = manager.values.get("connectiondef");
						if (olo != null && olo instanceof GUILdapConnectionDefObject) {
							manager.values.put("ldapcondef", olo);
						} else if (olo != null && olo instanceof GUIWebServicesConnectionDefObject) {
							manager.values.put("wscondef", olo);
						} else if (olo != null && olo instanceof GUIFtpConnectionDefObject) {
							manager.values.put("ftpcondef", olo);
						}

						GUIHttpConnectionDefObject lo = null;
						o = manager.values.get("httpcondef");
						if (o != null && o instanceof GUIHttpConnectionDefObject) {
							lo = (GUIHttpConnectionDefObject) o;
						} else {
							lo = new GUIHttpConnectionDefObject("");
						}

						Map map = lo.getAttributes();
						curProto = (String) map.get("protocol");
						String port = (String) map.get("port");
						manager.values.put("connectiondef", lo);
						getValues(manager.values);


						if ((port == null || port.length() <= 0 || (curProto != null && !curProto.equals("http"))) && proto.equals("http://")) {
							map.put("port", DEFAULT_HTTP_NONSECURE_PORT);
						} else if ((port == null || port.length() <= 0 || (curProto != null && !curProto.equals("https"))) && proto.equals("https://")) {
							map.put("port", DEFAULT_HTTP_SECURE_PORT);
						} else {
							map.put("port", port);
						}

						con = new ConnectionDefLDAPGeneralSubPanel(manager, "http");
					} else if (proto != null && proto.equals("http-webservices://") && !filter.equals("http-wsMain")) {
						addXmltags = new String[] { "description", "_protocol", "_host", "_port", "_sslInfo" };

						olo = manager.values.get("connectiondef");
						if (olo != null && olo instanceof GUILdapConnectionDefObject) {
							manager.values.put("ldapcondef", olo);
						} else if (olo != null && olo instanceof GUIHttpConnectionDefObject) {
							manager.values.put("httpcondef", olo);
						} else if (olo != null && olo instanceof GUIFtpConnectionDefObject) {
							manager.values.put("ftpcondef", olo);
						}

						GUIWebServicesConnectionDefObject lo = null;
						o = manager.values.get("wscondef");
						if (o != null && o instanceof GUIWebServicesConnectionDefObject) {
							lo = (GUIWebServicesConnectionDefObject) o;
						} else {
							lo = new GUIWebServicesConnectionDefObject("");
						}

						Map map = lo.getAttributes();
						curProto = (String) map.get("protocol");
						String port = (String) map.get("port");
						manager.values.put("connectiondef", lo);
						getValues(manager.values);

						if ((port == null || port.length() <= 0 || (curProto != null && !curProto.equals("http-ws"))) && proto.equals("http-webservices://")) {
							map.put("port", DEFAULT_WEBSERVICES_NONSECURE_PORT);
						} else {
							map.put("port", port);
						}

						con = new ConnectionDefLDAPGeneralSubPanel(manager, "http-wsMain");
					} else if (proto != null && (proto.equals("ftp://") || proto.equals("ftps://")) && !filter.equals("ftp")) {
						addXmltags = new String[] { "description", "_protocol", "_host", "_port", "_sslInfo" };

						olo = manager.values.get("connectiondef");
						if (olo != null && olo instanceof GUIHttpConnectionDefObject) {
							manager.values.put("httpcondef", olo);
						} else if (olo != null && olo instanceof GUIWebServicesConnectionDefObject) {
							manager.values.put("wscondef", olo);
						} else if (olo != null && olo instanceof GUILdapConnectionDefObject) {
							manager.values.put("ldapcondef", olo);
						}

						GUIFtpConnectionDefObject lo = null;
						o = manager.values.get("ftpcondef");
						if (o != null && o instanceof GUIFtpConnectionDefObject) {
							lo = (GUIFtpConnectionDefObject) o;
						} else {
							lo = new GUIFtpConnectionDefObject("");
						}
						manager.values.put("connectiondef", lo);

						Map map = lo.getAttributes();
						curProto = (String) map.get("protocol");
						String port = (String) map.get("port");

						getValues(manager.values);


						
						if ((port == null || port.length() <= 0 || (curProto != null && !curProto.equals("ftp"))) && proto.equals("ftp://")) {
							map.put("port", DEFAULT_FTP_NONSECURE_PORT);
						} else if ((port == null || port.length() <= 0 || (curProto != null && !curProto.equals("ftps"))) && proto.equals("ftps://")) {
							map.put("port", DEFAULT_FTP_NONSECURE_PORT);
						} else {
							map.put("port", port);
						}

						con = new ConnectionDefLDAPGeneralSubPanel(manager, "ftp");
					}


					// Rebuilds the manager's sub panels around con. Suppose the manager holds
					// [general, confirm]. Adding con at 0 gives [con, general, confirm], and
					// removing index 1 leaves [con, confirm]. When leaving web services, the two
					// removals first drop the request and response panels at index 1, so [general,
					// req, resp, confirm] becomes [general, confirm].
					if (con != null) {
						SubPanel confSp = null;
						if (olo != null && olo instanceof GUIWebServicesConnectionDefObject) {
							manager.removeSubPanel(1);
							manager.removeSubPanel(1);
						}

						manager.addSubPanel(con, 0);
						manager.removeSubPanel(1);
						confSp = manager.getSubPanel(1);

						// For web services the request and response panels go at 1 and 2, which
						// moves the panel checked below to index 3.
						if (proto != null && proto.equals("http-webservices://")) {
							manager.addSubPanel(new ConnectionWSRequestSubPanel(manager), 1);
							manager.addSubPanel(new ConnectionWSResponseSubPanel(manager), 2);

							confSp = manager.getSubPanel(3);
						}

						try {
							// A confirm panel has its panel cleared so that it is rebuilt from the
							// new object.
							if (confSp != null && confSp.isConfirm()) {
								confSp.setPanel(null);
							}

							manager.setCurrentSubPanel(con);
							manager.initView();

							// Only wizard and properties managers are moved back to the first sub
							// panel, which is now con.
							if (manager instanceof WizardPanelManager) {
								WizardPanelManager wp = (WizardPanelManager) manager;
								wp.changeSubPanel(0);
							} else if (manager instanceof PropertiesPanelManager) {
								PropertiesPanelManager pm = (PropertiesPanelManager) manager;
								pm.changeSubPanel(0);
							}
						} catch (Exception ex) {
							// Any exception is printed and swallowed, leaving the sub panels in
							// whatever state they had reached.
							System.out.println("Captured an Exception : " + ex);
						}
					}
				}
			});
		}

	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		// Null or empty becomes "ldap", so the equals() calls on filter elsewhere never meet null.
		if (filter == null || filter.length() <= 0) {
			filter = "ldap";
		}

		this.filter = filter;
	}

	/**
	 * Fills the form from the current connection object. The object's type picks the tag list,
	 * which here includes "name", and also picks the extra fields to show.
	 */
	public void setValues(Map values) {
		Object lo = values.get("connectiondef");
		Object o = null;

		Map loAttribs = null;
		if (lo instanceof GUILdapConnectionDefObject) {
			loAttribs = ((GUILdapConnectionDefObject) lo).getAttributes();
			addXmltags = new String[] { "name", "description", "_protocol", "_host", "_port", "_scope", "_principal", "_password", "_sslInfo",
					"_ldapVer", "_authMethod", "_startTls", "_referral", "_jndiproperties" };
		} else if (lo instanceof GUIHttpConnectionDefObject) {
			loAttribs = ((GUIHttpConnectionDefObject) lo).getAttributes();
			addXmltags = new String[] { "name", "description", "_protocol", "_host", "_port", "_sslInfo" };
		} else if (lo instanceof GUIWebServicesConnectionDefObject) {
			loAttribs = ((GUIWebServicesConnectionDefObject) lo).getAttributes();
			addXmltags = new String[] { "name", "description", "_protocol", "_host", "_port", "_sslInfo", "_serviceUrl" };
		} else if (lo instanceof GUIFtpConnectionDefObject) {
			loAttribs = ((GUIFtpConnectionDefObject) lo).getAttributes();
			addXmltags = new String[] { "name", "description", "_protocol", "_host", "_port", "_sslInfo" };
		}

		boolean duplicate = manager.values.get("duplicate") != null;

		// On update, the name is read-only, because it is the key checked against the existing
		// connection list. A duplicate operation leaves it editable.
		if (manager.getName().startsWith("update") && !duplicate) {
			JTextField text = (JTextField) this.getComponentByName("name");
			text.setEditable(false);
		}

		String protocol = (String) loAttribs.get("protocol");
		String port = (String) loAttribs.get("port");
		String host = (String) loAttribs.get("host");
		String starttls = (String) loAttribs.get("startTls");

		// clientAlias is enabled for the secure protocols ldaps, https and ftps, or when startTls
		// is "true".
		if (protocol != null && (protocol.equals("ldaps") || protocol.equals("https") || protocol.equals("ftps") || (starttls != null && starttls.equals("true")))) {
			o = panel.getComponentByName("clientAlias");
			if (o instanceof JTextField) {
				((JTextField) o).setEnabled(true);
			}
		} else {
			o = panel.getComponentByName("clientAlias");
			if (o instanceof JTextField) {
				((JTextField) o).setEnabled(false);
			}
		}

		// Empty host and protocol get defaults, which are written into the attributes so that
		// getValues and validate see them as well.
		if (host == null || host.length() <= 0) {
			loAttribs.put("host", DEFAULT_HOST);
		}
		if (protocol == null || protocol.length() <= 0) {
			loAttribs.put("protocol", DEFAULT_PROTOCOL);
		}

		// Chooses the port default from the protocol captured before its own default was applied.
		// For example, protocol "https" with an empty port gives 443. A null protocol reaches the
		// last branch and gives 389, and so does a protocol none of the branches name.
		if ((port == null || port.length() <= 0) && (protocol != null && protocol.equals("ldap"))) {
			loAttribs.put("port", DEFAULT_LDAP_NONSECURE_PORT);
		} else if ((port == null || port.length() <= 0) && (protocol != null && protocol.equals("ldaps"))) {
			loAttribs.put("port", DEFAULT_LDAP_SECURE_PORT);
		} else if ((port == null || port.length() <= 0) && (protocol != null && protocol.equals("http"))) {
			loAttribs.put("port", DEFAULT_HTTP_NONSECURE_PORT);
		} else if ((port == null || port.length() <= 0) && (protocol != null && protocol.equals("http-ws"))) {
			loAttribs.put("port", DEFAULT_WEBSERVICES_NONSECURE_PORT);
		} else if ((port == null || port.length() <= 0) && (protocol != null && protocol.equals("https"))) {
			loAttribs.put("port", DEFAULT_HTTP_SECURE_PORT);
		} else if (port == null || port.length() <= 0) {
			loAttribs.put("port", DEFAULT_LDAP_NONSECURE_PORT);
		}

		setComponentValue("description", loAttribs);
		setComponentValue("name", loAttribs);
		setComponentValue("protocol", loAttribs);
		setComponentValue("host", loAttribs);
		setComponentValue("port", loAttribs);

		// An existing SslInfo provides clientAlias. Otherwise a new one is stored so that
		// getValues has an object to write the alias into.
		Object sso = loAttribs.get("sslInfo");
		if (sso != null) {
			String clientAlias = ((SslInfo) sso).getClientAlias();
			setComponentValue("clientAlias", clientAlias);
		} else {
			loAttribs.put("sslInfo", new SslInfo());
		}

		if (lo instanceof GUILdapConnectionDefObject) {
			setComponentValue("principal", loAttribs);
			setComponentValue("password", loAttribs);
			setComponentValue("ldapVer", loAttribs);
			setComponentValue("authMethod", loAttribs);
			setComponentValue("startTls", loAttribs);
			setComponentValue("referral", loAttribs);

			String authMethod = (String) loAttribs.get("authMethod");
			// An empty authMethod, "none" or "EXTERNAL" disables principal and password. Nothing
			// in this method enables them again, so that is left to the combo listener in init.
			if (authMethod == null || authMethod.length() <= 0 || authMethod.equals(DEFAULT_AUTHMETHOD) || authMethod.equals(EXTERNAL_AUTHMETHOD)) {
				o = panel.getComponentByName("principal");
				if (o != null && o instanceof JTextField) {
					((JTextField) o).setEnabled(false);
				}

				o = panel.getComponentByName("password");
				if (o != null && o instanceof JTextField) {
					((JTextField) o).setEnabled(false);
				}

			}
		} else if (lo instanceof GUIHttpConnectionDefObject) {
		} else if (lo instanceof GUIWebServicesConnectionDefObject) {
			setComponentValue("serviceUrl", loAttribs);
		} else if (lo instanceof GUIFtpConnectionDefObject) {
		}


		// Under a properties manager the protocol combo is disabled, so the family-switching
		// listener can only fire in other managers, such as the wizard.
		o = panel.getComponentByName("protocol");
		if (o != null && manager instanceof PropertiesPanelManager) {
			((JComponent) o).setEnabled(false);
		}

		String id = (String) values.get("id");
		setIconAndLabel(id, "crl");

	}

	/**
	 * Copies the form into values. name and description go under plain keys and the remaining
	 * fields under underscore keys, and id is set to the trimmed name. The family-specific fields
	 * are read only when both the object type and filter match, which the protocol listener relies
	 * on when it calls this method before the filter changes.
	 */
	public void getValues(Map values) {
		Object val = null;

		Object lo = values.get("connectiondef");
		Map loAttribs = null;
		if (lo instanceof GUILdapConnectionDefObject) {
			loAttribs = ((GUILdapConnectionDefObject) lo).getAttributes();
			addXmltags = new String[] { "name", "description", "_protocol", "_host", "_port", "_scope", "_principal", "_password", "_sslInfo",
					"_ldapVer", "_authMethod", "_startTls", "_referral", "_jndiproperties" };
		} else if (lo instanceof GUIHttpConnectionDefObject) {
			loAttribs = ((GUIHttpConnectionDefObject) lo).getAttributes();
			addXmltags = new String[] { "name", "description", "_protocol", "_host", "_port", "_sslInfo" };
		} else if (lo instanceof GUIWebServicesConnectionDefObject) {
			loAttribs = ((GUIWebServicesConnectionDefObject) lo).getAttributes();
			addXmltags = new String[] { "name", "description", "_protocol", "_host", "_port", "_sslInfo", "_serviceUrl" };
		} else if (lo instanceof GUIFtpConnectionDefObject) {
			loAttribs = ((GUIFtpConnectionDefObject) lo).getAttributes();
			addXmltags = new String[] { "name", "description", "_protocol", "_host", "_port", "_sslInfo" };
		}

		val = getComponentValue("description", loAttribs);
		values.put("description", val);

		val = getComponentValue("name", loAttribs);
		values.put("name", val);
		// Throws a NullPointerException if the name component yields null.
		values.put("id", val.toString().trim());
		
		String port = (String)loAttribs.get("port");
		String protocol = (String)loAttribs.get("protocol");
		val = getComponentValue("protocol", loAttribs);
		values.put("_protocol", val);

		val = getComponentValue("host", loAttribs);
		values.put("_host", val);

		val = getComponentValue("port", loAttribs);
		values.put("_port", val);

		// The clientAlias is stored in the values map and, when it is a String, also set on the
		// object's SslInfo. Without an SslInfo, neither happens.
		Object sso = loAttribs.get("sslInfo");
		if (sso != null) {
			val = getComponentValue("clientAlias");
			values.put("_sslInfo", val);
			if (val instanceof String) {
				((SslInfo) sso).setClientAlias(val.toString());
			}
		}

		if (lo instanceof GUILdapConnectionDefObject && filter.equals("ldap")) {
			val = getComponentValue("principal", loAttribs);
			values.put("_principal", val);

			val = getComponentValue("password", loAttribs);
			values.put("_password", val);

			val = getComponentValue("ldapVer", loAttribs);
			values.put("_ldapVer", val);

			val = getComponentValue("authMethod", loAttribs);
			values.put("_authMethod", val);

			val = getComponentValue("startTls", loAttribs);
			values.put("_startTls", val);

			val = getComponentValue("referral", loAttribs);
			values.put("_referral", val);
		} else if (lo instanceof GUIHttpConnectionDefObject && filter.equals("http")) {
		} else if (lo instanceof GUIWebServicesConnectionDefObject && filter.equals("http-wsMain")) {
			val = getComponentValue("serviceUrl", loAttribs);
			values.put("_serviceUrl", val);
		} else if (lo instanceof GUIFtpConnectionDefObject && filter.equals("ftp")) {
		}
	}

	/**
	 * Checks the current object's attributes and throws a GUIException tagged with the offending
	 * field on the first failure.
	 */
	public void validate(Map values) throws GUIException {
		Object val = null;
		Object lo = values.get("connectiondef");
		Map loAttribs = null;
		if (lo instanceof GUILdapConnectionDefObject) {
			loAttribs = ((GUILdapConnectionDefObject) lo).getAttributes();

			String password = (String)loAttribs.get("password");
			// A password still equal to the "********" placeholder was never changed, so it is
			// cleared instead of being saved as literal asterisks.
			if (password != null && password.equals("********")) {
				loAttribs.put("password", null);
			}
		} else if (lo instanceof GUIHttpConnectionDefObject) {
			loAttribs = ((GUIHttpConnectionDefObject) lo).getAttributes();
		} else if (lo instanceof GUIWebServicesConnectionDefObject) {
			loAttribs = ((GUIWebServicesConnectionDefObject) lo).getAttributes();
		} else if (lo instanceof GUIFtpConnectionDefObject) {
			loAttribs = ((GUIFtpConnectionDefObject) lo).getAttributes();
		}

		Validator v = new Validator(loAttribs);

		boolean duplicate = values.get("duplicate") != null;

		// Name uniqueness against the GUIProxy connection list is checked only when creating
		// through a wizard or when duplicating. An update keeps its existing name, which would
		// otherwise match itself.
		if (manager instanceof WizardPanelManager || duplicate) {
			if (GUIProxy.getInstance().getconnectiondefList().get((String) loAttribs.get("name")) != null) {
				GUIException ex = new GUIException("msg.duplicateName");
				ex.setTagName("name");
				throw ex;
			}
		}

		// The order of these checks decides which error the user sees first. Required-field checks
		// come before the name format and port checks.
		v.checkRequired("name");
		v.checkRequired("protocol");
		v.checkRequired("host");
		v.checkRequired("port");
		v.checkName("name");
		v.checkPort("port");

		String protocol = (String) loAttribs.get("protocol");
		String starttls = (String) loAttribs.get("startTls");
		// ldaps combined with startTls "true" is rejected with msg.startldaps, tagged on the
		// startTls field.
		if (protocol != null && protocol.equals("ldaps") && (starttls != null && starttls.equals("true"))) {
			throw getGUIException("msg.startldaps", "startTls");
		}

		if (lo instanceof GUILdapConnectionDefObject) {
		} else if (lo instanceof GUIHttpConnectionDefObject) {
		} else if (lo instanceof GUIWebServicesConnectionDefObject) {
		} else if (lo instanceof GUIFtpConnectionDefObject) {
		}

	}

	private GUIException getGUIException(String tagName) {
		// Builds a "msg.RequiredField" exception, passing it the message string looked up under
		// "tagName." plus the tag, and tags the field so the caller knows which one failed.
		GUIException ex = new GUIException("msg.RequiredField", rf.getMessageString("tagName." + tagName));
		ex.setTagName(tagName);

		return ex;
	}

	private GUIException getGUIException(String id, String tagName) {
		// Same as above, but with the message id chosen by the caller, as validate does for
		// msg.startldaps.
		GUIException ex = new GUIException(id, rf.getMessageString("tagName." + tagName));
		ex.setTagName(tagName);

		return ex;
	}

	public String getHelpId() {
		String id = null;
		// Only the "ldap" and "http" filters have a help id. "http-wsMain" and "ftp" return null.
		if (filter.equals("ldap")) {
			id = "SysSet_LdapSWCon";
		} else if (filter.equals("http")) {
			id = "SysSet_HttpSWCon";
		}

		return id;
	}
}
