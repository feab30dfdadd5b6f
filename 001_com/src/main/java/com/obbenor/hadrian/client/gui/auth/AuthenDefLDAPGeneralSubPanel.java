/*
 * Builds and drives the first ("general") page of the authentication definition editor, shared by
 * wizards and property dialogs, whose layout and behaviour follow a filter string naming one of
 * the ldap, sshkey, jaas, rsaa, tam, gis, sea or auth variants. All shared state sits in the
 * manager's values map: "authtypedef" holds the definition being edited, and keys such as
 * "ldapauthdef", "tamauthdef" or "sshkeyauthdef" park the definitions of other types so that
 * choosing a type again picks its parked object up. setValues copies a definition's attribute map
 * into the Swing fields, getValues copies the fields back into that map and into "_"-prefixed or
 * plain entries of values, and validate checks the result and, for SSH keys, builds a lookup query
 * and an assertion. init supplies a default LDAP definition when "authtypedef" is absent and wires
 * the listeners. Choosing a new type in the authType combo swaps this panel and the sub-panels
 * after it for a new set in the manager.
 */
package com.obbenor.hadrian.client.gui.auth;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.build.WizardPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCJComboBox;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.AssertionDef;
import com.obbenor.hadrian.api.CustomExitInfo;
import com.obbenor.hadrian.api.LdapConnectionDef;
import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.api.WebServicesConnectionDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.AddConnectionDefWizard;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.cvd.CertValidationDefCustomExitSubPanel;
import com.obbenor.hadrian.client.gui.data.GUIAssertionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUICertValidationDefObject;
import com.obbenor.hadrian.client.gui.data.GUIConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIGisAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIJaasAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapBindDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapQueryDefObject;
import com.obbenor.hadrian.client.gui.data.GUIOrderedList;
import com.obbenor.hadrian.client.gui.data.GUISeaAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIServicePrincipalBindInfoObject;
import com.obbenor.hadrian.client.gui.data.GUISshKeyAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUITamAuthenDefObject;
import com.obbenor.hadrian.client.gui.ldap.AddLDAPQueryDefWizard;
import com.obbenor.hadrian.client.gui.ldap.LDAPQueryDefProperties;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.common.util.LdapQueryDefValidator;
import com.obbenor.hadrian.common.util.ValidationException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Extends the shared sub-panel base; manager, panel, addXmltags and the message source used below
 * are inherited rather than declared here. Every anonymous listener reaches them through the
 * enclosing instance, so the listeners act on whatever definition is under "authtypedef" when they
 * fire, not on the one present when init ran.
 */
public class AuthenDefLDAPGeneralSubPanel extends EASubPanel implements
		Constants {

	/**
	 * Kept alongside the value passed to the superclass; getValues copies type-specific fields
	 * only when the filter agrees with the definition's class, initAuthType compares it to the
	 * chosen type so that choosing the current type again does nothing, and getHelpId maps it to a
	 * help topic.
	 */
	private String filter;
	/**
	 * Holds the specific-bind CN and base DN fields; setList enables them only while the bind type
	 * is "specific".
	 */
	private final List specificFields = new ArrayList();
	/**
	 * Holds the button that opens the bind search query editor; enabled only for the "search" bind
	 * type.
	 */
	private final List searchFields = new ArrayList();
	private final List cvdFields = new ArrayList();
	/**
	 * Holds the free-text principal field that is enabled only for the "other" bind type.
	 */
	private final List otherFields = new ArrayList();
	/**
	 * Holds the principal field of the TAM and generic layouts; it is enabled only while
	 * authMethod is "other", since "uid" and "dn" get a fixed principal in getValues.
	 */
	private final List tamOtherFields = new ArrayList();
	/**
	 * Each options array is index-aligned with the ids array of the same prefix, and resetComboBox
	 * passes one pair to the module combo according to its type argument; the leading empty string
	 * gives an empty first choice.
	 */
	private static final String[] RSA_JAAS_MODULE_OPTIONS = { "",
			"RSA SecurID" };
	private static final String[] JAAS_MODULE_OPTIONS = { "",
			"RSA SecurID with LDAP fallback" };
	private static final String[] RSA_JAAS_MODULE_IDS = { "",
			"SeasRSALoginModule" };
	private static final String[] JAAS_MODULE_IDS = { "",
			"SeasRSALDAPLoginModule" };
	/**
	 * Holds the resource and permissions fields, which the name caret listener and the destService
	 * checkbox enable together; they stay disabled while the name is empty because the default
	 * resource embeds the name.
	 */
	private final List dstFields = new ArrayList();

	/**
	 * Name under which validate stores the SSH key lookup query in the manager's "ldapquerydef"
	 * list; the else branch of validate and the wizard path both remove a previous query of this
	 * name first.
	 */
	public static final String SSHPUBLICKEY_QUERY_NAME = "sshPublicKeyQuery";
	public static final String ASSERTION_NAME = "VerifySSHPublicKey";
	public static final String DEFAULT_SSHPUBLICKEY_ATTR = "sshPublicKey";
	public static final String DESCRIPTION = "Query to verify ssh public key is listed in directory";
	public static final String A_DESCRIPTION = "Assertion to verify that user ssh public "
			+ "key in directory is same as that presented by client";
	/**
	 * Joined in validate as ASSERTION + DEFAULT_SSHPUBLICKEY_ATTR + CLOSE_BRACKET, which yields
	 * "{sshPublicKey_b64}" == "{attr[sshPublicKeyQuery].sshPublicKey}" with both sides in double
	 * quotes, comparing the key the client sent with the attribute the query returns.
	 */
	public static final String ASSERTION = "\"{sshPublicKey_b64}\" == \"{attr["
			+ SSHPUBLICKEY_QUERY_NAME
			+ "].";
	public static final String CLOSE_BRACKET = "}\"";

	/**
	 * Suffix joined to the CN attribute name in getValues for a specific bind: "cn" becomes
	 * "cn={userId}", and with base DN "ou=people" the principal is "cn={userId},ou=people".
	 * validate also rejects an "other" or "cvd" principal equal to this bare suffix.
	 */
	public static final String DEFAULT_PRINCIPAL = "={userId}";
	/**
	 * Principal getValues writes for the TAM and generic types when authMethod is "dn".
	 */
	public static final String DEFAULT_CERT_SUBJECT_DN = "{subject.dn}";
	/**
	 * Principal written for a "direct" bind and for authMethod "uid"; getStoredBindType reads an
	 * empty principal or this one back as "direct".
	 */
	public static final String DEFAULT_DD_PRINCIPAL = "{userId}";
	public static final String DEFAULT_CVD_QUERY = "VerifyCertSubject";
	/**
	 * Expands to "{attr[VerifyCertSubject].dn}"; the cvd bind writes it as the principal and
	 * validate then requires some certificate validation definition to hold a query named
	 * DEFAULT_CVD_QUERY.
	 */
	public static final String DEFAULT_CVD_PRINCIPAL = "{attr[" + DEFAULT_CVD_QUERY + "].dn}";
	/**
	 * Placeholder shown in the specific base DN field; validate refuses a stored base DN equal to
	 * it, so the user must replace it.
	 */
	public static final String DEFAULT_BASEDN = "<base DN>";
	/**
	 * CN attribute name shown when a specific bind has no principal yet.
	 */
	public static final String DEFAULT_CN = "cn";

	private AuthenDefLDAPGeneralSubPanel currentGen;

	/**
	 * Host, port and protocol defaults that setValues writes into the bind attributes when they
	 * are empty; the two ports are the plain and TLS LDAP ports and the protocol listener swaps
	 * between them.
	 */
	public static final String DEFAULT_HOST = "localhost";
	private static final String DEFAULT_LDAP_NONSECURE_PORT = "389";
	private static final String DEFAULT_LDAP_SECURE_PORT = "636";
	public static final String DEFAULT_PROTOCOL = "ldap";

	/**
	 * These three build the default resource in the destService listener: for the name "web" it is
	 * "/SEAS/web/{dstsvc}", with DEFAULT_PERMISSION written to the permissions field.
	 */
	public static final String DEFAULT_DESTINATION_SERVICE = "{dstsvc}";
	public static final String DEFAULT_PERMISSION = "Tv";
	public static final String DEFAULT_PARTIAL_RESOURCE = "/SEAS";

	/**
	 * Keys of the three alternate connection combos; setValues parks entries 1 to 3 of
	 * "alternateConnections" in the attribute map under these keys so setComponentValue can select
	 * them.
	 */
	public static final String LOCAL_ALTCONN1 = "altConn1";
	public static final String LOCAL_ALTCONN2 = "altConn2";
	public static final String LOCAL_ALTCONN3 = "altConn3";

	/**
	 * When values carries a non-empty entry under this key, validate for an SSH key definition
	 * only refreshes the bind data from the stored sshPublicKeyQuery and returns without opening
	 * any dialog.
	 */
	public static final String VALIDATE_ALL = "VALIDATE_ALL";

	/**
	 * Defaults that setValues and getValues write into a JAAS definition's map for empty config,
	 * policy, module name and server file entries.
	 */
	private static final String SEAS_DEFAULT_JAAS_CONFIG = "seas_default_jaas.config";
	private static final String SEAS_DEFAULT_JAAS_POLICY = "seas_default_jaas.policy";
	private static final String SEAS_DEFAULT_MODULE_NAME = "SeasRSALoginModule";
	private static final String RSA_DEFAULT_SERVER_CONFIG = "sdconf.rec";
	private static final String RSA_DEFAULT_SERVER_OPTIONS = "sdopts.rec";
	private static final String RSA_DEFAULT_NODE_SECRET = "securid";

	/**
	 * Builds the LDAP variant.
	 */
	public AuthenDefLDAPGeneralSubPanel(PanelManager manager) {
		this(manager, "ldap");
	}

	/**
	 * The filter goes both to the superclass and to the local field; panels built during a type
	 * switch get the new type's filter here.
	 */
	public AuthenDefLDAPGeneralSubPanel(PanelManager manager, String filter) {
		super(manager, filter);
		this.setFilter(filter);
		this.currentGen = this;
	}

	/**
	 * Sets the enabled state of every JComponent in the list; null entries and objects that are
	 * not components are skipped, so the lists may be filled with raw name lookups without
	 * checking each result.
	 */
	private void setList(List list, boolean b) {
		Iterator iter = list.iterator();

		while (iter.hasNext()) {
			Object element = iter.next();

			if (element == null) {
				continue;
			}

			if (!(element instanceof JComponent)) {
				continue;
			}

			((JComponent) element).setEnabled(b);
		}
	}

	/**
	 * Returns the field's text only when the named component is a JTextField, and null otherwise;
	 * callers test for null and empty together.
	 */
	private String getComponentText(String compName) {
		String text = null;

		Object obj = this.panel.getComponentByName(compName);

		if ((obj != null) && (obj instanceof JTextField)) {
			text = ((JTextField) obj).getText();
		}

		return text;
	}

	/**
	 * Writes the text only into a JTextField; any other component or none leaves the panel
	 * unchanged.
	 */
	private void setComponentText(String compName, String tValue) {
		Object obj = this.panel.getComponentByName(compName);

		if ((obj != null) && (obj instanceof JTextField)) {
			((JTextField) obj).setText(tValue);
		}
	}

	@Override
	public void init() {
		// The superclass runs first, as the name lookups below read from the panel it provides.
		super.init();

		// Create the model object
		Object authDef = this.manager.values.get("authtypedef");
		if (authDef == null) {
			authDef = new GUILdapAuthenDefObject("");
			this.manager.values.put("authtypedef", authDef);
			this.manager.values.put("ldapauthdef", authDef);
		}

		// Register all listeners to the GUI fields

		Object comp = null;

		// The custom exit button follows this checkbox: checked enables it, unchecked disables it;
		// setValues and getValues set the same pair of states from the stored exit info.
		comp = this.panel.getComponentByName("customExitEnabled");
		if ((comp != null) && comp instanceof JCheckBox) {
			JCheckBox custExit = (JCheckBox) comp;

			custExit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object obj = e.getSource();

					if ((obj != null) && obj instanceof JCheckBox) {
						JCheckBox jb = (JCheckBox) obj;

						if (jb.isSelected()) {
							obj = AuthenDefLDAPGeneralSubPanel.this.panel
									.getComponentByName("custExitbttn");

							if (obj instanceof JButton) {
								((JButton) obj).setEnabled(true);
							}
						} else {
							obj = AuthenDefLDAPGeneralSubPanel.this.panel
									.getComponentByName("custExitbttn");

							if (obj instanceof JButton) {
								((JButton) obj).setEnabled(false);
							}
						}
					}
				}
			});
		}

		// Opens the custom exit editor for the current definition; the attribute map is chosen by
		// class, with GUIAuthenDefObject tested last so the more specific classes win when an
		// object matches several tests.
		comp = this.panel
				.getComponentByName("custExitbttn");
		if (comp instanceof JButton) {
			((JButton) comp).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object authDef = AuthenDefLDAPGeneralSubPanel.this.manager.values
							.get("authtypedef");

					Map loAttribs = null;
					Map lbdAttribs = null;
					Object obj = null;
					if (authDef instanceof GUISshKeyAuthenDefObject) {
						loAttribs = ((GUISshKeyAuthenDefObject) authDef)
								.getAttributes();
						Object bindDef = loAttribs
								.get("ldapbinddef");

						if (bindDef != null
								&& bindDef instanceof GUILdapBindDefObject) {
							lbdAttribs = ((GUILdapBindDefObject) bindDef)
									.getAttributes();
						}
					} else if (authDef instanceof GUILdapAuthenDefObject) {
						loAttribs = ((GUILdapAuthenDefObject) authDef).getAttributes();
							Object bindDef = loAttribs.get("ldapbinddef");

							if (bindDef != null && bindDef instanceof GUILdapBindDefObject) {
								lbdAttribs = ((GUILdapBindDefObject) bindDef).getAttributes();
							}
					} else if (authDef instanceof GUIJaasAuthenDefObject) {
						loAttribs = ((GUIJaasAuthenDefObject) authDef)
								.getAttributes();
					} else if (authDef instanceof GUITamAuthenDefObject) {
						loAttribs = ((GUITamAuthenDefObject) authDef).getAttributes();
					} else if (authDef instanceof GUIGisAuthenDefObject) {
						loAttribs = ((GUIGisAuthenDefObject) authDef).getAttributes();
					} else if (authDef instanceof GUISeaAuthenDefObject) {
						loAttribs = ((GUISeaAuthenDefObject) authDef).getAttributes();
					} else if (authDef instanceof GUIAuthenDefObject) {
						loAttribs = ((GUIAuthenDefObject) authDef).getAttributes();
					}

					CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(),
							true);
					String op = null;

					// The editor is told it runs in "update" mode when the manager's name starts
					// with "update", otherwise "create".
					if (AuthenDefLDAPGeneralSubPanel.this.manager.getName()
							.startsWith("update")) {
						op = "update";
					} else {
						op = "create";
					}

					String filter = null;

					// The exit editor gets the filter "cert" when at least one certificate
					// validation definition exists and "auth" when none do.
					if (AuthenDefLDAPGeneralSubPanel.this.isCVDefined()) {
						filter = "cert";
					} else {
						filter = "auth";
					}

					// The editor is built on the definition's own attribute map, and
					// setCustomExitValues gets the same map, before the dialog is sized, centred
					// on the main window and shown.
					CertValidationDefCustomExitSubPanel panel = new CertValidationDefCustomExitSubPanel(
							op, loAttribs, filter);
					panel.setCustomExitValues(loAttribs);
					dialog.getContentPane().add(panel, "Center");

					dialog.setTitle(AuthenDefLDAPGeneralSubPanel.this.rf
							.getString("addcvd" + ".custExit.title"));
					dialog.pack();
					dialog.setResizable(false);
					dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
					panel.setDialog(dialog);
					dialog.setVisible(true);

					CustomExitInfo exitInfo = (CustomExitInfo) loAttribs
							.get("customExitInfo");
				}
			});
		}

		comp = this.panel.getComponentByName("protocol");

		if (comp instanceof JComboBox) {
			((JComboBox) comp).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object authDef = AuthenDefLDAPGeneralSubPanel.this.manager.values
							.get("authtypedef");

					Map loAttribs = null;
					Map lbdAttribs = null;

					// Only LDAP and SSH key definitions carry a bind definition under
					// "ldapbinddef"; its map is where protocol and port are kept.
					if ((authDef != null) && (authDef instanceof GUILdapAuthenDefObject ||
							authDef instanceof GUISshKeyAuthenDefObject)) {
							loAttribs = ((GUIObject) authDef).getAttributes();
							Object bindDef = loAttribs.get("ldapbinddef");

							if ((bindDef != null) && (bindDef instanceof GUILdapBindDefObject)) {
								lbdAttribs = ((GUILdapBindDefObject) bindDef).getAttributes();
							}
						}

					JComboBox jb = (JComboBox) e.getSource();
					String proto = (String) jb.getSelectedItem();
					String protocol = (String) lbdAttribs.get("protocol");

					if ((proto != null) && (proto.equals("ldap://") || proto.equals("ldaps://"))) {
						if (proto.equals("ldaps://") && protocol.equals("ldap")) {
							lbdAttribs.put("port", DEFAULT_LDAP_SECURE_PORT);
						} else if (proto.equals("ldap://") && protocol.equals("ldaps")) {
							lbdAttribs.put("port", DEFAULT_LDAP_NONSECURE_PORT);
						}

						// The new port is shown first and the protocol then read back into the
						// bind map, so both agree with the combo.
						setComponentValue("port", lbdAttribs);
						getComponentValue("protocol", lbdAttribs);
					}
				}
			});
		}

		// Opens an editor for the query whose result supplies the search bind principal: the
		// properties editor when bindSearchName names an existing query, the add wizard otherwise.
		comp = this.panel
				.getComponentByName("bindSearchbttn");
		if ((comp != null) && (comp instanceof JButton)) {
			JButton jb = (JButton) comp;

			jb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GUIOrderedList queryList = null;
					Map attribs = null;
					String bindSearchName = null;
					GUILdapQueryDefObject queryObj = null;
					PanelManager queryManager = null;
					Object held = null;

					Object authDef = AuthenDefLDAPGeneralSubPanel.this.manager.values
							.get("authtypedef");

					// Only an LDAP definition yields an attribute map and a remembered query name
					// here.
					if ((authDef != null)
							&& (authDef instanceof GUILdapAuthenDefObject)) {
							attribs = ((GUILdapAuthenDefObject) authDef)
									.getAttributes();
							bindSearchName = (String) attribs
									.get("bindSearchName");
					}

					if (attribs != null) {
						queryList = (GUIOrderedList) attribs
								.get("ldapquerydef");
					}

					// A missing query list is created and stored in the definition, so the editor
					// always has a list to look names up in and add to.
					if (queryList == null) {
						queryList = new GUIOrderedList(
								"ldapquerydef");
						attribs.put("ldapquerydef", queryList);
					}

					if (bindSearchName != null) {
						queryObj = (GUILdapQueryDefObject) ((OrderedList) queryList)
								.get(bindSearchName);
					}

					CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(),
							true);

					if (queryObj != null) {
						Map map = queryObj.getAttributes();

						// Both editors get the marker key "authenticationdef" and lose
						// "CONNMETHOD", on the existing query's own map or on a fresh query's map.
						map.put("authenticationdef", "authenticationdef");
						map.remove("CONNMETHOD");

						queryManager = new LDAPQueryDefProperties(dialog, map,
								queryList);
						held = queryObj;

					} else {
						Map map = new GUILdapQueryDefObject("").getAttributes();

						map.put("authenticationdef", "authenticationdef");
						map.remove("CONNMETHOD");

						queryManager = new AddLDAPQueryDefWizard(dialog, map,
								queryList);
					}
					dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
					dialog.setVisible(true);

					// After the dialog closes the result is read back from whichever manager was
					// built; the wizard is tested as WizardPanelManager, the properties editor as
					// PropertiesPanelManager.
					if (queryManager instanceof WizardPanelManager) {
						queryObj = ((AddLDAPQueryDefWizard) queryManager)
								.getData();
					} else if (queryManager instanceof PropertiesPanelManager) {
						queryObj = ((LDAPQueryDefProperties) queryManager)
								.getData();
					}

					// A returned query becomes the bind search: its name is stored as
					// bindSearchName and shown as a reference, e.g. a query named "findUser" gives
					// "{attr[findUser].dn}". A null result keeps the previous choice.
					if (queryObj != null) {
						attribs.put("bindSearchName", queryObj.getAttributes()
								.get("name"));

						Object comp = AuthenDefLDAPGeneralSubPanel.this.panel
								.getComponentByName("bindSearchValue");

						if (comp instanceof JTextArea) {
							JTextArea jta = (JTextArea) comp;

							jta.setText("{attr[" + (String) queryObj.getAttributes()
									.get("name") + "].dn}");
						}
					}
				}
			});
		}

		// Opens the add-connection wizard seeded with a fresh LDAP connection, stored under both
		// "connectiondef" and "ldapcondef" in the wizard's map, and afterwards refills the
		// connection combos so a newly added connection can be chosen.
		comp = this.panel
				.getComponentByName("connectionbttn");

		if (comp instanceof JButton) {
			JButton connButton = (JButton) comp;
			connButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(),
							true);
					LdapConnectionDef ldap = new LdapConnectionDef();

					if (ldap != null) {
						GUIConnectionDefObject connObj = new GUIConnectionDefObject(
								"");
						HashMap map = connObj.getAttributes();
						GUILdapConnectionDefObject ldapConnObj = new GUILdapConnectionDefObject(
								ldap, "");
						map.put("connectiondef", ldapConnObj);
						map.put("ldapcondef", ldapConnObj);
						new AddConnectionDefWizard(dialog, map, GUIProxy
								.getInstance().getconnectiondefList());
					} else {
						new AddConnectionDefWizard(dialog, GUIProxy
								.getInstance().getconnectiondefList());
					}

					dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
					dialog.setVisible(true);

					AuthenDefLDAPGeneralSubPanel.this.populateConnection();
				}
			});
		}

		// Add ACL fields to the List so we can disable and enable them based on
		// the destService check box
		comp = this.panel.getComponentByName("resource");
		this.dstFields.add(comp);

		comp = this.panel.getComponentByName("permissions");
		this.dstFields.add(comp);

		// Keeps destService and the ACL fields in step with the name: any non-empty name enables
		// the checkbox and lets the fields follow its state, and an empty name disables the
		// checkbox and the fields.
		comp = this.panel.getComponentByName("name");

		if ((comp != null) && (comp instanceof JTextField)) {
			JTextField jtf = (JTextField) comp;

			jtf.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					JTextField jtf = (JTextField) e.getSource();
					String text = jtf.getText();

					Object obj = AuthenDefLDAPGeneralSubPanel.this.panel
							.getComponentByName("destService");

					JCheckBox cb = (JCheckBox) obj;

					// The checkbox is cast without a type check, so the lookup must return a
					// JCheckBox or null here; null skips all changes.
					if ((text != null) && (text.length() > 0)) {
						if (cb != null) {
							cb.setEnabled(true);

							if (cb.isSelected()) {
								AuthenDefLDAPGeneralSubPanel.this.setList(
										AuthenDefLDAPGeneralSubPanel.this.dstFields, true);
							} else {
								AuthenDefLDAPGeneralSubPanel.this.setList(
										AuthenDefLDAPGeneralSubPanel.this.dstFields, false);
							}
						}
					} else {
						if (cb != null) {
							cb.setEnabled(false);
							AuthenDefLDAPGeneralSubPanel.this.setList(
									AuthenDefLDAPGeneralSubPanel.this.dstFields, false);
						}
					}
				}
			});
		}

		// Checking destService enables the ACL fields and, when either resource or permissions is
		// empty, overwrites both with defaults built from the name; unchecking only disables them.
		comp = this.panel.getComponentByName("destService");
		if ((comp != null) && (comp instanceof JCheckBox)) {
			JCheckBox cb = (JCheckBox) comp;

			cb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JCheckBox cb = (JCheckBox) e.getSource();

					if (cb.isSelected()) {
						AuthenDefLDAPGeneralSubPanel.this.setList(
								AuthenDefLDAPGeneralSubPanel.this.dstFields, true);

						String rtext = AuthenDefLDAPGeneralSubPanel.this
								.getComponentText("resource");
						String ntext = AuthenDefLDAPGeneralSubPanel.this
								.getComponentText("name");

						String ptext = AuthenDefLDAPGeneralSubPanel.this
								.getComponentText("permissions");

						// Example: name "web" with an empty permissions field gives resource
						// "/SEAS/web/{dstsvc}" and permissions DEFAULT_PERMISSION, even if a
						// resource had been typed.
						if ((rtext == null) || (rtext.length() <= 0)
								|| (ptext == null) || (ptext.length() <= 0)) {
							rtext = AuthenDefLDAPGeneralSubPanel.DEFAULT_PARTIAL_RESOURCE
									+ "/"
									+ ntext
									+ "/"
									+ DEFAULT_DESTINATION_SERVICE;
							AuthenDefLDAPGeneralSubPanel.this.setComponentText(
									"permissions", DEFAULT_PERMISSION);
							AuthenDefLDAPGeneralSubPanel.this.setComponentText(
									"resource", rtext);
						}
					} else {
						AuthenDefLDAPGeneralSubPanel.this.setList(
								AuthenDefLDAPGeneralSubPanel.this.dstFields, false);
					}
				}
			});
		}

		// The TAM and generic principal field, enabled only for authMethod "other".
		comp = this.panel.getComponentByName("principal");
		this.tamOtherFields.add(comp);

		// The three authMethod radios share one pattern: the selected radio's value goes into the
		// definition's "authMethod" and into "_authMethod" of the manager's values, and the
		// principal field is enabled only for "other".
		comp = this.panel.getComponentByName("authUserId");
		if ((comp != null) && (comp instanceof JRadioButton)) {
			JRadioButton radio = (JRadioButton) comp;

			radio.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Map attribs = null;

					Object authDef = AuthenDefLDAPGeneralSubPanel.this.manager.values
							.get("authtypedef");

					if ((authDef != null)
							&& (authDef instanceof GUITamAuthenDefObject)) {
						attribs = ((GUITamAuthenDefObject) authDef)
								.getAttributes();
					} else if ((authDef != null)
							&& (authDef instanceof GUIAuthenDefObject)) {
						attribs = ((GUIAuthenDefObject) authDef).getAttributes();
					}

					JRadioButton source = (JRadioButton) e.getSource();

					// Only a selected radio writes; the principal field is disabled either way.
					if (source.isSelected()) {
						attribs.put("authMethod", "uid");
						AuthenDefLDAPGeneralSubPanel.this.manager.values.put(
								"_authMethod", "uid");
					}

					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.tamOtherFields, false);
				}
			});
		}

		// Same as authUserId with the value "dn".
		comp = this.panel.getComponentByName("authCvdDN");
		if ((comp != null) && (comp instanceof JRadioButton)) {
			JRadioButton radio = (JRadioButton) comp;

			radio.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Map attribs = null;

					Object authDef = AuthenDefLDAPGeneralSubPanel.this.manager.values
							.get("authtypedef");

					if ((authDef != null)
							&& (authDef instanceof GUITamAuthenDefObject)) {
						attribs = ((GUITamAuthenDefObject) authDef)
								.getAttributes();
					} else if ((authDef != null)
							&& (authDef instanceof GUIAuthenDefObject)) {
						attribs = ((GUIAuthenDefObject) authDef).getAttributes();
					}

					JRadioButton source = (JRadioButton) e.getSource();

					if (source.isSelected()) {
						attribs.put("authMethod", "dn");
						AuthenDefLDAPGeneralSubPanel.this.manager.values.put(
								"_authMethod", "dn");
					}

					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.tamOtherFields, false);
				}
			});
		}

		// Same pattern with the value "other"; this radio enables the principal field.
		comp = this.panel.getComponentByName("authOther");
		if ((comp != null) && (comp instanceof JRadioButton)) {
			JRadioButton radio = (JRadioButton) comp;

			radio.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Map attribs = null;

					Object authDef = AuthenDefLDAPGeneralSubPanel.this.manager.values
							.get("authtypedef");

					if ((authDef != null)
							&& (authDef instanceof GUITamAuthenDefObject)) {
						attribs = ((GUITamAuthenDefObject) authDef)
								.getAttributes();
					} else if ((authDef != null)
							&& (authDef instanceof GUIAuthenDefObject)) {
						attribs = ((GUIAuthenDefObject) authDef).getAttributes();
					}

					JRadioButton source = (JRadioButton) e.getSource();

					if (source.isSelected()) {
						attribs.put("authMethod", "other");
						AuthenDefLDAPGeneralSubPanel.this.manager.values.put(
								"_authMethod", "other");
					}

					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.tamOtherFields, true);
				}
			});
		}

		// The lookups fill the groups that setList toggles per bind type; the search button joins
		// searchFields and both specific fields join specificFields.
		comp = this.panel.getComponentByName("bindOtherCN");
		this.otherFields.add(comp);

		comp = this.panel
				.getComponentByName("bindSearchbttn");
		this.searchFields.add(comp);

		comp = this.panel
				.getComponentByName("bindSpecificCN");
		this.specificFields.add(comp);

		if (comp instanceof JTextField) {
			((JTextField) comp).setHorizontalAlignment(SwingConstants.RIGHT);
		}

		comp = this.panel.getComponentByName("bindSpecificDN");
		this.specificFields.add(comp);

		// The five bind radios share one pattern: the selected radio writes its bindType into the
		// LDAP definition, its own group is enabled and the others disabled, and of the two text
		// areas bindSearchValue is enabled only for search and bindCvdValue only for cvd.
		comp = this.panel.getComponentByName("bindSearch");
		if ((comp != null) && (comp instanceof JRadioButton)) {
			JRadioButton radio = (JRadioButton) comp;

			radio.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Map attribs = null;

					Object authDef = AuthenDefLDAPGeneralSubPanel.this.manager.values
							.get("authtypedef");

					if ((authDef != null)
							&& (authDef instanceof GUILdapAuthenDefObject)) {
						attribs = ((GUILdapAuthenDefObject) authDef)
								.getAttributes();
					}

					JRadioButton source = (JRadioButton) e.getSource();

					// A radio that fires while deselected leaves bindType as it was but still sets
					// the field groups.
					if (source.isSelected()) {
						attribs.put("bindType", "search");
					}

					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.specificFields, false);
					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.otherFields, false);
					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.searchFields, true);
					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.cvdFields, false);

					Object bindComp = null;

					bindComp = AuthenDefLDAPGeneralSubPanel.this.panel
							.getComponentByName("bindSearchValue");
					if (bindComp instanceof JTextArea) {
						((JTextArea) bindComp).setEnabled(true);
					}
					bindComp = AuthenDefLDAPGeneralSubPanel.this.panel
							.getComponentByName("bindCvdValue");
					if (bindComp instanceof JTextArea) {
						((JTextArea) bindComp).setEnabled(false);
					}
				}
			});
		}

		// Direct bind has no group of its own, so every group and both text areas end up disabled.
		comp = this.panel.getComponentByName("bindDirect");
		if ((comp != null) && (comp instanceof JRadioButton)) {
			JRadioButton radio = (JRadioButton) comp;

			radio.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Map attribs = null;

					Object authDef = AuthenDefLDAPGeneralSubPanel.this.manager.values
							.get("authtypedef");

					if ((authDef != null)
							&& (authDef instanceof GUILdapAuthenDefObject)) {
						attribs = ((GUILdapAuthenDefObject) authDef)
								.getAttributes();
					}

					JRadioButton source = (JRadioButton) e.getSource();

					if (source.isSelected()) {
						attribs.put("bindType", "direct");
					}

					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.specificFields, false);
					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.searchFields, false);
					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.otherFields, false);
					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.cvdFields, false);

					Object bindComp = null;

					bindComp = AuthenDefLDAPGeneralSubPanel.this.panel
							.getComponentByName("bindSearchValue");
					if (bindComp instanceof JTextArea) {
						((JTextArea) bindComp).setEnabled(false);
					}
					bindComp = AuthenDefLDAPGeneralSubPanel.this.panel
							.getComponentByName("bindCvdValue");
					if (bindComp instanceof JTextArea) {
						((JTextArea) bindComp).setEnabled(false);
					}
				}
			});
		}

		// Enables the CN and base DN fields that getValues joins into the principal.
		comp = this.panel.getComponentByName("bindSpecific");
		if ((comp != null) && (comp instanceof JRadioButton)) {
			JRadioButton radio = (JRadioButton) comp;

			radio.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Map attribs = null;

					Object authDef = AuthenDefLDAPGeneralSubPanel.this.manager.values
							.get("authtypedef");

					if ((authDef != null)
							&& (authDef instanceof GUILdapAuthenDefObject)) {
						attribs = ((GUILdapAuthenDefObject) authDef)
								.getAttributes();
					}

					JRadioButton source = (JRadioButton) e.getSource();

					if (source.isSelected()) {
						attribs.put("bindType", "specific");
					}

					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.specificFields, true);
					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.searchFields, false);
					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.cvdFields, false);
					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.otherFields, false);

					Object bindComp = null;

					bindComp = AuthenDefLDAPGeneralSubPanel.this.panel
							.getComponentByName("bindSearchValue");
					if (bindComp instanceof JTextArea) {
						((JTextArea) bindComp).setEnabled(false);
					}
					bindComp = AuthenDefLDAPGeneralSubPanel.this.panel
							.getComponentByName("bindCvdValue");
					if (bindComp instanceof JTextArea) {
						((JTextArea) bindComp).setEnabled(false);
					}
				}
			});
		}

		// Enables only the free-text principal field, whose text getValues stores unchanged.
		comp = this.panel.getComponentByName("bindOther");
		if ((comp != null) && (comp instanceof JRadioButton)) {
			JRadioButton radio = (JRadioButton) comp;

			radio.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Map attribs = null;

					Object authDef = AuthenDefLDAPGeneralSubPanel.this.manager.values
							.get("authtypedef");

					if ((authDef != null)
							&& (authDef instanceof GUILdapAuthenDefObject)) {
						attribs = ((GUILdapAuthenDefObject) authDef)
								.getAttributes();
					}

					JRadioButton source = (JRadioButton) e.getSource();

					if (source.isSelected()) {
						attribs.put("bindType", "other");
					}

					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.specificFields, false);
					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.searchFields, false);
					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.otherFields, true);
					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.cvdFields, false);

					Object bindComp = null;

					bindComp = AuthenDefLDAPGeneralSubPanel.this.panel
							.getComponentByName("bindSearchValue");
					if (bindComp instanceof JTextArea) {
						((JTextArea) bindComp).setEnabled(false);
					}
					bindComp = AuthenDefLDAPGeneralSubPanel.this.panel
							.getComponentByName("bindCvdValue");
					if (bindComp instanceof JTextArea) {
						((JTextArea) bindComp).setEnabled(false);
					}
				}
			});
		}

		// Besides enabling its area, cvd writes DEFAULT_CVD_PRINCIPAL into it, since that
		// principal is fixed.
		comp = this.panel.getComponentByName("bindCvd");
		if ((comp != null) && (comp instanceof JRadioButton)) {
			JRadioButton radio = (JRadioButton) comp;

			radio.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Map attribs = null;

					Object authDef = AuthenDefLDAPGeneralSubPanel.this.manager.values
							.get("authtypedef");

					if ((authDef != null)
							&& (authDef instanceof GUILdapAuthenDefObject)) {
						attribs = ((GUILdapAuthenDefObject) authDef)
								.getAttributes();
					}

					JRadioButton source = (JRadioButton) e.getSource();

					if (source.isSelected()) {
						attribs.put("bindType", "cvd");
					}

					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.specificFields, false);
					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.searchFields, false);
					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.otherFields, false);
					AuthenDefLDAPGeneralSubPanel.this.setList(
							AuthenDefLDAPGeneralSubPanel.this.cvdFields, true);

					Object bindComp = null;

					bindComp = AuthenDefLDAPGeneralSubPanel.this.panel
							.getComponentByName("bindSearchValue");
					if (bindComp instanceof JTextArea) {
						((JTextArea) bindComp).setEnabled(false);
					}
					bindComp = AuthenDefLDAPGeneralSubPanel.this.panel
							.getComponentByName("bindCvdValue");
					if (bindComp instanceof JTextArea) {
						((JTextArea) bindComp).setText(DEFAULT_CVD_PRINCIPAL);
						((JTextArea) bindComp).setEnabled(true);
					}
				}
			});
		}

		// The type combo listener is attached last, after the field listeners.
		initAuthType();
	}

	/**
	 * Registers the authType combo listener that turns this page into the page for another type.
	 * Each branch parks the definition being edited under its own key, makes the chosen type's
	 * parked or new definition current, builds a panel with the new filter and then rebuilds the
	 * manager's sub-panel list.
	 */
	private void initAuthType() {
		Object obj = this.panel.getComponentByName("authType");

		if (obj instanceof JComboBox) {
			((JComboBox) obj).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JComboBox jb = (JComboBox) e.getSource();
					AuthenDefLDAPGeneralSubPanel auth = null;
					String authType = (String) jb.getSelectedItem();
					Object oldAuthDef = null;

					// Each branch runs only when the chosen type differs from this panel's filter,
					// so reselecting the current type leaves everything as it is.
					if ("SSHKEY".equals(authType) && !AuthenDefLDAPGeneralSubPanel.this.filter.equals("sshkey")) {
						auth = new AuthenDefLDAPGeneralSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager,	"sshkey");
						// The tag list is set on this panel, which stays in the manager until it
						// is removed below.
						AuthenDefLDAPGeneralSubPanel.this.addXmltags = new String[] { "name",	"description", "_authType" };

						// The outgoing definition is parked under the key of its class so that
						// choosing its type later reuses it with all edits kept.
						oldAuthDef = AuthenDefLDAPGeneralSubPanel.this.manager.values.get("authtypedef");
						if (oldAuthDef instanceof GUILdapAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("ldapauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUITamAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("tamauthdef", oldAuthDef);
						}

						if (oldAuthDef instanceof GUIGisAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("gisauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIJaasAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("jaasauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUISeaAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("seaauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("authenticationdef", oldAuthDef);
						}

						// A parked SSH definition is reused; otherwise a new empty one is made,
						// and either one becomes the current definition.
						GUISshKeyAuthenDefObject sshAuthDef = null;
						Object stored = AuthenDefLDAPGeneralSubPanel.this.manager.values.get("sshkeyauthdef");
						if ((stored != null)	&& ((stored instanceof GUISshKeyAuthenDefObject))) {
							sshAuthDef = (GUISshKeyAuthenDefObject) stored;
						} else {
							sshAuthDef = new GUISshKeyAuthenDefObject("");
						}

						AuthenDefLDAPGeneralSubPanel.this.manager.values.put("authtypedef", sshAuthDef);
						AuthenDefLDAPGeneralSubPanel.this.manager.values.put("sshkeyauthdef", sshAuthDef);
						// getValues runs on this panel after "authtypedef" has changed, so the
						// common fields still shown here, such as name and description, are copied
						// into values for the new definition.
						AuthenDefLDAPGeneralSubPanel.this.getValues(AuthenDefLDAPGeneralSubPanel.this.manager.values);
					} else if (("LDAP".equals(authType) && !AuthenDefLDAPGeneralSubPanel.this.filter.equals("ldap"))) {
						// Same steps as the SSH branch, with the LDAP tag list and the LDAP keys.
						auth = new AuthenDefLDAPGeneralSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager, "ldap");

						AuthenDefLDAPGeneralSubPanel.this.addXmltags = new String[] { "name", "description", "_protocol",
								"_host", "_port", "_baseDn", "_returnAttrs", "_scope", "_matchAttrs", "_principal",
								"_authType", "bindType", };

						oldAuthDef = AuthenDefLDAPGeneralSubPanel.this.manager.values.get("authtypedef");

						if (oldAuthDef instanceof GUISshKeyAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("sshkeyauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUITamAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("tamauthdef", oldAuthDef);
						}

						if (oldAuthDef instanceof GUIGisAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("gisauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIJaasAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("jaasauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUISeaAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("seaauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("authenticationdef", oldAuthDef);
						}

						GUILdapAuthenDefObject ldapAuthDef = null;
						Object stored = AuthenDefLDAPGeneralSubPanel.this.manager.values.get("ldapauthdef");
						if ((stored != null)	&& ((stored instanceof GUILdapAuthenDefObject))) {
							ldapAuthDef = (GUILdapAuthenDefObject) stored;
						} else {
							ldapAuthDef = new GUILdapAuthenDefObject("");
						}

						AuthenDefLDAPGeneralSubPanel.this.manager.values.put("authtypedef", ldapAuthDef);
						AuthenDefLDAPGeneralSubPanel.this.manager.values.put("ldapauthdef", ldapAuthDef);
						AuthenDefLDAPGeneralSubPanel.this.getValues(AuthenDefLDAPGeneralSubPanel.this.manager.values);
					} else if (("JAAS".equals(authType) && !AuthenDefLDAPGeneralSubPanel.this.filter.equals("jaas"))
							|| ("RSA SecurID".equals(authType) && !AuthenDefLDAPGeneralSubPanel.this.filter.equals("rsaa"))) {
						// JAAS and the rsaa variant share one definition class and one parked key;
						// only the panel's filter differs.
						if (authType.equals("JAAS")) {
							auth = new AuthenDefLDAPGeneralSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager, "jaas");
						} else {
							auth = new AuthenDefLDAPGeneralSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager, "rsaa");
						}

						AuthenDefLDAPGeneralSubPanel.this.addXmltags = new String[] {
								"name",
								"description",
								"_jaasConfigFile",
								"_jaasModuleName",
								"_jaasPolicyFile",
								"_authType", };

						oldAuthDef = AuthenDefLDAPGeneralSubPanel.this.manager.values.get("authtypedef");

						if (oldAuthDef instanceof GUISshKeyAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("sshkeyauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUILdapAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("ldapauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIGisAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("gisauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUITamAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("tamauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIJaasAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("jaasauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUISeaAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("seaauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("authenticationdef", oldAuthDef);
						}

						GUIJaasAuthenDefObject jaasAuthDef = null;
						Object stored = AuthenDefLDAPGeneralSubPanel.this.manager.values.get("jaasauthdef");
						if ((stored != null)	&& ((stored instanceof GUIJaasAuthenDefObject))) {
							jaasAuthDef = (GUIJaasAuthenDefObject) stored;
						} else {
							jaasAuthDef = new GUIJaasAuthenDefObject("");
						}

						AuthenDefLDAPGeneralSubPanel.this.manager.values.put("authtypedef", jaasAuthDef);
						AuthenDefLDAPGeneralSubPanel.this.manager.values.put("jaasauthdef", jaasAuthDef);
						AuthenDefLDAPGeneralSubPanel.this.getValues(AuthenDefLDAPGeneralSubPanel.this.manager.values);
					} else if (("TAM".equals(authType) && !AuthenDefLDAPGeneralSubPanel.this.filter.equals("tam"))) {
						// Same steps for TAM, parking the outgoing definition and reusing
						// "tamauthdef".
						auth = new AuthenDefLDAPGeneralSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager, "tam");

						AuthenDefLDAPGeneralSubPanel.this.addXmltags = new String[] { "name",	"description", "_jreLocation",
								"_configFile",	"_authType", "_permissions", "_resource", "_allowEmptyPwd",
								"_allowEmptyUid", "_authMethod",			 };

						oldAuthDef = AuthenDefLDAPGeneralSubPanel.this.manager.values.get("authtypedef");

						if (oldAuthDef instanceof GUISshKeyAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("sshkeyauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUILdapAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("ldapauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIGisAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("gisauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIJaasAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("jaasauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUISeaAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("seaauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("authenticationdef", oldAuthDef);
						}

						GUITamAuthenDefObject tamAuthDef = null;
						Object stored = AuthenDefLDAPGeneralSubPanel.this.manager.values.get("tamauthdef");
						if ((stored != null)	&& ((stored instanceof GUITamAuthenDefObject))) {
							tamAuthDef = (GUITamAuthenDefObject) stored;
						} else {
							tamAuthDef = new GUITamAuthenDefObject("");
						}

						AuthenDefLDAPGeneralSubPanel.this.manager.values.put("authtypedef", tamAuthDef);
						AuthenDefLDAPGeneralSubPanel.this.manager.values.put("tamauthdef", tamAuthDef);
						AuthenDefLDAPGeneralSubPanel.this.getValues(AuthenDefLDAPGeneralSubPanel.this.manager.values);
					} else if (("GIS".equals(authType) && !AuthenDefLDAPGeneralSubPanel.this.filter.equals("gis"))) {
						// Same steps for GIS with "gisauthdef".
						auth = new AuthenDefLDAPGeneralSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager, "gis");

						AuthenDefLDAPGeneralSubPanel.this.addXmltags = new String[] { "name",	"description", "_jreLocation",
								"_configFile",	"_authType", "_permissions", "_resource", "_allowEmptyPwd",
								"_allowEmptyUid", "_authMethod",  };

						oldAuthDef = AuthenDefLDAPGeneralSubPanel.this.manager.values.get("authtypedef");

						if (oldAuthDef instanceof GUISshKeyAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("sshkeyauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUILdapAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("ldapauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUITamAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("tamauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIJaasAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("jaasauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUISeaAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("seaauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("authenticationdef", oldAuthDef);
						}

						GUIGisAuthenDefObject gisAuthDef = null;
						Object stored = AuthenDefLDAPGeneralSubPanel.this.manager.values.get("gisauthdef");
						if ((stored != null) && ((stored instanceof GUIGisAuthenDefObject))) {
							gisAuthDef = (GUIGisAuthenDefObject) stored;
						} else {
							gisAuthDef = new GUIGisAuthenDefObject("");
						}

						AuthenDefLDAPGeneralSubPanel.this.manager.values.put("authtypedef", gisAuthDef);
						AuthenDefLDAPGeneralSubPanel.this.manager.values.put("gisauthdef", gisAuthDef);
						AuthenDefLDAPGeneralSubPanel.this.getValues(AuthenDefLDAPGeneralSubPanel.this.manager.values);
					} else if ("SEA".equals(authType) && !AuthenDefLDAPGeneralSubPanel.this.filter.equals("sea")) {
						// Same steps for SEA with "seaauthdef".
						auth = new AuthenDefLDAPGeneralSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager, "sea");

						AuthenDefLDAPGeneralSubPanel.this.addXmltags = new String[] { "name",	"description", "_loginModule",
								"_loginContext", "_config", "_authType",  };

						oldAuthDef = AuthenDefLDAPGeneralSubPanel.this.manager.values.get("authtypedef");

						if (oldAuthDef instanceof GUISshKeyAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("sshkeyauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUILdapAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("ldapauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIJaasAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("jaasauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUITamAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("tamauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIGisAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("gisauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("authenticationdef", oldAuthDef);
						}

						GUISeaAuthenDefObject seaAuthDef = null;
						Object stored = AuthenDefLDAPGeneralSubPanel.this.manager.values.get("seaauthdef");
						if ((stored != null) && ((stored instanceof GUISeaAuthenDefObject))) {
							seaAuthDef = (GUISeaAuthenDefObject) stored;
						} else {
							seaAuthDef = new GUISeaAuthenDefObject("");
						}

						AuthenDefLDAPGeneralSubPanel.this.manager.values.put("authtypedef", seaAuthDef);
						AuthenDefLDAPGeneralSubPanel.this.manager.values.put("seaauthdef", seaAuthDef);
						AuthenDefLDAPGeneralSubPanel.this.getValues(AuthenDefLDAPGeneralSubPanel.this.manager.values);
					} else if (("Generic".equals(authType) && !AuthenDefLDAPGeneralSubPanel.this.filter.equals("auth"))) {
						// The generic type is stored under the plain "authenticationdef" key; its
						// parking chain has no final GUIAuthenDefObject case because that key is
						// the one being reused.
						auth = new AuthenDefLDAPGeneralSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager, "auth");

						AuthenDefLDAPGeneralSubPanel.this.addXmltags = new String[] { "name",	"description", "_jreLocation",
								"_configFile",	"_authType", "_permissions", "_resource", "_allowEmptyPwd",
								"_allowEmptyUid", "_authMethod", "_enableCustomExit", "_customExitClass",
								"_customExitProperties" };

						oldAuthDef = AuthenDefLDAPGeneralSubPanel.this.manager.values.get("authtypedef");

						if (oldAuthDef instanceof GUISshKeyAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("sshkeyauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUILdapAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("ldapauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIJaasAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("jaasauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUITamAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("tamauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUIGisAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("gisauthdef", oldAuthDef);
						} else if (oldAuthDef instanceof GUISeaAuthenDefObject) {
							AuthenDefLDAPGeneralSubPanel.this.manager.values.put("seaauthdef", oldAuthDef);
						}

						GUIAuthenDefObject genAuthDef = null;
						Object stored = AuthenDefLDAPGeneralSubPanel.this.manager.values.get("authenticationdef");
						if ((stored != null)	&& ((stored instanceof GUIAuthenDefObject))) {
							genAuthDef = (GUIAuthenDefObject) stored;
						} else {
							genAuthDef = new GUIAuthenDefObject("");
						}

						AuthenDefLDAPGeneralSubPanel.this.manager.values.put("authtypedef", genAuthDef);
						AuthenDefLDAPGeneralSubPanel.this.manager.values.put("authenticationdef", genAuthDef);
						AuthenDefLDAPGeneralSubPanel.this.getValues(AuthenDefLDAPGeneralSubPanel.this.manager.values);
					}

					// Rebuilds the page list. The new panel is put at index 0, which moves this
					// panel to index 1, where the first removal drops it; the later removals
					// delete the sub-panels that followed it.
					if (auth != null) {
						SubPanel confSp = null;

						AuthenDefLDAPGeneralSubPanel.this.manager.addSubPanel(auth, 0);
						AuthenDefLDAPGeneralSubPanel.this.manager.removeSubPanel(1);

						// The count follows the outgoing type's page set: LDAP built five pages
						// after the general page (connection, change password, attribute query,
						// assertions, lookup), so five more go; TAM, generic and SSH key built
						// three and the rest two.
						if ((oldAuthDef != null) && (oldAuthDef instanceof GUILdapAuthenDefObject)) {
							AuthenDefLDAPGeneralSubPanel.this.manager.removeSubPanel(1);
							AuthenDefLDAPGeneralSubPanel.this.manager.removeSubPanel(1);
							AuthenDefLDAPGeneralSubPanel.this.manager.removeSubPanel(1);
							AuthenDefLDAPGeneralSubPanel.this.manager.removeSubPanel(1);
							AuthenDefLDAPGeneralSubPanel.this.manager.removeSubPanel(1);
						} else {
							AuthenDefLDAPGeneralSubPanel.this.manager.removeSubPanel(1);
							AuthenDefLDAPGeneralSubPanel.this.manager.removeSubPanel(1);

							if ((oldAuthDef != null) && (oldAuthDef instanceof GUITamAuthenDefObject || oldAuthDef instanceof GUIAuthenDefObject || oldAuthDef instanceof GUISshKeyAuthenDefObject)) {
								AuthenDefLDAPGeneralSubPanel.this.manager.removeSubPanel(1);
							}
						}

						// Every type except LDAP gets the attribute query page at 1 and the
						// assertions page at 2; TAM, generic and SSH key then insert a lookup page
						// at 2, moving assertions to 3.
						if (authType.equals("JAAS") || authType.equals("TAM")
								|| authType.equals("SEA")
								|| authType.equals("GIS")
								|| authType.equals("RSA SecurID")
								|| "SSHKEY".equals(authType)
								|| "Generic".equals(authType)) {
							AuthenDefLDAPGeneralSubPanel.this.manager.addSubPanel(
									new AuthAttrQueryDefSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager),
									1);
							AuthenDefLDAPGeneralSubPanel.this.manager.addSubPanel(
									new AuthenDefAttrAssertionsDefSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager),
									2);

							if (authType.equals("TAM")) {
								AuthenDefLDAPGeneralSubPanel.this.manager.addSubPanel(new AuthenDefTamLookupSubPanel(
										AuthenDefLDAPGeneralSubPanel.this.manager), 2);
								// With four pages before it, the page after them sits at index 4;
								// for the two-page types it is at 3, and LDAP's six pages put it
								// at 6.
								confSp = AuthenDefLDAPGeneralSubPanel.this.manager.getSubPanel(4);
							} else if (("Generic".equals(authType) || "SSHKEY".equals(authType))) {
								if (authType.equals("Generic")) {
									AuthenDefLDAPGeneralSubPanel.this.manager.addSubPanel(
											new AuthenDefGenericLookupSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager), 2);
								} else {
									AuthenDefLDAPGeneralSubPanel.this.manager.addSubPanel(
											new AuthenDefLookupAppSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager), 2);
								}

								confSp = AuthenDefLDAPGeneralSubPanel.this.manager.getSubPanel(4);
							} else {
								confSp = AuthenDefLDAPGeneralSubPanel.this.manager.getSubPanel(3);
							}
						} else if (authType.equals("LDAP")) {
							// LDAP rebuilds its five pages at indexes 1 to 5 in a fixed order.
							AuthenDefLDAPGeneralSubPanel.this.manager.addSubPanel(
									new AuthenDefLDAPConnSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager), 1);
							AuthenDefLDAPGeneralSubPanel.this.manager.addSubPanel(
									new AuthenDefChgPwdSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager), 2);
							AuthenDefLDAPGeneralSubPanel.this.manager.addSubPanel(
									new AuthAttrQueryDefSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager), 3);
							AuthenDefLDAPGeneralSubPanel.this.manager.addSubPanel(
									new AuthenDefAttrAssertionsDefSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager),
									4);
							AuthenDefLDAPGeneralSubPanel.this.manager.addSubPanel(
									new AuthenDefLookupAppSubPanel(AuthenDefLDAPGeneralSubPanel.this.manager), 5);
							confSp = AuthenDefLDAPGeneralSubPanel.this.manager.getSubPanel(6);
						}

						try {
							// When the page after the new set is a confirm page, its panel is set
							// to null.
							if (confSp != null && confSp.isConfirm()) {
								confSp.setPanel(null);
							}

							// The new panel becomes current, the view is rebuilt and page 0 is
							// shown through the wizard or properties manager, whichever this is.
							AuthenDefLDAPGeneralSubPanel.this.manager.setCurrentSubPanel(auth);
							AuthenDefLDAPGeneralSubPanel.this.manager.initView();

							if (AuthenDefLDAPGeneralSubPanel.this.manager instanceof WizardPanelManager) {
								WizardPanelManager wp = (WizardPanelManager) AuthenDefLDAPGeneralSubPanel.this.manager;

								wp.changeSubPanel(0);
							} else if (AuthenDefLDAPGeneralSubPanel.this.manager instanceof PropertiesPanelManager) {
								PropertiesPanelManager propsManager = (PropertiesPanelManager) AuthenDefLDAPGeneralSubPanel.this.manager;

								propsManager.changeSubPanel(0);
							}
						} catch (Exception ex) {
							// Failures are printed with their stack trace and not rethrown, so the
							// combo's listener returns normally.
							System.out.println("An Exception has been captured : "
									+ ex);
							ex.printStackTrace();
						}
					}
				}
			});
		}

	}

	public String getFilter() {
		return this.filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * Refills the module combo: anything other than a CCJComboBox is ignored, and the ids and
	 * options picked by type are loaded, with the ids set before the options are added in order.
	 */
	void resetComboBox(Object cbox, String type) {
		if ((cbox == null) || (!(cbox instanceof CCJComboBox))) {
			return;
		}

		CCJComboBox jcb = (CCJComboBox) cbox;

		jcb.removeAllItems();

		String[] options = null;
		if ((type != null) && (type.equals("rsa"))) {
			jcb.setIds(RSA_JAAS_MODULE_IDS);
			options = RSA_JAAS_MODULE_OPTIONS;
		} else if ((type != null) && (type.equals("jaas"))) {
			jcb.setIds(JAAS_MODULE_IDS);
			options = JAAS_MODULE_OPTIONS;
		}

		for (int i = 0; i < options.length; ++i) {
			jcb.addItem(options[i]);
		}
	}

	/**
	 * Copies the current definition into the fields. The definition's class picks its attribute
	 * map and the tag list, the common name, description and type fields are filled, defaults are
	 * written into the map where values are missing, and then the type's own fields, radios and
	 * enabled groups are set.
	 */
	@Override
	public void setValues(Map values) {
		Object authDef = values.get("authtypedef");

		Map loAttribs = null;
		Map lbdAttribs = null;
		Object obj = null;
		Object bindComp = null;
		String pp = null;
		String bd = null;

		// SSH key and LDAP definitions keep connection data in a nested bind definition, whose map
		// is read separately from the top-level attributes.
		if (authDef instanceof GUISshKeyAuthenDefObject) {
			loAttribs = ((GUISshKeyAuthenDefObject) authDef).getAttributes();
			Object bindDef = loAttribs.get("ldapbinddef");

			if ((bindDef != null) && (bindDef instanceof GUILdapBindDefObject)) {
				lbdAttribs = ((GUILdapBindDefObject) bindDef).getAttributes();
			}

			this.addXmltags = new String[] { "name", "description", "_authType" };
		} else if (authDef instanceof GUILdapAuthenDefObject) {
			loAttribs = ((GUILdapAuthenDefObject) authDef).getAttributes();
			Object bindDef = loAttribs.get("ldapbinddef");

			if ((bindDef != null) && (bindDef instanceof GUILdapBindDefObject)) {
				lbdAttribs = ((GUILdapBindDefObject) bindDef).getAttributes();
			}

			this.addXmltags = new String[] { "name", "description", "_protocol",
					"_host", "_port", "_baseDn", "_returnAttrs", "_scope",
					"_matchAttrs", "_Principal", "_authType", "bindType" };
		} else if (authDef instanceof GUIJaasAuthenDefObject) {
			loAttribs = ((GUIJaasAuthenDefObject) authDef).getAttributes();
			if (this.filter.equals("jaas")) {
				this.addXmltags = new String[] { "name", "description", "_jaasPolicyFile",
						"_jaasConfigFile", "_jaasModuleName", "_authType" };
			} else {
				this.addXmltags = new String[] { "name", "description", "_rsaServerConfig",
						"_rsaServerOptions", "_rsaNodeSecretFile", "_authType"  };
			}
		} else if (authDef instanceof GUITamAuthenDefObject) {
			loAttribs = ((GUITamAuthenDefObject) authDef).getAttributes();
			this.addXmltags = new String[] { "name", "description", "_jreLocation",
					"_configFile", "_authType", "_permissions", "_resource", "_allowEmptyPwd",
					"_allowEmptyUid", "_authMethod" };
		} else if (authDef instanceof GUIGisAuthenDefObject) {
			loAttribs = ((GUIGisAuthenDefObject) authDef).getAttributes();

			this.addXmltags = new String[] { "name", "description", "_jreLocation",
					"_configFile", "_authType", "_permissions", "_resource", "_allowEmptyPwd",
					"_allowEmptyUid", "_authMethod" };

			// The connection combos are filled before any selection is made, so the stored names
			// can be found among their items.
			populateConnection();

			String pconn = (String) loAttribs.get("primaryConnection");
			List conns = (List) loAttribs.get("alternateConnections");
			setComponentValue("primaryConnection", loAttribs);
			// "alternateConnections" has the primary connection at index 0, as getValues builds
			// it, so entries 1, 2 and 3 go to the three alternate combos; a list [P, A, B] selects
			// A and B and leaves the third combo unset.
			if (conns != null) {
				if (conns.size() > 1) {
					loAttribs.put(LOCAL_ALTCONN1, conns.get(1));
					setComponentValue(LOCAL_ALTCONN1, loAttribs);
				}

				if (conns.size() > 2) {
					loAttribs.put(LOCAL_ALTCONN2, conns.get(2));
					setComponentValue(LOCAL_ALTCONN2, loAttribs);
				}

				if (conns.size() > 3) {
					loAttribs.put(LOCAL_ALTCONN3, conns.get(3));
					setComponentValue(LOCAL_ALTCONN3, loAttribs);
				}
			}

		} else if (authDef instanceof GUISeaAuthenDefObject) {
			loAttribs = ((GUISeaAuthenDefObject) authDef).getAttributes();
			this.addXmltags = new String[] { "name", "description", "_loginModule",
					"_loginContext", "_config", "_authType" };
		} else if (authDef instanceof GUIAuthenDefObject) {
			loAttribs = ((GUIAuthenDefObject) authDef).getAttributes();

			this.addXmltags = new String[] { "name", "description", "_jreLocation",
					"_configFile", "_authType", "_permissions", "_resource", "_allowEmptyPwd",
					"_allowEmptyUid", "_authMethod", "_enableCustomExit", "_customExitClass",
					"_customExitProperties" };
		}

		// The common fields are filled for every type from the top-level attribute map.
		this.setComponentValue("description", loAttribs);
		this.setComponentValue("name", loAttribs);
		this.setComponentValue("authType", loAttribs);

		// The checkbox is selected only for the text "true" in any letter case; a missing or other
		// value clears it.
		obj = this.panel.getComponentByName("enableChangePwd");
		String cred = (String) loAttribs.get("enableChangePwd");

		if ((obj != null) && (obj instanceof JCheckBox)) {
			JCheckBox cb = (JCheckBox) obj;

			if ((cred != null) && cred.length() > 0
					&& cred.equalsIgnoreCase("true")) {
				cb.setSelected(true);
			} else {
				cb.setSelected(false);
			}
		}

		// When updating an existing definition, and not duplicating one, the name cannot be
		// edited, as getValues also stores it as "id".
		boolean duplicate = this.manager.values
				.get("duplicate") != null;
		if (this.manager.getName().startsWith("update") && !duplicate) {
			obj = this.panel.getComponentByName("name");
			((JTextField) obj).setEnabled(false);
		}

		// Enables destService by the same rule as the name caret listener: only when the name is
		// non-empty.
		obj = this.panel.getComponentByName("name");

		if ((obj != null) && (obj instanceof JTextField)) {
			JTextField jtf = (JTextField) obj;
			String text = jtf.getText();

			obj = this.panel.getComponentByName("destService");

			if ((obj != null) && (obj instanceof JCheckBox)) {
				JCheckBox cb = (JCheckBox) obj;

				if ((text != null) && (text.length() > 0)) {
					if (cb != null) {
						cb.setEnabled(true);
					}
				} else if (cb != null) {
					cb.setEnabled(false);
				}
			}
		}

		String bindType = (String) loAttribs.get("bindType");

		// A missing bind type is written back, so getValues and validate read a value. A definition
		// read from the server holds none: an LDAP one's is told by its bind principal, any other
		// defaults to "direct".
		if ((bindType == null) || (bindType.length() <= 0)) {
			bindType = (authDef instanceof GUILdapAuthenDefObject) ? getStoredBindType(loAttribs, lbdAttribs) : "direct";
			loAttribs.put("bindType", bindType);
		}

		// A missing authMethod becomes "uid" in the map and in "_authMethod", so TAM and generic
		// getValues always find a value.
		String authMethod = (String) loAttribs.get("authMethod");

		if ((authMethod == null) || (authMethod.length() <= 0)) {
			authMethod = "uid";
			loAttribs.put("authMethod", "uid");
			values.put("_authMethod", "uid");
		}

		// Missing bind values are defaulted before display: an empty bind map shows protocol
		// "ldap", host "localhost" and port 389.
		if (authDef instanceof GUISshKeyAuthenDefObject) {
			String port = (String) lbdAttribs.get("port");
			String host = (String) lbdAttribs.get("host");
			String protocol = (String) lbdAttribs.get("protocol");
			if ((port == null) || (port.length() <= 0)) {
				lbdAttribs.put("port", DEFAULT_LDAP_NONSECURE_PORT);
			}
			if ((protocol == null) || (protocol.length() <= 0)) {
				lbdAttribs.put("protocol",DEFAULT_PROTOCOL);
			}
			if ((host == null) || (host.length() <= 0)) {
				lbdAttribs.put("host", DEFAULT_HOST);
			}

			setComponentValue("protocol", lbdAttribs);
			setComponentValue("host", lbdAttribs);
			setComponentValue("port", lbdAttribs);
			setComponentValue("baseDn", lbdAttribs);
		} else if (authDef instanceof GUILdapAuthenDefObject) {
			String port = (String) lbdAttribs.get("port");
			String host = (String) lbdAttribs.get("host");
			String protocol = (String) lbdAttribs.get("protocol");

			if ((port == null) || (port.length() <= 0)) {
				lbdAttribs.put("port", DEFAULT_LDAP_NONSECURE_PORT);
			}
			if ((protocol == null) || (protocol.length() <= 0)) {
				lbdAttribs.put("protocol",DEFAULT_PROTOCOL);
			}
			if ((host == null) || (host.length() <= 0)) {
				lbdAttribs.put("host", DEFAULT_HOST);
			}

			setComponentValue("protocol", lbdAttribs);
			setComponentValue("host", lbdAttribs);
			setComponentValue("port", lbdAttribs);
			setComponentValue("baseDn", lbdAttribs);

			// For a specific bind the base DN field shows the stored base DN or the placeholder,
			// and the CN field shows the attribute name taken back out of the principal.
			if ((bindType != null)
					&& (bindType.equals("specific"))) {
				bindComp = this.panel
						.getComponentByName("bindSpecificDN");
				if ((bindComp != null) && (bindComp instanceof JTextField)) {
					JTextField jtf = (JTextField) bindComp;

					String text = (String) lbdAttribs.get("baseDn");

					bd = text;
					if ((text == null) || (text.length() <= 0)) {
						text = DEFAULT_BASEDN;
					}

					jtf.setText(text);
				}

				bindComp = this.panel
						.getComponentByName("bindSpecificCN");
				if ((bindComp != null) && (bindComp instanceof JTextField)) {
					JTextField jtf = (JTextField) bindComp;

					// extract the CN attribute name from the principal if possible
					String text = (String) lbdAttribs
							.get("principal");
					// Example: principal "cn={userId},ou=people" with base DN "ou=people" is cut
					// at ",ou=people" to "cn={userId}", which splits on "=" into "cn" and
					// "{userId}", so "cn" is shown. A principal that does not end in the base DN,
					// or whose head has more than one "=", is shown in full as it stands.
					if ((text != null) && (text.length() > 0)) {
						if ((bd != null) && (bd.length() > 0)
								&& (text.endsWith(bd))) {
							int index = text.lastIndexOf("," + bd);
							if (index >= 0) {
								text = text.substring(0, index);

								String[] splitCN = text.split("=");
								if (splitCN.length == 2) {
									text = splitCN[0];
								}
							}
						}
					} else {
						text = DEFAULT_CN;
					}

					jtf.setText(text);
				}
			}

			// Each bind type selects its radio, enables its own group, resets the other groups'
			// fields to their placeholders or to empty, and enables only the text area it uses.
			if ((bindType != null)
					&& (bindType.equals("search"))) {
				obj = this.panel
						.getComponentByName("bindSearch");
				if ((obj != null) && (obj instanceof JRadioButton)) {
					JRadioButton radio = (JRadioButton) obj;

					radio.setSelected(true);
				}

				// The search area shows the remembered query as "{attr[NAME].dn}".
				bindComp = this.panel
						.getComponentByName("bindSearchValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setText("{attr["
							+ (String) loAttribs.get("bindSearchName") + "]"
							+ ".dn" + "}");

				}

				this.setList(this.specificFields, false);
				this.setList(this.otherFields, false);
				this.setList(this.searchFields, true);
				this.setList(this.cvdFields, false);

				// The specific and other fields are cast without a type check here, so this layout
				// must provide them as JTextFields.
				bindComp = this.panel
						.getComponentByName("bindSpecificDN");
				((JTextField) bindComp).setText(DEFAULT_BASEDN);

				bindComp = this.panel
						.getComponentByName("bindSpecificCN");
				((JTextField) bindComp).setText(DEFAULT_CN);

				bindComp = this.panel
						.getComponentByName("bindOtherCN");
				((JTextField) bindComp).setText("");

				bindComp = this.panel
						.getComponentByName("bindCvdValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setText("");
				}
				bindComp = this.panel
						.getComponentByName("bindSearchValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setEnabled(true);
				}
				bindComp = this.panel
						.getComponentByName("bindCvdValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setEnabled(false);
				}

			} else if ((bindType != null)
					&& (bindType.equals("specific"))) {
				obj = this.panel
						.getComponentByName("bindSpecific");
				if ((obj != null) && (obj instanceof JRadioButton)) {
					JRadioButton radio = (JRadioButton) obj;

					radio.setSelected(true);
				}

				this.setList(this.specificFields, true);
				this.setList(this.otherFields, false);
				this.setList(this.searchFields, false);
				this.setList(this.cvdFields, false);

				bindComp = this.panel
						.getComponentByName("bindOtherCN");
				((JTextField) bindComp).setText("");

				bindComp = this.panel
						.getComponentByName("bindSearchValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setText("");
				}
				bindComp = this.panel
						.getComponentByName("bindCvdValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setText("");
				}

				bindComp = this.panel
						.getComponentByName("bindSearchValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setEnabled(false);
				}
				bindComp = this.panel
						.getComponentByName("bindCvdValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setEnabled(false);
				}

			} else if ((bindType != null)
					&& (bindType.equals("other"))) {
				obj = this.panel
						.getComponentByName("bindOther");
				if ((obj != null) && (obj instanceof JRadioButton)) {
					JRadioButton radio = (JRadioButton) obj;

					radio.setSelected(true);
				}

				this.setList(this.specificFields, false);
				this.setList(this.otherFields, true);
				this.setList(this.searchFields, false);
				this.setList(this.cvdFields, false);

				bindComp = this.panel
						.getComponentByName("bindSpecificDN");
				((JTextField) bindComp).setText(DEFAULT_BASEDN);

				bindComp = this.panel
						.getComponentByName("bindSpecificCN");
				((JTextField) bindComp).setText(DEFAULT_CN);

				bindComp = this.panel
						.getComponentByName("bindSearchValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setText("");
				}
				bindComp = this.panel
						.getComponentByName("bindCvdValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setText("");
				}

				bindComp = this.panel
						.getComponentByName("bindSearchValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setEnabled(false);
				}
				bindComp = this.panel
						.getComponentByName("bindCvdValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setEnabled(false);
				}
				// For "other" the stored principal is shown as it is.
				bindComp = this.panel
						.getComponentByName("bindOtherCN");
				if ((bindComp != null) && (bindComp instanceof JTextField)) {
					String text = (String) lbdAttribs
							.get("principal");
					JTextField jtf = (JTextField) bindComp;
					jtf.setText(text);
				}

			} else if ((bindType != null)
					&& (bindType.equals("cvd"))) {
				obj = this.panel
						.getComponentByName("bindCvd");
				if ((obj != null) && (obj instanceof JRadioButton)) {
					JRadioButton radio = (JRadioButton) obj;

					radio.setSelected(true);
				}

				this.setList(this.specificFields, false);
				this.setList(this.otherFields, false);
				this.setList(this.searchFields, false);
				this.setList(this.cvdFields, true);

				bindComp = this.panel
						.getComponentByName("bindSpecificDN");
				((JTextField) bindComp).setText(DEFAULT_BASEDN);

				bindComp = this.panel
						.getComponentByName("bindSpecificCN");
				((JTextField) bindComp).setText(DEFAULT_CN);

				bindComp = this.panel
						.getComponentByName("bindOtherCN");
				((JTextField) bindComp).setText("");

				bindComp = this.panel
						.getComponentByName("bindSearchValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setText("");
				}
				// For cvd the area always shows the fixed cvd principal rather than the stored
				// one.
				bindComp = this.panel
						.getComponentByName("bindCvdValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setText(DEFAULT_CVD_PRINCIPAL);
				}

				bindComp = this.panel
						.getComponentByName("bindSearchValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setEnabled(false);
				}
				bindComp = this.panel
						.getComponentByName("bindCvdValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setEnabled(true);
				}
			} else {
				// Any bind type not matched above, "direct" included, is shown as a direct bind
				// with every group disabled.
				obj = this.panel
						.getComponentByName("bindDirect");
				if ((obj != null) && (obj instanceof JRadioButton)) {
					JRadioButton radio = (JRadioButton) obj;

					radio.setSelected(true);
				}

				this.setList(this.specificFields, false);
				this.setList(this.searchFields, false);
				this.setList(this.otherFields, false);
				this.setList(this.cvdFields, false);

				bindComp = this.panel
						.getComponentByName("bindSpecificDN");
				((JTextField) bindComp).setText(DEFAULT_BASEDN);

				bindComp = this.panel
						.getComponentByName("bindSpecificCN");
				((JTextField) bindComp).setText(DEFAULT_CN);

				bindComp = this.panel
						.getComponentByName("bindOtherCN");
				((JTextField) bindComp).setText("");

				bindComp = this.panel
						.getComponentByName("bindSearchValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setText("");
				}
				bindComp = this.panel
						.getComponentByName("bindCvdValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setText("");
				}

				bindComp = this.panel
						.getComponentByName("bindSearchValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setEnabled(false);
				}
				bindComp = this.panel
						.getComponentByName("bindCvdValue");
				if (bindComp instanceof JTextArea) {
					((JTextArea) bindComp).setEnabled(false);
				}
			}
		} else if (authDef instanceof GUIGisAuthenDefObject) {
			setComponentValue("jaasConfigFile", loAttribs);
			setComponentValue("jaasModuleName", loAttribs);
			setComponentValue("jaasPolicyFile", loAttribs);
		} else if (authDef instanceof GUIJaasAuthenDefObject) {
			// JAAS definitions get default config, module and policy names when those are empty,
			// and the variant whose authType is not "JAAS" also gets server config, options and
			// node secret defaults.
			String authType = (String) loAttribs
					.get("authType");

			String mapValue = (String) loAttribs
					.get("jaasConfigFile");
			if ((mapValue == null) || (mapValue.length() <= 0)) {
				loAttribs.put("jaasConfigFile", SEAS_DEFAULT_JAAS_CONFIG);
			}

			mapValue = (String) loAttribs
					.get("jaasModuleName");
			if ((mapValue == null) || (mapValue.length() <= 0)) {
				loAttribs.put("jaasModuleName", SEAS_DEFAULT_MODULE_NAME);
			}

			mapValue = (String) loAttribs
					.get("jaasPolicyFile");
			if ((mapValue == null) || (mapValue.length() <= 0)) {
				loAttribs.put("jaasPolicyFile", SEAS_DEFAULT_JAAS_POLICY);
			}

			// The module combo is refilled with the variant's options before jaasModuleName is
			// selected below, so the stored module is looked up among the right items.
			Object cbox = this.panel.getComponentByName("jaasModuleName");

			if ((authType != null) && (authType.equals("RSA"))) {
				mapValue = (String) loAttribs
						.get("rsaServerConfig");
				if ((mapValue == null) || (mapValue.length() <= 0)) {
					loAttribs.put("rsaServerConfig", RSA_DEFAULT_SERVER_CONFIG);
				}

				mapValue = (String) loAttribs
						.get("rsaServerOptions");
				if ((mapValue == null) || (mapValue.length() <= 0)) {
					loAttribs.put("rsaServerOptions", RSA_DEFAULT_SERVER_OPTIONS);
				}

				mapValue = (String) loAttribs
						.get("rsaNodeSecretFile");
				if ((mapValue == null) || (mapValue.length() <= 0)) {
					loAttribs.put("rsaNodeSecretFile", RSA_DEFAULT_NODE_SECRET);
				}

				setComponentValue("rsaServerConfig", loAttribs);
				setComponentValue("rsaServerOptions", loAttribs);
				setComponentValue("rsaNodeSecretFile", loAttribs);

				resetComboBox(cbox, "rsa");
			} else {
				resetComboBox(cbox, "jaas");
			}

			setComponentValue("jaasConfigFile", loAttribs);
			setComponentValue("jaasModuleName", loAttribs);
			setComponentValue("jaasPolicyFile", loAttribs);
		} else if (authDef instanceof GUITamAuthenDefObject) {
			setComponentValue("jreLocation", loAttribs);
			setComponentValue("configFile", loAttribs);
			setComponentValue("destService", loAttribs);
			setComponentValue("resource", loAttribs);
			setComponentValue("permissions",loAttribs);
			setComponentValue("tamCredentials", loAttribs);

			// setValues and getValues each flip this flag, so the checkbox shows its opposite. A
			// stored "true" is shown as "false" and read back as "true"; a missing value is shown
			// as "true" and read back as "false".
			String strVal = (String) loAttribs
					.get("allowEmptyPwd");

			if ((strVal != null) && (strVal.length() > 0)
					&& (!(strVal.equals("false")))) {
				loAttribs.put("allowEmptyPwd","false");
			} else {
				loAttribs.put("allowEmptyPwd","true");
			}

			setComponentValue("allowEmptyPwd", loAttribs);

			strVal = (String) loAttribs
					.get("allowEmptyUid");

			if ((strVal != null) && (strVal.length() > 0)
					&& (!(strVal.equals("false")))) {
				loAttribs.put("allowEmptyUid","false");
			} else {
				loAttribs.put("allowEmptyUid","true");
			}

			setComponentValue("allowEmptyUid",loAttribs);

			// Selects the radio for authMethod; only "other" enables and fills the principal
			// field.
			if ((authMethod != null) && (authMethod.equals("uid"))) {
				obj = this.panel.getComponentByName("authUserId");
				if ((obj != null) && (obj instanceof JRadioButton)) {
					JRadioButton radio = (JRadioButton) obj;

					radio.setSelected(true);
				}

				this.setList(this.tamOtherFields, false);
			} else if ((authMethod != null)	&& (authMethod.equals("dn"))) {
				obj = this.panel.getComponentByName("authCvdDN");
				if ((obj != null) && (obj instanceof JRadioButton)) {
					JRadioButton radio = (JRadioButton) obj;

					radio.setSelected(true);
				}

				this.setList(this.tamOtherFields, false);
			} else if ((authMethod != null)	&& (authMethod.equals("other"))) {
				obj = this.panel.getComponentByName("authOther");
				if ((obj != null) && (obj instanceof JRadioButton)) {
					JRadioButton radio = (JRadioButton) obj;

					radio.setSelected(true);
				}

				this.setList(this.tamOtherFields, true);

				setComponentValue("principal", loAttribs);
			}

			// The ACL fields follow the checkbox state just loaded.
			obj = this.panel.getComponentByName("destService");

			if ((obj != null) && (obj instanceof JCheckBox)) {
				JCheckBox cb = (JCheckBox) obj;

				if (cb.isSelected()) {
					this.setList(this.dstFields, true);
				} else {
					this.setList(this.dstFields, false);
				}
			}
		} else if (authDef instanceof GUISeaAuthenDefObject) {
			setComponentValue("configFile", loAttribs);
			setComponentValue("configFile", loAttribs);
			setComponentValue("configFile", loAttribs);
		} else if (authDef instanceof GUIAuthenDefObject) {
			// The generic type shares the TAM flags and radios and adds the custom exit settings.
			setComponentValue("tamCredentials", loAttribs);

			String strVal = (String) loAttribs
					.get("allowEmptyPwd");

			if ((strVal != null) && (strVal.length() > 0)
					&& (!(strVal.equals("false")))) {
				loAttribs.put("allowEmptyPwd","false");
			} else {
				loAttribs.put("allowEmptyPwd","true");
			}

			setComponentValue("allowEmptyPwd", loAttribs);

			strVal = (String) loAttribs
					.get("allowEmptyUid");

			if ((strVal != null) && (strVal.length() > 0)
					&& (!(strVal.equals("false")))) {
				loAttribs.put("allowEmptyUid","false");
			} else {
				loAttribs.put("allowEmptyUid","true");
			}

			setComponentValue("allowEmptyUid",loAttribs);

			if ((authMethod != null) && (authMethod.equals("uid"))) {
				obj = this.panel.getComponentByName("authUserId");
				if ((obj != null) && (obj instanceof JRadioButton)) {
					JRadioButton radio = (JRadioButton) obj;

					radio.setSelected(true);
				}

				this.setList(this.tamOtherFields, false);
			} else if ((authMethod != null)	&& (authMethod.equals("dn"))) {
				obj = this.panel.getComponentByName("authCvdDN");
				if ((obj != null) && (obj instanceof JRadioButton)) {
					JRadioButton radio = (JRadioButton) obj;

					radio.setSelected(true);
				}

				this.setList(this.tamOtherFields, false);
			} else if ((authMethod != null)	&& (authMethod.equals("other"))) {
				obj = this.panel.getComponentByName("authOther");
				if ((obj != null) && (obj instanceof JRadioButton)) {
					JRadioButton radio = (JRadioButton) obj;

					radio.setSelected(true);
				}

				this.setList(this.tamOtherFields, true);

				setComponentValue("principal", loAttribs);
			}

			// The exit properties are joined as key=value lines in the properties' key order, e.g.
			// keys a and b give "a=1\nb=2", with no newline after the last pair.
			CustomExitInfo exitInfo = (CustomExitInfo) loAttribs
					.get("customExitInfo");
			if (exitInfo != null) {
				Properties attrProps = exitInfo.getProperties();
				if ((attrProps != null) && (attrProps instanceof Map)) {

					StringBuffer sb = new StringBuffer("");

					Map datam = (Map) attrProps;

					Iterator i = datam.keySet().iterator();
					while (i.hasNext()) {
						Object key = i.next();

						sb.append(key);
						sb.append("=");

						sb.append((String) datam.get(key));

						if (i.hasNext()) {
							sb.append("\n");
						}
					}

					values.put("_customExitProperties",
							sb.toString());
				}

				// A null class name leaves "_customExitClass" as it was in values.
				if (exitInfo.getClassname() != null) {
					values.put("_customExitClass",
							exitInfo.getClassname());
				}

				values.put("_enableCustomExit",
						exitInfo.getEnabled());
			}

			// The checkbox and the exit button both follow the stored enabled flag; without exit
			// info both are off.
			obj = this.panel
					.getComponentByName("customExitEnabled");
			if ((obj != null) && (obj instanceof JCheckBox)) {
				JCheckBox jb = (JCheckBox) obj;

				if ((exitInfo != null) && (exitInfo.getEnabled())) {
					jb.setSelected(true);

					obj = this.panel
							.getComponentByName("custExitbttn");

					if (obj instanceof JButton) {
						((JButton) obj).setEnabled(true);
					}
				} else {
					jb.setSelected(false);
					obj = this.panel
							.getComponentByName("custExitbttn");

					if (obj instanceof JButton) {
						((JButton) obj).setEnabled(false);
					}
				}
			}
		} 

		// In a properties dialog the type is fixed, so the type combo is disabled.
		obj = this.panel.getComponentByName("authType");

		if ((obj != null) && (this.manager instanceof PropertiesPanelManager)) {
			((JComponent) obj).setEnabled(false);
		}

		// The icon and label use the "id" entry of values, which getValues sets equal to the name.
		String labelId = (String) values.get("id");

		this.setIconAndLabel(labelId, "crl");
	}

	/**
	 * Reads the fields back into the current definition and values. Common fields go to every
	 * type; type-specific fields are read only when the filter agrees with the definition's class,
	 * so a panel left over from another type does not write its fields into the wrong definition.
	 */
	@Override
	public void getValues(Map values) {
		Object authDef = values.get("authtypedef");
		Map loAttribs = null;
		Map lbdAttribs = null;
		Object val = null;
		String bindType = null;
		String authMethod = null;
		String cred = null;

		if (authDef instanceof GUISshKeyAuthenDefObject) {
			loAttribs = ((GUISshKeyAuthenDefObject) authDef).getAttributes();
			Object bindDef = loAttribs.get("ldapbinddef");

			if ((bindDef != null) && (bindDef instanceof GUILdapBindDefObject)) {
				lbdAttribs = ((GUILdapBindDefObject) bindDef).getAttributes();
			}
			this.addXmltags = new String[] { "name", "description", "_authType" };
		} else if (authDef instanceof GUILdapAuthenDefObject) {
			loAttribs = ((GUILdapAuthenDefObject) authDef).getAttributes();
			Object bindDef = loAttribs.get("ldapbinddef");

			if ((bindDef != null) && (bindDef instanceof GUILdapBindDefObject)) {
				lbdAttribs = ((GUILdapBindDefObject) bindDef).getAttributes();
			}
			this.addXmltags = new String[] { "name", "description", "_protocol",
					"_host", "_port", "_baseDn", "_returnAttrs", "_scope",
					"_matchAttrs", "_principal", "_authType",	"bindType"  };
		} else if (authDef instanceof GUIJaasAuthenDefObject) {
			loAttribs = ((GUIJaasAuthenDefObject) authDef).getAttributes();
			if (this.filter.equals("jaas")) {
				this.addXmltags = new String[] { "name", "description", "_jaasPolicyFile",
						"_jaasConfigFile", "_jaasModuleName", "_authType" };
			} else {
				this.addXmltags = new String[] { "name", "description", "_rsaServerConfig",
						"_rsaServerOptions", "_rsaNodeSecretFile", "_authType" };
			}
		} else if (authDef instanceof GUITamAuthenDefObject) {
			loAttribs = ((GUITamAuthenDefObject) authDef).getAttributes();
			this.addXmltags = new String[] { "name", "description", "_jreLocation",
					"_configFile", "_authType", "_permissions", "_resource", "_allowEmptyPwd",
					"_allowEmptyUid", "_authMethod" };
		} else if (authDef instanceof GUIGisAuthenDefObject) {
			loAttribs = ((GUIGisAuthenDefObject) authDef).getAttributes();
			this.addXmltags = new String[] { "name", "description", "_jreLocation",
					"_configFile", "_authType", "_permissions", "_resource", "_allowEmptyPwd",
					"_allowEmptyUid", "_authMethod" };

			// Builds "alternateConnections" with the primary first and each non-null alternate
			// after it, in combo order; a primary P with alternates A and C gives [P, A, C].
			val = getComponentValue("primaryConnection", loAttribs);
			ArrayList list = new ArrayList();
			list.add(loAttribs.get("primaryConnection"));

			val = getComponentValue(LOCAL_ALTCONN1, loAttribs);
			if (val != null) {
				list.add(val);
			}
			val = getComponentValue(LOCAL_ALTCONN2, loAttribs);
			if (val != null) {
				list.add(val);
			}
			val = getComponentValue(LOCAL_ALTCONN3, loAttribs);
			if (val != null) {
				list.add(val);
			}
			loAttribs.put("alternateConnections", list);

		} else if (authDef instanceof GUISeaAuthenDefObject) {
			loAttribs = ((GUISeaAuthenDefObject) authDef).getAttributes();
			this.addXmltags = new String[] { "name", "description", "_loginModule",
					"_loginContext", "_config", "_authType" };
		} else if (authDef instanceof GUIAuthenDefObject) {
			loAttribs = ((GUIAuthenDefObject) authDef).getAttributes();
			this.addXmltags = new String[] { "name", "description", "_jreLocation",
					"_configFile", "_authType", "_permissions", "_resource", "_allowEmptyPwd",
					"_allowEmptyUid", "_authMethod", "_enableCustomExit", "_customExitClass",
					"_customExitProperties" };
		}
		Object obj = this.panel.getComponentByName("enableChangePwd");
		JCheckBox cb = null;

		if ((obj != null) && (obj instanceof JCheckBox)) {
			cb = (JCheckBox) obj;
		}

		// The change-password flag is kept as "true" or removed, and "_enableChangePwd" mirrors
		// it, null when unchecked.
		if ((cb != null) && cb.isSelected()) { 
			loAttribs.put("enableChangePwd", "true");
		} else {
			loAttribs.remove("enableChangePwd");
		}

		values.put("_enableChangePwd",
				loAttribs.get("enableChangePwd"));
		val = getComponentValue("description", loAttribs);
		values.put("description", val);
		val = getComponentValue("name", loAttribs);
		values.put("name", val);
		// The name is also the definition's id.
		values.put("id", values.get("name"));
		val = getComponentValue("authType", loAttribs);

		values.put("_authType", val);
		bindType = (String) loAttribs.get("bindType");

		authMethod = (String) loAttribs
				.get("authMethod");

		cred = (String) loAttribs.get("loginCredentials");

		// For LDAP the bind type decides the principal: specific joins CN and base DN, other
		// copies the text, direct and cvd use fixed values. The search type writes no principal
		// here.
		if (authDef instanceof GUILdapAuthenDefObject
				&& this.filter.equals("ldap")) {
			val = getComponentValue("protocol", lbdAttribs);
			values.put("_protocol", val);
			val = getComponentValue("host", lbdAttribs);
			values.put("_host", val);
			val = getComponentValue("port", lbdAttribs);
			values.put("_port", val);
			val = getComponentValue("baseDn", lbdAttribs);
			values.put("_baseDn", val);
			values.put("bindType", bindType);
			Object bindComp = null;
			if ((bindType != null)
					&& (bindType
							.equals("specific"))) {
				bindComp = this.panel
						.getComponentByName("bindSpecificCN");
				String pp = null;
				String bd = null;

				if ((bindComp != null) && (bindComp instanceof JTextField)) {
					JTextField jtf = (JTextField) bindComp;
					// Example: CN field " cn " becomes "cn={userId}"; an empty CN field stores an
					// empty principal, and no base DN is added to it below.
					pp = jtf.getText();
					if ((pp != null) && (pp.length() > 0)) {
						pp = pp.trim() + DEFAULT_PRINCIPAL;
					}

					lbdAttribs.put("principal", pp);
					values.put("_principal", pp);
				}

				bindComp = this.panel
						.getComponentByName("bindSpecificDN");
				// The base DN typed here replaces the one read from the baseDn field above, both
				// in the bind map and in "_baseDn".
				if ((bindComp != null) && (bindComp instanceof JTextField)) {
					JTextField jtf = (JTextField) bindComp;

					bd = jtf.getText();
					lbdAttribs.put("baseDn", bd);
					values.put("_baseDn", bd);
				}

				// Only when both parts are non-empty is the principal completed: "cn={userId}" and
				// "ou=people" give "cn={userId},ou=people", the shape getStoredBindType reads back
				// as specific.
				if ((bd != null) && (bd.length() > 0) && (pp != null)
						&& (pp.length() > 0)) {
					pp = pp + "," + bd;

					lbdAttribs.put("principal", pp);
					values.put("_principal", pp);
				}

			} else if ((bindType != null)
					&& (bindType.equals("other"))) {
				bindComp = this.panel
						.getComponentByName("bindOtherCN");

				if ((bindComp != null) && (bindComp instanceof JTextField)) {
					JTextField jtf = (JTextField) bindComp;
					String text = jtf.getText();
					lbdAttribs.put("principal", text);
					values.put("_principal", text);
				}
			} else if ((bindType != null) && (bindType.equals("direct"))) {
				lbdAttribs.put("principal", DEFAULT_DD_PRINCIPAL);
				values.put("_principal",DEFAULT_DD_PRINCIPAL);
			} else if ((bindType != null) && (bindType.equals("cvd"))) {
				lbdAttribs.put("principal", DEFAULT_CVD_PRINCIPAL);
				values.put("_principal",DEFAULT_CVD_PRINCIPAL);
			}
		} else if (authDef instanceof GUISshKeyAuthenDefObject && this.filter.equals("sshkey")) {
			val = getComponentValue("protocol", lbdAttribs);
			values.put("_protocol", val);
			val = getComponentValue("host", lbdAttribs);
			values.put("_host", val);
			val = getComponentValue("port", lbdAttribs);
			values.put("_port", val);
			loAttribs.put("bindType",
					"connection");
		} else if (authDef instanceof GUIJaasAuthenDefObject && (this.filter.equals("jaas") || this.filter.equals("rsaa"))) {
			val = getComponentValue("jaasConfigFile", loAttribs);
			values.put("_jaasConfigFile", val);
			val = getComponentValue("jaasModuleName", loAttribs);
			values.put("_jaasModuleName", val);
			val = getComponentValue("jaasPolicyFile", loAttribs);
			values.put("_jaasPolicyFile", val);

			// Only the rsaa variant reads the three server file fields.
			if (this.filter.equals("rsaa")) {
				val = getComponentValue("rsaServerConfig", loAttribs);
				values.put("_rsaServerConfig", val);
				val = getComponentValue("rsaServerOptions", loAttribs);
				values.put("_rsaServerOptions", val);
				val = getComponentValue("rsaNodeSecretFile", loAttribs);
				values.put("_rsaNodeSecretFile", val);
			}

			String mapValue = (String) loAttribs.get("jaasConfigFile");
			if ((mapValue == null) || (mapValue.length() <= 0)) {
				loAttribs.put("jaasConfigFile", SEAS_DEFAULT_JAAS_CONFIG);
			}

			mapValue = (String) loAttribs.get("jaasPolicyFile");
			if ((mapValue == null) || (mapValue.length() <= 0)) {
				loAttribs.put("jaasPolicyFile", SEAS_DEFAULT_JAAS_POLICY);
			}

			mapValue = (String) loAttribs.get("jaasModuleName");
			if ((mapValue == null) || (mapValue.length() <= 0)) {
				loAttribs.put("jaasModuleName", SEAS_DEFAULT_MODULE_NAME);
			}

			mapValue = (String) loAttribs.get("rsaServerConfig");
			if ((mapValue == null) || (mapValue.length() <= 0)) {
				loAttribs.put("rsaServerConfig",RSA_DEFAULT_SERVER_CONFIG);
			}

			mapValue = (String) loAttribs.get("rsaServerOptions");
			if ((mapValue == null) || (mapValue.length() <= 0)) {
				loAttribs.put("rsaServerOptions",RSA_DEFAULT_SERVER_OPTIONS);
			}

			mapValue = (String) loAttribs.get("rsaNodeSecretFile");
			if ((mapValue == null) || (mapValue.length() <= 0)) {
				loAttribs.put("rsaNodeSecretFile", RSA_DEFAULT_NODE_SECRET);
			}

		} else if (authDef instanceof GUIGisAuthenDefObject && this.filter.equals("gis")) {
			val = getComponentValue("jaasConfigFile", loAttribs);
			values.put("_jaasConfigFile", val);
			val = getComponentValue("jaasModuleName", loAttribs);
			values.put("_jaasModuleName", val);
			val = getComponentValue("jaasPolicyFile", loAttribs);
			values.put("_jaasPolicyFile", val);
		} else if (authDef instanceof GUITamAuthenDefObject && this.filter.equals("tam")) {
			// TAM reads its paths, the flipped flags, and the ACL fields only when destService is
			// "true".
			val = getComponentValue("jreLocation", loAttribs);
			values.put("_jreLocation", val);
			val = getComponentValue("configFile", loAttribs);
			values.put("_configFile", val);

			// Reverses the flip made in setValues: a checked "true" stores "false" and "false"
			// stores "true"; a null value leaves the stored flag as it was.
			val = getComponentValue("allowEmptyPwd", loAttribs);
			String strVal = (String) val;
			if ((strVal != null) && (strVal.equals("true"))) {
				loAttribs.put("allowEmptyPwd","false");
			} else if ((strVal != null) && (strVal.equals("false"))) {
				loAttribs.put("allowEmptyPwd","true");
			}

			values.put("_allowEmptyPwd",
					loAttribs.get("allowEmptyPwd"));

			val = getComponentValue("allowEmptyUid", loAttribs);
			strVal = (String) val;
			if ((strVal != null) && (strVal.equals("true"))) {
				loAttribs.put("allowEmptyUid","false");
			} else if ((strVal != null) && (strVal.equals("false"))) {
				loAttribs.put("allowEmptyUid","true");
			}

			values.put("_allowEmptyUid",
					loAttribs.get("allowEmptyUid"));

			val = getComponentValue("destService", loAttribs);

			values.put("_destService", val);

			if ((val != null) && (val.equals("true"))) {
				val = getComponentValue("resource", loAttribs);
				values.put("_resource", val);
				val = getComponentValue("permissions", loAttribs);
				values.put("_permissions", val);
			}

			// The principal follows authMethod: "uid" gives "{userId}", "dn" gives "{subject.dn}",
			// and "other" reads the principal field; setValues has defaulted authMethod, so it is
			// present here.
			if (authMethod.equals("uid")) {
				loAttribs.put("principal",	DEFAULT_DD_PRINCIPAL);
			} else if (authMethod.equals("dn")) {
				loAttribs.put("principal",	DEFAULT_CERT_SUBJECT_DN);
			} else if (authMethod.equals("other")) {
				getComponentValue("principal",	loAttribs);
			}

			values.put("_principal",	loAttribs.get("principal"));
		} else if (authDef instanceof GUISeaAuthenDefObject && this.filter.equals("sea")) {
			val = getComponentValue("configFile", loAttribs);
			values.put("_config", val);
			val = getComponentValue("configFile", loAttribs);
			values.put("_loginModule", val);
			val = getComponentValue("configFile", loAttribs);
			values.put("_loginContext", val);

		} else if (authDef instanceof GUIAuthenDefObject && this.filter.equals("auth")) {

			// The generic type flips the same two flags as TAM and sets its principal by the same
			// authMethod rule.
			val = getComponentValue("allowEmptyPwd", loAttribs);
			String strVal = (String) val;
			if ((strVal != null) && (strVal.equals("true"))) {
				loAttribs.put("allowEmptyPwd","false");
			} else if ((strVal != null) && (strVal.equals("false"))) {
				loAttribs.put("allowEmptyPwd","true");
			}

			values.put("_allowEmptyPwd",
					loAttribs.get("allowEmptyPwd"));

			val = getComponentValue("allowEmptyUid", loAttribs);
			strVal = (String) val;
			if ((strVal != null) && (strVal.equals("true"))) {
				loAttribs.put("allowEmptyUid","false");
			} else if ((strVal != null) && (strVal.equals("false"))) {
				loAttribs.put("allowEmptyUid","true");
			}

			values.put("_allowEmptyUid",
					loAttribs.get("allowEmptyUid"));

			if (authMethod.equals("uid")) {
				loAttribs.put("principal",	DEFAULT_DD_PRINCIPAL);
			} else if (authMethod.equals("dn")) {
				loAttribs.put("principal",	DEFAULT_CERT_SUBJECT_DN);
			} else if (authMethod.equals("other")) {
				getComponentValue("principal",	loAttribs);
			}

			values.put("_principal",
					loAttribs.get("principal"));

			// Exit info is created on first use so the enabled flag always has a place; the
			// checkbox sets it and keeps the exit button in step.
			CustomExitInfo exitInfo = (CustomExitInfo) loAttribs
					.get("customExitInfo");
			if (exitInfo == null) {
				exitInfo = new CustomExitInfo();
				loAttribs.put("customExitInfo", exitInfo);
			}

			obj = this.panel
					.getComponentByName("customExitEnabled");
			if ((obj != null) && (obj instanceof JCheckBox)) {
				JCheckBox jb = (JCheckBox) obj;

				if (jb.isSelected()) {
					obj = this.panel
							.getComponentByName("custExitbttn");

					if (obj instanceof JButton) {
						((JButton) obj).setEnabled(true);
					}

					exitInfo.setEnabled(new Boolean(true));
				} else {
					obj = this.panel
							.getComponentByName("custExitbttn");

					if (obj instanceof JButton) {
						((JButton) obj).setEnabled(false);
					}

					exitInfo.setEnabled(new Boolean(false));
				}
			}

			// The exit settings are then written to values in the same form setValues uses, with
			// the enabled flag as its string form.
			exitInfo = (CustomExitInfo) loAttribs
					.get("customExitInfo");
			if (exitInfo != null) {
				Properties attrProps = exitInfo.getProperties();
				if ((attrProps != null) && (attrProps instanceof Map)) {

					StringBuffer sb = new StringBuffer("");

					Map datam = (Map) attrProps;

					Iterator i = datam.keySet().iterator();
					while (i.hasNext()) {
						Object key = i.next();

						sb.append(key);
						sb.append("=");

						sb.append((String) datam.get(key));

						if (i.hasNext()) {
							sb.append("\n");
						}
					}

					values.put("_customExitProperties",
							sb.toString());
				}

				if (exitInfo.getClassname() != null) {
					values.put("_customExitClass",
							exitInfo.getClassname());
				}

				values.put("_enableCustomExit",
						exitInfo.getEnabled().toString());
			}
		} 
	}

	/**
	 * Checks the definition before the page may be left; any failure is thrown as a GUIException
	 * whose tag names the offending field.
	 */
	@Override
	public void validate(Map values) throws GUIException {
		Map loAttribs = null;
		Object authDef = values.get("authtypedef");
		Map lbiAttribs = null;
		Object queryListObj = null;

		String bindSearchName = null;
		GUILdapQueryDefObject guilqd = null;
		Object val = null;

		// LDAP validation needs the query list, the bind map and the remembered bind search name.
		if ((authDef instanceof GUILdapAuthenDefObject)) {

			loAttribs = ((GUILdapAuthenDefObject) authDef).getAttributes();
			queryListObj = loAttribs.get("ldapquerydef");
			Object bindDef = loAttribs.get("ldapbinddef");

			if ((bindDef != null) && (bindDef instanceof GUILdapBindDefObject)) {
				lbiAttribs = ((GUILdapBindDefObject) bindDef).getAttributes();
			}

			bindSearchName = (String) loAttribs.get("bindSearchName");

		} else if (authDef instanceof GUIJaasAuthenDefObject) {
			loAttribs = ((GUIJaasAuthenDefObject) authDef).getAttributes();
		} else if (authDef instanceof GUITamAuthenDefObject) {
			loAttribs = ((GUITamAuthenDefObject) authDef).getAttributes();
		} else if (authDef instanceof GUIGisAuthenDefObject) {
			loAttribs = ((GUIGisAuthenDefObject) authDef).getAttributes();
		} else if (authDef instanceof GUISeaAuthenDefObject) {
			loAttribs = ((GUISeaAuthenDefObject) authDef).getAttributes();
		} else if (authDef instanceof GUISshKeyAuthenDefObject) {
			loAttribs = ((GUISshKeyAuthenDefObject) authDef).getAttributes();
			// An SSH key definition always binds through a connection, so bindType is forced
			// before the checks below.
			loAttribs.put("bindType",
					"connection");
			Object bindDef = loAttribs.get("ldapbinddef");

			if ((bindDef != null) && (bindDef instanceof GUILdapBindDefObject)) {
				lbiAttribs = ((GUILdapBindDefObject) bindDef).getAttributes();
			}
		} else if (authDef instanceof GUIAuthenDefObject) {
			loAttribs = ((GUIAuthenDefObject) authDef).getAttributes();
		} else {
			// For a definition of none of these classes, any SSH key query and its assertion left
			// from an earlier SSH choice are removed from the manager's lists; a missing assertion
			// list is created first.
			if (!(authDef instanceof GUISshKeyAuthenDefObject)) {
				Object ldapQueryList = this.manager.values.get("ldapquerydef");
				if (ldapQueryList != null) {
					GUILdapQueryDefObject gldq = (GUILdapQueryDefObject) ((OrderedList) ldapQueryList)
							.get(AuthenDefLDAPGeneralSubPanel.SSHPUBLICKEY_QUERY_NAME);
					if (gldq != null) {
						((OrderedList) ldapQueryList).remove(gldq);
					}
				}
				Object assertionList = this.manager.values.get("assertionDef");
				if (assertionList == null) {
					this.manager.values.put("assertionDef", 
							new GUIOrderedList("assertionDef"));
					assertionList = this.manager.values.get("assertionDef");
				}
				GUIAssertionDefObject assertionObj = (GUIAssertionDefObject) ((OrderedList) assertionList)
						.get(AuthenDefLDAPGeneralSubPanel.ASSERTION_NAME);
				if (assertionObj != null) {
					((OrderedList) assertionList).remove(assertionObj);
				}
			}
		}

		// Resolves the bind search name to its query; a name that matches no query leaves it null,
		// which the search check rejects.
		if (bindSearchName != null) {
			guilqd = (GUILdapQueryDefObject) ((OrderedList) queryListObj)
					.get(bindSearchName);
		}

		Validator validator = new Validator(values);

		// The name must be present and well formed for every type.
		validator.checkRequired("name");
		validator.checkName("name");

		boolean duplicate = this.manager.values
				.get("duplicate") != null;

		// A new definition, or a duplicate of one, may not take a name already in the proxy's
		// authentication definition list.
		if (((this.manager instanceof WizardPanelManager) || duplicate)
				&& GUIProxy.getInstance().getauthdefList()
						.get((String) values.get("name")) != null) {
			GUIException ex = new GUIException("msg.duplicateName");
			ex.setTagName("name");
			throw ex;
		}

		String bindType = (String) loAttribs
				.get("bindType");

		// Port and host are checked first; a ValidationException from these or the bind checks is
		// turned into a GUIException in the catch below.
		if ((authDef instanceof GUILdapAuthenDefObject)) {
			try {
				Validator bindValidator = new Validator(lbiAttribs);
				bindValidator.checkPort("port");
				LdapQueryDefValidator ldapValidator = new LdapQueryDefValidator();
				ldapValidator.validateHost((String) lbiAttribs.get("host"));

				// Specific needs a principal and a base DN other than the placeholder.
				if ((bindType != null)
						&& (bindType.equals("specific"))) {
					String cn = (String) lbiAttribs.get("principal");
					if ((cn == null) || (cn.length() <= 0)) {
						throw getGUIException("principal");
					}
					String dn = (String) lbiAttribs.get("baseDn");
					if ((dn != null) && dn.equals(DEFAULT_BASEDN)) {
						throw getGUIException("baseDn");
					}
				} else if ((bindType != null)
						&& (bindType.equals("other"))) {
					// Other needs a principal that is neither empty nor just the "={userId}"
					// suffix.
					String cn = (String) lbiAttribs.get("principal");
					if ((cn == null) || (cn.length() <= 0)) {
						throw getGUIException("principal");
					} else if (cn.equals(DEFAULT_PRINCIPAL)) {
						throw getGUIException("principal");
					}
				} 
				else if ((bindType != null)
						&& (bindType.equals("cvd"))) {
					// Cvd needs the same principal check plus some certificate validation
					// definition holding a query named VerifyCertSubject, which the fixed cvd
					// principal refers to.
					String cn = (String) lbiAttribs.get("principal");
					if ((cn == null) || (cn.length() <= 0)) {
						throw getGUIException("principal");
					} else if (cn.equals(DEFAULT_PRINCIPAL)) {
						throw getGUIException("principal");
					}

					if (!(verifyCVDBind(DEFAULT_CVD_QUERY))) {
						GUIException ex = new GUIException(
								"msg.CvDBind");
						ex.setTagName("bindType");
						throw ex;
					}
				} else if ((bindType != null)
						&& (bindType
								.equals("search"))) {

					// Search needs the remembered query to exist and pass the LDAP query
					// validator.
					if ((bindSearchName == null) || (guilqd == null)) {
						throw getGUIException("ldapQuerydef");
					}

					try {
						ldapValidator.validate((LdapQueryDef) guilqd.getBean());
					} catch (RuntimeException e) {
						if (e instanceof ValidationException) {
							ValidationException ve = (ValidationException) e;
							String fieldName = ve.getFieldName();
							LdapQueryDef ldq = (LdapQueryDef) guilqd.getBean();
							String connection = ldq.getConnection();

							// A missing password is accepted when the query names a connection;
							// any other ValidationException becomes a GUIException carrying the
							// field's display label.
							if (fieldName != null
									&& fieldName.equals("password")
									&& connection != null
									&& connection.length() > 0) {
								// a missing password is accepted when the query uses a connection
							} else {
								GUIException ex = new GUIException(ve.getId(),
										this.rf.getMessageString("tagName."
												+ ve.getFieldName()));
								throw ex;
							}
						}
					}

				}
			} catch (RuntimeException e) {
				// Converts a ValidationException to a GUIException with its id and field name.
				if (e instanceof ValidationException) {
					ValidationException ve = (ValidationException) e;
					throw getGUIException(ve.getId(), ve.getFieldName());
				}
			}
		} else if (authDef instanceof GUIJaasAuthenDefObject) {
			// JAAS requires a config file and a module name of at most 255 characters and checks
			// the policy file's length only when one is given.
			String authType = (String) loAttribs
					.get("authType");

			if ((authType != null) && (authType.equals("JAAS"))) {
				String mapValue = (String) loAttribs.get("jaasConfigFile");
				if ((mapValue == null) || (mapValue.length() <= 0)) {
					GUIException ex = new GUIException("msg.JAASConfigFile");
					ex.setTagName("jaasConfigFile");
					throw ex;
				}

				validator.eaCheckString("jaasConfigFile", mapValue, 255);

				mapValue = (String) loAttribs.get("jaasModuleName");
				if ((mapValue == null) || (mapValue.length() <= 0)) {
					GUIException ex = new GUIException("msg.JAASModuleName");
					ex.setTagName("jaasModuleName");
					throw ex;
				}
				validator.eaCheckString("jaasModuleName", mapValue,255);

				mapValue = (String) loAttribs.get("jaasPolicyFile");
				if ((mapValue != null) && (mapValue.length() > 0)) {
					validator.eaCheckString("jaasPolicyFile",mapValue, 255);
				}
			} else if ((authType != null) && (authType.equals("RSA"))) {
				// The other variant requires both server files and accepts only bare file names:
				// on a system whose separator is "/", "dir/file.rec" is rejected.
				String mapValue = (String) loAttribs.get("rsaServerConfig");
				if ((mapValue == null) || (mapValue.length() <= 0)) {
					GUIException ex = new GUIException("msg.RSAServerConfigFile");
					ex.setTagName("rsaServerConfig");
					throw ex;
				} else {
					validator.eaCheckString("rsaServerConfig", mapValue, 255);
					if ((mapValue != null) && (mapValue.contains(File.separator))) {
						GUIException ex = new GUIException("invalid.fieldValue", mapValue);
						ex.setTagName("rsaServerConfig");
						throw ex;
					}
				}

				mapValue = (String) loAttribs .get("rsaServerOptions");
				if ((mapValue == null) || (mapValue.length() <= 0)) {
					GUIException ex = new GUIException("msg.RSAServerOptionsFile");
					ex.setTagName("rsaServerOptions");
					throw ex;
				} else {
					validator.eaCheckString("rsaServerOptions",mapValue, 255);
					if ((mapValue != null) && (mapValue.contains(File.separator))) {
						GUIException ex = new GUIException("invalid.fieldValue", mapValue);
						ex.setTagName("rsaServerOptions");
						throw ex;
					}

				}
			}
		} else if (authDef instanceof GUITamAuthenDefObject) {
		} else if (authDef instanceof GUIGisAuthenDefObject) {
		} else if (authDef instanceof GUISshKeyAuthenDefObject) {
			// With VALIDATE_ALL set, the bind data is refreshed from the stored SSH query, if
			// there is one, and validation ends without dialogs.
			String sval = (String) values
					.get(AuthenDefLDAPGeneralSubPanel.VALIDATE_ALL);
			if ((sval != null) && (sval.length() > 0)) {
				Object ll = this.manager.values.get("ldapquerydef");

				GUILdapQueryDefObject ldq = (GUILdapQueryDefObject) ((OrderedList) ll)
						.get(AuthenDefLDAPGeneralSubPanel.SSHPUBLICKEY_QUERY_NAME);
				if (ldq != null) {
					buildAuthLdapBindInfo(lbiAttribs, ldq.getAttributes());
					
					loAttribs.put("connection",
							ldq.getAttributes().get("connection"));
				}

				return;
			}

			// In a wizard, validation opens the query wizard prefilled for the SSH key lookup and,
			// when it returns a query, copies its bind data and adds the matching assertion.
			if (this.manager instanceof WizardPanelManager) {
				Object ll = this.manager.values.get("ldapquerydef");

				if (ll == null) {
					this.manager.values.put("ldapquerydef",new GUIOrderedList("ldapquerydef"));
					ll = this.manager.values.get("ldapquerydef");
				}

				CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);

				// Starts from a default query instance; an older query named sshPublicKeyQuery is
				// dropped first so the wizard can add the new one under that name.
				LdapQueryDef ldap = LdapQueryDef.makeDefaultInstance();
				Map map = null;
				AddLDAPQueryDefWizard wizard = null;

				if (ldap != null) {
					GUILdapQueryDefObject go = new GUILdapQueryDefObject(ldap,"");

					GUILdapQueryDefObject gldq = (GUILdapQueryDefObject) ((OrderedList) ll).
					get(AuthenDefLDAPGeneralSubPanel.SSHPUBLICKEY_QUERY_NAME);
					if (gldq != null) {
						((OrderedList) ll).remove(gldq);
					}

					map = go.getAttributes();

					// The query is preset to search the subtree for "cn={userid}" and return "dn"
					// and the key attribute, under the fixed name and description.
					map.put("name", SSHPUBLICKEY_QUERY_NAME);
					map.put("description", DESCRIPTION);
					map.remove("CONNMETHOD");
					setReturnAttr(map);
					List attributevalue = new ArrayList();
					val = "cn={userid}";
					attributevalue.add(val);
					map.put("matchAttrs", attributevalue);
					map.put("scope","subTree");

					wizard = new AddLDAPQueryDefWizard(dialog, map, (GUIOrderedList) ll);
					wizard.initView();
				} else {
					wizard = new AddLDAPQueryDefWizard(dialog, (GUIOrderedList) ll);
				}

				dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
				dialog.setVisible(true);

				// A null result adds no assertion, and the connection is left as it was.
				GUILdapQueryDefObject ldq = wizard.getData();

				if (ldq != null) {
					buildAuthLdapBindInfo(lbiAttribs, ldq.getAttributes());
					String connection = (String) ldq.getAttributes().get("connection");
					loAttribs.put("connection", connection);
					
					// Replaces any earlier VerifySSHPublicKey assertion with one comparing the key
					// the client sent with the key the query returns.
					Object assertionList = this.manager.values.get("assertionDef");
					if (assertionList == null) {
						this.manager.values.put("assertionDef",
								new GUIOrderedList("assertionDef"));
						assertionList = this.manager.values
								.get("assertionDef");
					}
					GUIAssertionDefObject assertionObj = (GUIAssertionDefObject) ((OrderedList) assertionList)
							.get(ASSERTION_NAME);
					if (assertionObj != null) {
						((OrderedList) assertionList).remove(assertionObj);
					}

					AssertionDef adef = new AssertionDef();
					adef.setDescription(A_DESCRIPTION);
					adef.setName(ASSERTION_NAME);
					String assertion = ASSERTION + DEFAULT_SSHPUBLICKEY_ATTR + CLOSE_BRACKET;
					adef.setAssertion(assertion);
					assertionObj = new GUIAssertionDefObject(adef,"");
					assertionObj.getAttributes().put("name",ASSERTION_NAME);
					assertionObj.getAttributes().put("id",ASSERTION_NAME);
					((OrderedList) assertionList).add(assertionObj);
				}
			} else {
				// In a properties dialog the existing query is reused without a dialog; its bind
				// data and connection are copied when it exists.
				Object ll = this.manager.values.get("ldapquerydef");

				GUILdapQueryDefObject ldq = (GUILdapQueryDefObject) ((OrderedList) ll)
						.get(AuthenDefLDAPGeneralSubPanel.SSHPUBLICKEY_QUERY_NAME);
				if (ldq != null) {
					buildAuthLdapBindInfo(lbiAttribs, ldq.getAttributes());
					
					loAttribs.put("connection",
							ldq.getAttributes().get("connection"));
				}
			}
		} else if (authDef instanceof GUISeaAuthenDefObject) {
		} else if (authDef instanceof GUIAuthenDefObject) {
		}
	}

	/**
	 * The bind type whose principal getValues wrote: none or "{userId}" is direct, "{attr[NAME].dn}"
	 * of one of the definition's queries is a search by NAME (kept as "bindSearchName"),
	 * "{attr[VerifyCertSubject].dn}" otherwise is cvd, "ATTR={userId}," followed by the bind's base
	 * DN is specific, and any other principal is other.
	 */
	private static String getStoredBindType(Map loAttribs, Map lbdAttribs) {
		String principal = (String) lbdAttribs.get("principal");
		String baseDn = (String) lbdAttribs.get("baseDn");

		if ((principal == null) || (principal.length() <= 0) || principal.equals(DEFAULT_DD_PRINCIPAL)) {
			return "direct";
		}
		// A principal wrapped in the attribute reference markers names a query; it counts as a
		// search only when the definition's query list holds that name, otherwise it falls
		// through, so "{attr[VerifyCertSubject].dn}" without such a query is read as cvd.
		if (principal.startsWith(AuthenDefLDAPConnSubPanel.OPEN_ATTR) && principal.endsWith(AuthenDefLDAPConnSubPanel.CLOSE_ATTR)) {
			String name = principal.substring(AuthenDefLDAPConnSubPanel.OPEN_ATTR.length(),
					principal.length() - AuthenDefLDAPConnSubPanel.CLOSE_ATTR.length());
			Object queries = loAttribs.get("ldapquerydef");

			if ((queries instanceof OrderedList) && (((OrderedList) queries).get(name) != null)) {
				loAttribs.put("bindSearchName", name);
				return "search";
			}
		}
		if (principal.equals(DEFAULT_CVD_PRINCIPAL)) {
			return "cvd";
		}
		// The pattern wants an attribute name with no "=", "," or whitespace followed by
		// "={userId}," and the quoted base DN: with base "ou=people", "cn={userId},ou=people" is
		// specific but "cn ={userId},ou=people" is other.
		if ((baseDn != null) && (baseDn.length() > 0)
				&& principal.matches("[^=,\\s]+" + Pattern.quote(DEFAULT_PRINCIPAL + "," + baseDn))) {
			return "specific";
		}
		return "other";
	}

	/**
	 * Makes sure the SSH query returns "dn" and the key attribute without adding duplicates: a
	 * missing list becomes ["dn", "sshPublicKey"], and ["mail"] becomes ["mail", "dn",
	 * "sshPublicKey"].
	 */
	private void setReturnAttr(Map map) {
		List nl = (List) map.get("returnAttrs");
		if (nl == null) {
			nl = new ArrayList();
		}
		if (nl != null && !nl.contains("dn")) {
			nl.add("dn");
		}
		if (nl != null && !nl.contains(DEFAULT_SSHPUBLICKEY_ATTR)) {
			nl.add(DEFAULT_SSHPUBLICKEY_ATTR);
		}

		map.put("returnAttrs", nl);
	}

	/**
	 * Copies a query's connection settings into a bind map, overwriting each key even when the
	 * query's value is null; either map being null leaves everything unchanged.
	 */
	private void buildAuthLdapBindInfo(Map auth, Map ldap) {
		if (auth == null) {
			return;
		}
		if (ldap == null) {
			return;
		}

		auth.put("protocol", ldap.get("protocol"));
		auth.put("host", ldap.get("host"));
		auth.put("port", ldap.get("port"));
		auth.put("baseDn", ldap.get("baseDn"));
		auth.put("returnAttrs", ldap.get("returnAttrs"));
		auth.put("scope", ldap.get("scope"));
		auth.put("matchAttrs", ldap.get("matchAttrs"));
		auth.put("path", ldap.get("path"));
		auth.put("query", ldap.get("query"));
		auth.put("timeLimitInMs", ldap.get("timeLimitInMs"));

		// The principal, password, TLS and protocol settings come from the query's service
		// principal bind data only when it is present.
		Object so = ldap.get("spbibindInfo");
		if (so instanceof GUIServicePrincipalBindInfoObject) {
			Map connAttribs = ((GUIServicePrincipalBindInfoObject) so).getAttributes();

			auth.put("principal", connAttribs.get("principal"));
			auth.put("password", connAttribs.get("password"));
			auth.put("sslInfo", connAttribs.get("sslInfo"));
			auth.put("ldapVer", connAttribs.get("ldapVer"));
			auth.put("authMethod", connAttribs.get("authMethod"));
			auth.put("startTls", connAttribs.get("startTls"));
			auth.put("referral", connAttribs.get("referral"));
		}
	}

	/**
	 * Fills a combo with an empty first item and the names of the LDAP connections in the given
	 * order; a null array or component leaves the combo untouched.
	 */
	private void initAuthCombo(GUIObject[] conns, Object obj) {
		if (conns == null) {
			return;
		}

		if (obj == null) {
			return;
		}

		if ((obj != null) && (obj instanceof JComboBox)) {
			JComboBox jcb = (JComboBox) obj;
			jcb.removeAllItems();
			jcb.addItem("");

			for (int i = 0; i < conns.length; i++) {
				// Every element is cast to a connection definition object before its bean type is
				// tested.
				GUIConnectionDefObject con = (GUIConnectionDefObject) conns[i];
				// Add only ldap connections
				if (con.getBean() instanceof LdapConnectionDef) {
					LdapConnectionDef ldc = (LdapConnectionDef) con.getBean();
					jcb.addItem(ldc.getName());
				}
			}
		}
	}

	/**
	 * Same as initAuthCombo but keeps only web services connections, for the primary and alternate
	 * combos.
	 */
	private void initCombo(GUIObject[] conns, Object obj) {
		if (conns == null) {
			return;
		}

		if (obj == null) {
			return;
		}

		if ((obj != null) && (obj instanceof JComboBox)) {
			JComboBox jcb = (JComboBox) obj;
			jcb.removeAllItems();
			jcb.addItem("");

			for (int i = 0; i < conns.length; i++) {
				GUIConnectionDefObject con = (GUIConnectionDefObject) conns[i];
				// Add only web services connections
				if (con.getBean() instanceof WebServicesConnectionDef) {
					WebServicesConnectionDef wsc = (WebServicesConnectionDef) con.getBean();
					jcb.addItem(wsc.getName());
				}
			}
		}
	}

	/**
	 * Refills all connection combos from the proxy's list sorted by id. When the list is null or
	 * empty the array stays null, so every combo keeps the items it had.
	 */
	private void populateConnection() {
		Object obj = null;
		OrderedList ol = GUIProxy.getInstance().getconnectiondefList();
		GUIObject[] conns = null;

		if ((ol != null) && (ol.getObjectArray().length > 0)) {
			conns = ol.getObjectArray();
			Arrays.sort(conns, GUIObject.compareById);
		}

		// Init drop down lists if connections exist
		obj = this.panel.getComponentByName("primaryConnection");
		initCombo(conns, obj);

		obj = this.panel.getComponentByName(LOCAL_ALTCONN1);
		initCombo(conns, obj);

		obj = this.panel.getComponentByName(LOCAL_ALTCONN2);
		initCombo(conns, obj);

		obj = this.panel.getComponentByName(LOCAL_ALTCONN3);
		initCombo(conns, obj);

		obj = this.panel.getComponentByName("connection");
		initAuthCombo(conns, obj);
	}

	/**
	 * Refills the combos and then selects conName in the connection combo when it is given.
	 */
	private void populateConnection(String conName) {
		populateConnection();

		if (conName != null) {
			Object obj = null;
			obj = this.panel.getComponentByName("connection");

			if ((obj != null) && (obj instanceof JComboBox)) {
				JComboBox jcb = (JComboBox) obj;

				jcb.setSelectedItem(conName);
			}
		}
	}

	/**
	 * True when the proxy's certificate validation list holds at least one definition.
	 */
	private boolean isCVDefined() {
		OrderedList cvdList = GUIProxy.getInstance().getcvdList();

		if ((cvdList != null) && cvdList.getObjectArray().length > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Scans every certificate validation definition's query list for a query with the given name
	 * and returns true on the first match; a null or empty name, or no definitions, gives false.
	 */
	private boolean verifyCVDBind(String queryName) {
		OrderedList cvdList = GUIProxy.getInstance().getcvdList();

		if ((queryName != null) && (queryName.length() > 0)) {
			if ((cvdList != null) && cvdList.getObjectArray().length > 0) {

				GUIObject[] cvds = cvdList.getObjectArray();
				Arrays.sort(cvds, GUIObject.compareById);

				for (int i = 0; i < cvds.length; i++) {
					GUICertValidationDefObject cvd = (GUICertValidationDefObject) cvds[i];
					Map map = cvd.getAttributes();

					GUIOrderedList ldapList = (GUIOrderedList) map
							.get("ldapquerydef");
					if (ldapList instanceof GUIOrderedList) {
						for (int j = 0; j < ldapList.getChildren().size(); j++) {
							GUILdapQueryDefObject element = (GUILdapQueryDefObject) ldapList
									.getChildren().get(j);
							Object obj = element.getBean();
							if (obj instanceof LdapQueryDef) {
								LdapQueryDef q = (LdapQueryDef) obj;
								if (q.getName() != null
										&& q.getName().equals(queryName)) {
									return true;
								}
							}
						}
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Builds the "required field" error for a tag, with the tag's display label as its argument.
	 */
	private GUIException getGUIException(String tagName) {
		GUIException ex = new GUIException("msg.RequiredField",
				this.rf.getMessageString("tagName." + tagName));

		ex.setTagName(tagName);

		return ex;
	}

	/**
	 * Same, with a caller-chosen message id.
	 */
	private GUIException getGUIException(String id, String tagName) {
		GUIException ex = new GUIException(id,
				this.rf.getMessageString("tagName." + tagName));

		ex.setTagName(tagName);

		return ex;
	}

	/**
	 * Formats minutes and seconds as two-digit parts: (5, 7) gives "05:07", (0, 0) gives "00:00"
	 * and (12, 30) gives "12:30"; a negative or three-digit value is written without padding, e.g.
	 * (-3, 5) gives "-3:05".
	 */
	public String getIntervalTimeString(int mins, int sec) {
		StringBuffer sb = new StringBuffer("");

		if ((mins < 10) && (mins > 0)) {
			sb.append(0);
			sb.append(mins);
		} else if (mins == 0) {
			sb.append("00");
		} else {
			sb.append(mins);
		}

		sb.append(":");

		if ((sec < 10) && (sec > 0)) {
			sb.append(0);
			sb.append(sec);
		} else if (sec == 0) {
			sb.append("00");
		} else {
			sb.append(sec);
		}

		return sb.toString();
	}

	/**
	 * Maps the filter to a help topic; any filter not listed gets "AuthDef_LDAP", and a null
	 * filter throws on the first comparison.
	 */
	@Override
	public String getHelpId() {
		if (this.filter.equals("sshkey")) {
			return "AuthDef_CreateSSHKEY";
		}
		if (this.filter.equals("ldap")) {
			return "AuthDef_Create";
		}
		if (this.filter.equals("tam")) {
			return "AuthDef_CreateTAM";
		}
		if (this.filter.equals("gis")) {
			return "AuthDef_CreateGIS";
		}
		if (this.filter.equals("jaas")) {
			return "JAASAuth";
		}
		if (this.filter.equals("rsaa")) {
			return "RSAAuth";
		}
		if (this.filter.equals("sea")) {
			return "AuthDef_SEA";
		}
		if (this.filter.equals("auth")) {
			return "GenAuth";
		}

		return "AuthDef_LDAP";
	}
}
