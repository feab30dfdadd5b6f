/*
 * Edits one CRL source query definition, either LDAP or HTTP, inside a wizard or a properties
 * dialog. It keeps the definition in the manager's shared values map. The "querydef" key holds the
 * active object, and "ldapquerydef" and "httpquerydef" keep the other kind, so that values survive
 * a protocol switch. setValues fills the Swing components from the object's attribute map,
 * supplying default host, protocol and port, and getValues copies the components back into that
 * map and into "_"-prefixed entries. validate checks either the URL form or the field form, as
 * chosen by "_urloption". A protocol change that crosses between LDAP and HTTP swaps this panel
 * for a new one with the other filter and rebuilds the neighbouring sub panels.
 */
package com.obbenor.hadrian.client.gui.crl;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.build.WizardPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.KeyValueTableDialog;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUIHttpQueryDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapQueryDefObject;
import com.obbenor.hadrian.client.gui.data.GUIServicePrincipalBindInfoObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.common.util.AbstractValidator;
import com.obbenor.hadrian.common.util.HttpQueryDefValidator;
import com.obbenor.hadrian.common.util.LdapQueryDefValidator;
import com.obbenor.hadrian.common.util.ValidationException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;

public class CRLDefURLSubPanel extends EASubPanel implements Constants{
	/**
	 * Selects the field set: "url" is the LDAP form and "httpurl" the HTTP form, as tested in
	 * getValues and in the protocol listener.
	 */
	private String filter;

	private CRLDefURLSubPanel currentUrl;
	
	/**
	 * Default ports, written into the "port" attribute when it is empty or when the protocol
	 * changes between plain and secure.
	 */
	public static final String DEFAULT_LDAP_NONSECURE_PORT = "389";
	public static final String DEFAULT_LDAP_SECURE_PORT = "636";
	public static final String DEFAULT_HTTP_NONSECURE_PORT = "80";
	public static final String DEFAULT_HTTP_SECURE_PORT = "443";		
	/**
	 * Host written by setValues when neither the attributes nor the URL supply one.
	 */
	public static final String DEFAULT_HOST = "localhost";
	public static final String DEFAULT_LDAP_PROTOCOL = "ldap";
	public static final String DEFAULT_HTTP_PROTOCOL = "http";
	
	public CRLDefURLSubPanel(PanelManager manager) {
		this(manager, "url");
	}

	/**
	 * The filter goes to the superclass and is also kept here, because the listeners and getValues
	 * branch on it.
	 */
	public CRLDefURLSubPanel(PanelManager manager, String filter) {
		super(manager, filter);
		setFilter(filter);
		currentUrl = this;
	}
	
	/**
	 * Wires the match-attributes button and the protocol combo, looking each up by component name;
	 * neither listener is added if its component is missing or of another type.
	 */
	public void init() {
		super.init();
		// Creating an empty LDAP definition when none exists means that a new definition starts as
		// LDAP and that there is always an attribute map to work on.
		Object lo = manager.values.get("querydef");
		if (lo == null) {
			manager.values.put("querydef", lo = new GUILdapQueryDefObject(""));
		}
		Map nloAttribs = null;
		if (lo instanceof GUILdapQueryDefObject) {
			nloAttribs = ((GUILdapQueryDefObject)lo).getAttributes();
		} else if (lo instanceof GUIHttpQueryDefObject) {
			nloAttribs = ((GUIHttpQueryDefObject)lo).getAttributes();
		}
		// The button listener keeps this map, the one active when init ran, even if "querydef" is
		// later replaced.
		final Map loAttribs = nloAttribs;

		Object o = panel.getComponentByName("matchAttrsbttn");

		if (o instanceof JButton) {
			final JButton m = (JButton) o;
			m.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					KeyValueTableDialog d = new KeyValueTableDialog(manager
							.getDialog(), true) {
						public void onHelp(ActionEvent e) {
							EAGUIMainApp.getMainApp().displayHelp("MatchAttributes", e);
						}
					};

					// Only String entries with a non-empty key become table rows; other entries
					// are dropped from the dialog.
					Object datao = loAttribs.get("matchAttrs");
					if (datao instanceof java.util.List) {
						
						List tabledata = new ArrayList();
						List datal = (java.util.List) datao;
						for (int i = 0; i < datal.size(); i++) {
							Object a = datal.get(i);
							if (a instanceof String) {
								// "cn=foo" gives key "cn" and value "foo", and "cn" gives value
								// "". "a=b=c" splits at the first "=", so its value is "b=c".
								String[] pair = a.toString().split("=", 2);
								if ((pair != null) && (pair.length > 0)	
										&& (pair[0] != null && pair[0].length() > 0)) {
									String k = pair[0];
									String v = (pair.length == 2) ? pair[1] : "";
									List row = new ArrayList();
									row.add(k);
									row.add(v);
									tabledata.add(row);
								}
							}
						}
						d.setData(tabledata);
					}

					// The dialog is built as modal, and its data is read back once setVisible
					// returns.
					d.init();
					d.setResizable(false);
					d.setLocationRelativeTo(manager.getDialog());
					d.setTitle(rf.getString("matchattrs.title"));
					d.setVisible(true);
					
					// The rows are rebuilt both as newline-separated text for the text area and as
					// a list of "key=value" strings for the attribute map. For example, rows (cn,
					// foo) and (ou, bar) give the text "cn=foo\nou=bar".
					StringBuffer sb = new StringBuffer("");
					List data = d.getData();
					List attributevalue = new ArrayList();
					for (int i = 0; i < data.size(); i++) {
						List r = (List) data.get(i);
						sb.append(r.get(0));
						sb.append("=");
						sb.append(r.get(1));
						attributevalue.add(r.get(0)+"="+r.get(1));
						if (i < data.size() - 1)
							sb.append("\n");
					}
					
					Object t = panel.getComponentByName("matchAttrs");
					if (t instanceof CCScrollPane) {
						((JTextArea) ((CCScrollPane) t).getComp()).setText(sb
								.toString());
					}
					// This replaces the stored list even when the dialog had no rows to start
					// from, so an emptied table leaves an empty list.
					loAttribs.put("matchAttrs", attributevalue);
				}
			});
		}
		o = panel.getComponentByName("protocol");
		if (o instanceof JComboBox) {
			((JComboBox) o).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JComboBox jb = (JComboBox) e.getSource();
					CRLDefURLSubPanel crl = null;
					String proto = (String) jb.getSelectedItem();
					String protocol=null;
					String curProto = null;
					// Depending upon the protocol, set the default
					// port.
					
					if (proto != null && (proto.equals("ldap://") || proto.equals("ldaps://")) && filter.equals("url") ) {
						// Same-kind change on an LDAP panel: only the port is adjusted, and the
						// panel is not swapped, because crl stays null.
						GUILdapQueryDefObject lo = null;
						Object o = manager.values.get("querydef");
						if (o != null && o instanceof GUILdapQueryDefObject) {
							lo = (GUILdapQueryDefObject) o;
						}
						Map map = lo.getAttributes();
						protocol = (String) map.get("protocol");
						if (proto.equals("ldaps://") && protocol.equals("ldap"))
							map.put("port",DEFAULT_LDAP_SECURE_PORT);
						else if (proto.equals("ldap://") && protocol.equals("ldaps"))
							map.put("port", DEFAULT_LDAP_NONSECURE_PORT);
						setComponentValue("port", map);
						getComponentValue("protocol", map);
						
					}
					
					else if (proto != null && (proto.equals("http://") || proto.equals("https://")) && filter.equals("httpurl") ) {
						GUIHttpQueryDefObject lo = null;
						Object o = manager.values.get("querydef");
						if (o != null && o instanceof GUIHttpQueryDefObject) {
							lo = (GUIHttpQueryDefObject) o;
						}
						Map map = lo.getAttributes();
						protocol = (String) map.get("protocol");
						if (proto.equals("https://") && protocol.equals("http"))
							map.put("port",DEFAULT_HTTP_SECURE_PORT);
						else if (proto.equals("http://") && protocol.equals("https"))
							map.put("port", DEFAULT_HTTP_NONSECURE_PORT);
						setComponentValue("port", map);
						getComponentValue("protocol", map);
						
					}
					
					

					// Change from the LDAP panel to HTTP. The tag list is switched first so that
					// getValues and later saving use the HTTP field names.
					if (proto != null && (proto.equals("http://") || proto.equals("https://")) && !filter.equals("httpurl")) {

						addXmltags = new String[] { "_protocol", "_host", "_port", "_path", "_query", "_timeLimitInMs" };

						Object olo = manager.values.get("querydef");

						// The current definition is kept under "ldapquerydef", so switching back
						// restores the LDAP values.
						if (!(olo instanceof GUIHttpQueryDefObject)) {
							manager.values.put("ldapquerydef", manager.values
									.get("querydef"));
						}
						GUIHttpQueryDefObject lo = null;

						// A definition left by an earlier HTTP selection is reused; otherwise a
						// fresh empty one is created and remembered.
						Object o = manager.values.get("httpquerydef");

						if (o != null && o instanceof GUIHttpQueryDefObject) {
							lo = (GUIHttpQueryDefObject) o;
						} else {
							lo = new GUIHttpQueryDefObject("");
							manager.values.put("httpquerydef", lo);
						}
						manager.values.put("querydef", lo);
						Map map = lo.getAttributes();
						// The port and protocol are read before getValues runs, so they reflect
						// the HTTP definition as it was stored.
						String port = (String) map.get("port");
						curProto = (String) map.get("protocol");
						if (!(olo instanceof GUIHttpQueryDefObject)
								|| !(lo instanceof GUIHttpQueryDefObject)) {
							// This panel's filter is still "url", so getValues only copies the
							// protocol, host, port and time-limit components into the HTTP map.
							getValues(manager.values);
								if (((port != null && port.length() > 0) && (curProto == null || curProto.equals("http"))) || !proto.equals(DEFAULT_HTTP_PROTOCOL+"://")) {
									if (((port != null && port.length() > 0) && (curProto == null || curProto.equals("https"))) || !proto.equals(DEFAULT_HTTP_PROTOCOL+"s://")) 
										map.put("port", port);
									else 
										map.put("port", DEFAULT_HTTP_SECURE_PORT);
								}
								else
									map.put("port", DEFAULT_HTTP_NONSECURE_PORT);
						}
						// The replacement panel uses the HTTP filter, so its getValues reads path
						// and query.
						crl = new CRLDefURLSubPanel(manager, "httpurl");
					} else if (proto != null
							&& (proto.equals("ldap://") || proto
									.equals("ldaps://")) && !filter.equals("url")) {

						// Mirror of the HTTP branch for a change to LDAP, with the LDAP tag list
						// and the "ldapquerydef" slot.
						addXmltags = new String[] { "_protocol", "_host", "_port", "_baseDn",
								"_returnAttrs", "_scope", "_matchAttrs", "_timeLimitInMs" };

						Object olo = manager.values.get("querydef");
						if (!(olo instanceof GUILdapQueryDefObject)) {
							manager.values.put("httpquerydef", manager.values
									.get("querydef"));
						}
						GUILdapQueryDefObject lo = null;

						Object o = manager.values.get("ldapquerydef");

						if (o != null && o instanceof GUILdapQueryDefObject) {
							lo = (GUILdapQueryDefObject) o;
						} else {
							lo = new GUILdapQueryDefObject("");
							manager.values.put("ldapquerydef", lo);
						}
						manager.values.put("querydef", lo);
						Map map = lo.getAttributes();
						String port = (String) map.get("port");
						curProto = (String) map.get("protocol");
						if (!(olo instanceof GUILdapQueryDefObject)
								|| !(lo instanceof GUILdapQueryDefObject)) {
							getValues(manager.values);
								if (((port != null && port.length() > 0) && (curProto == null || curProto.equals("ldap"))) || !proto.equals(DEFAULT_LDAP_PROTOCOL+"://")) {
									if (((port != null && port.length() > 0) && (curProto == null || curProto.equals("ldaps"))) || !proto.equals(DEFAULT_LDAP_PROTOCOL+"s://")) 
										map.put("port", port);
									else 
										map.put("port", DEFAULT_LDAP_SECURE_PORT);
								}
								else
									map.put("port", DEFAULT_LDAP_NONSECURE_PORT);
						}
						crl = new CRLDefURLSubPanel(manager, "url");
					}
					// The new panel is inserted at index 3 and the one at index 2 is removed; the
					// order of these two calls matters, because removal shifts the later indexes.
					if (crl != null) {
						SubPanel confSp = null;
						manager.addSubPanel(crl, 3);
						manager.removeSubPanel(2);
						// HTTP removes the sub panel now at index 3, and LDAP inserts a connection
						// sub panel there, so the panel after it moves to index 4.
						if(proto.equals("http://")||proto.equals("https://")){
							manager.removeSubPanel(3);
							confSp = manager.getSubPanel(3);
						} else {
						manager.addSubPanel(new CRLDefConnSubPanel(manager), 3);
						confSp = manager.getSubPanel(4);
						}
						try {
							Object lo = manager.values.get("querydef");
							Map loAttribs = null;
							int[] array = null;
						
							if (lo instanceof GUILdapQueryDefObject) {
								loAttribs = ((GUILdapQueryDefObject)lo).getAttributes();
								String urlOption = (String) manager.values.get("_urloption");
								String connection = (String) loAttribs.get("connection");
								String useConDef = (String) manager.values.get("_useConDef");
								String url =  (String) loAttribs.get("url");
								// One flag per wizard sub panel for LDAP, all 0 except entries 2
								// and 3, which are set to -1 depending on "_urloption",
								// "_useConDef" and a non-empty "connection" attribute.
								array = new int[6];
								for(int i=0; i< array.length;i++)
									array[i]=0;
								if (urlOption!=null && urlOption.equals("true")) {
									if (useConDef!=null &&
											useConDef.equals("true") && connection!=null && connection.length()>0) {
										array[2] = -1;
										array[3] = -1;
									} else
										array[2] = -1;
								} else {
									if (useConDef!=null &&
											useConDef.equals("true") && connection!=null && connection.length()>0) {
										array[3] = -1;
									}
								}
							} else if (lo instanceof GUIHttpQueryDefObject) {
								// The HTTP array has one entry fewer, matching the connection sub
								// panel removed above.
								array = new int[5];
								for(int i=0; i< array.length;i++)
									array[i]=0;
								loAttribs = ((GUIHttpQueryDefObject)lo).getAttributes();
							}
							// If the confirm panel is the one found, its built view is cleared
							// with setPanel(null).
							if (confSp != null && confSp.isConfirm()) {
								confSp.setPanel(null);
							}
							// Makes the new panel current, refreshes the view and moves to index
							// 2, where the new panel now sits; exceptions from these steps are
							// swallowed, leaving the panels as rearranged.
							manager.setCurrentSubPanel(crl);
							manager.initView();
							if (manager instanceof WizardPanelManager) {
								WizardPanelManager wp = (WizardPanelManager) manager;
								wp.setSupportedPanels(array);
								wp.changeSubPanel(2);
							}
							else if (manager instanceof PropertiesPanelManager) {
								PropertiesPanelManager pm = (PropertiesPanelManager) manager;
								pm.changeSubPanel(2);
							}
						} catch (Exception ex) {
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
		this.filter = filter;
	}
	
	/**
	 * Always returns an empty string, whatever the URL.
	 */
	String getCrl(String url) {
		return "";
	}

	/**
	 * Fills the components from the active definition. Missing values get defaults, which are
	 * written back into the attribute map as well as shown.
	 */
	public void setValues(Map values) {
		Object lo = values.get("querydef");
		Map loAttribs = null;
		if (lo instanceof GUILdapQueryDefObject) {
			loAttribs = ((GUILdapQueryDefObject) lo).getAttributes();
			addXmltags = new String[] { "_protocol", "_host", "_port", "_baseDn",
					"_returnAttrs", "_scope", "_matchAttrs", "_timeLimitInMs" };
		} else if (lo instanceof GUIHttpQueryDefObject) {
			loAttribs = ((GUIHttpQueryDefObject)lo).getAttributes();
			addXmltags = new String[] { "_protocol", "_host", "_port", "_path", "_query", "_timeLimitInMs" };
		}
		// The stored list of "key=value" strings is shown one per line; entries are cast to
		// String.
		Object datao = loAttribs.get("matchAttrs");

		if ((datao != null) && (datao instanceof java.util.List)) {
			
			StringBuffer sb = new StringBuffer("");
			List data = (List) datao;
			for (int i = 0; i < data.size(); i++) {
				String r = (String) data.get(i);
				sb.append(r);
			
				if (i < data.size() - 1)
					sb.append("\n");
			}
			setComponentValue("matchAttrs", sb.toString());
		}
		// These locals are read before the URL fallback, which can fill port and host.
		String protocol = (String) loAttribs.get("protocol");
		String port = (String) loAttribs.get("port");
		String host = (String) loAttribs.get("host");
		String connection = (String)loAttribs.get("connection");
		
		//set host and port
		String url =  (String) loAttribs.get("url");
		
		// Values from the URL only fill an empty host or port. URI.getPort is -1 when the URL has
		// none, and then no port is taken from it. If parsing fails, both stay null, and the host
		// then falls back to localhost below.
		if (url != null && url.length() > 0) {
			URI juri = null;
			String uriPort = null;
			String uriHost = null;
			try {
				juri = new URI(url);
				uriPort = (juri.getPort() != -1) ? juri.getPort() + "" : null;
				uriHost = juri.getHost();
			} catch (Exception ex) {
			}

			if (port == null || port.length() <= 0) {
				port = uriPort;
				loAttribs.put("port", uriPort);
			}
			if (host == null || host.length() <= 0) {
				host = uriHost;
				loAttribs.put("host", uriHost);
			}

		}
		// end host and port

		if (host == null || host.length() <= 0)
			loAttribs.put("host", DEFAULT_HOST);
	
		// An empty protocol becomes "http" for an HTTP object and "ldap" otherwise.
		if (protocol == null || protocol.length() <= 0) {
			if(lo instanceof GUIHttpQueryDefObject) {
				protocol = DEFAULT_HTTP_PROTOCOL;
			}else{
				protocol = DEFAULT_LDAP_PROTOCOL;
			}
			loAttribs.put("protocol",protocol);
		}
		
		// Only an empty port is replaced, by protocol: ldap gives 389, ldaps 636, http 80 and
		// https 443, and any other name gives 389. For example, protocol "https" with no port
		// fails only the fourth test and gets 443. A non-empty port passes every test and is left
		// alone.
		if (port!=null && port.length() >0 ||  protocol==null || !protocol.equals(DEFAULT_LDAP_PROTOCOL) ) {
			if (port!=null && port.length() >0 ||  protocol==null || !protocol.equals(DEFAULT_LDAP_PROTOCOL+"s") ) {
				if (port!=null && port.length() >0 ||  protocol==null || !protocol.equals(DEFAULT_HTTP_PROTOCOL) ) {
					if (port!=null && port.length() >0 ||  protocol==null || !protocol.equals(DEFAULT_HTTP_PROTOCOL+"s") ) {
						if (port == null || port.length() <= 0) {
							loAttribs.put("port", DEFAULT_LDAP_NONSECURE_PORT);
						}
					} else {
						loAttribs.put("port", DEFAULT_HTTP_SECURE_PORT);
					}
				} else {
					loAttribs.put("port", DEFAULT_HTTP_NONSECURE_PORT);
				}
			} else {
				loAttribs.put("port", DEFAULT_LDAP_SECURE_PORT);
			}
		} else {
			loAttribs.put("port", DEFAULT_LDAP_NONSECURE_PORT);
		}

		setComponentValue("protocol", loAttribs);
		setComponentValue("host", loAttribs);
		setComponentValue("port", loAttribs);
		setComponentValue("baseDn", loAttribs); 
		// A named connection supplies host, port and protocol, so those three components are
		// disabled while it is set and enabled otherwise.
		if(connection!=null && connection.length()>0){
			Object o = panel.getComponentByName("host");
			if (o != null && o instanceof JComponent)
				((JComponent) o).setEnabled(false);
			o = panel.getComponentByName("port");
			if (o != null && o instanceof JComponent)
				((JComponent) o).setEnabled(false);
			o = panel.getComponentByName("protocol");
			if (o != null && o instanceof JComponent)
				((JComponent) o).setEnabled(false);
		}
		else{
		    Object o = panel.getComponentByName("host");
			if (o != null && o instanceof JComponent)
				((JComponent) o).setEnabled(true);
			o = panel.getComponentByName("port");
			if (o != null && o instanceof JComponent)
				((JComponent) o).setEnabled(true);
			o = panel.getComponentByName("protocol");
			if (o != null && o instanceof JComponent)
				((JComponent) o).setEnabled(true);
		}
		setComponentValue("path", loAttribs);
		setComponentValue("query", loAttribs);
		
	
		
		// The list of returned attributes is shown as one comma-separated string, the form
		// getValues splits again.
		Object l = loAttribs.get("returnAttrs");
		if (l!= null && l instanceof java.util.List) {
			List attrs = ((java.util.List) l);
			StringBuffer sb = new StringBuffer();
			for (int i	= 0; i < attrs.size(); i++) { 
				sb.append(attrs.get(i));
				if (i < attrs.size() - 1)
					sb.append(",");
			}
			setComponentValue("returnAttrs", sb.toString());
		}
	
		// Several scope spellings are normalised to the combo's "Base", "OneLevel" and "SubTree"
		// before display; "base" matches only in lower case, the others ignore case.
		String scope = (String) loAttribs.get("scope");
		if (scope != null && (scope.equalsIgnoreCase("baseDN")||scope.equals("base")||scope.equalsIgnoreCase("baseObject")||scope.equalsIgnoreCase("OBJECT_SCOPE"))) { 
			loAttribs.put("scope", "Base");
		}
		if (scope != null && scope.equalsIgnoreCase("oneLevel"))
			loAttribs.put("scope", "OneLevel"); 
		if (scope != null && scope.equalsIgnoreCase("subTree"))
			loAttribs.put("scope", "SubTree");
		setComponentValue("scope", loAttribs);
		
	    
		
		// A stored value without ":" is read as milliseconds and shown as mm:ss; a value already
		// containing ":" is shown as it is. A non-numeric value makes parseInt throw.
		String s = (String) loAttribs.get("timeLimitInMs");
		if (s != null && s.length() >0) {
			if ( s.indexOf(":") == -1 ) {
				// For example, "90000" gives 90 seconds, that is 1 minute and 30 seconds, shown as
				// "01:30"; any leftover milliseconds are dropped.
				int secs = Integer.parseInt(s) / 1000;
				int mins = secs / 60;
				int seconds = secs % 60;
				String time = getIntervalTimeString(mins, seconds);
				setComponentValue("timeLimitInMs", time);
			}else{
				setComponentValue("timeLimitInMs", loAttribs);
			}
		}else{
		 setComponentValue("timeLimitInMs", loAttribs);
		}
			
	 
		// The "id" value from the shared map labels the panel, with the "crl" icon.
		String labelId = (String) values.get("id");
		setIconAndLabel(labelId, "crl");
	}

	/**
	 * Copies component values into the attribute map and into "_"-prefixed entries of the given
	 * map, then applies the URL option, which may strip them again.
	 */
	public void getValues(Map values) {
		Object lo = values.get("querydef");
		Map loAttribs = null;

		if (lo instanceof GUILdapQueryDefObject) {
			loAttribs = ((GUILdapQueryDefObject) lo).getAttributes();
			addXmltags = new String[] { "_protocol", "_host", "_port", "_baseDn",
					"_returnAttrs", "_scope", "_matchAttrs", "_timeLimitInMs" };
		} else if (lo instanceof GUIHttpQueryDefObject) {
			loAttribs = ((GUIHttpQueryDefObject)lo).getAttributes();
			addXmltags = new String[] { "_protocol", "_host", "_port", "_path", "_query", "_timeLimitInMs" };
		}
		
		Object val = getComponentValue("protocol", loAttribs);
		
		values.put("_protocol", val);
		val = getComponentValue("host", loAttribs);
		
		values.put("_host", val);
		val = getComponentValue("port", loAttribs);
		
		values.put("_port", val);
		String urlOption = null;
	
		// HTTP
		if (lo instanceof GUIHttpQueryDefObject && filter.equals("httpurl")) {
			// Path and query are read only when both the object and this panel's filter are HTTP,
			// so a panel mid-switch skips them.
			val = getComponentValue("path", loAttribs);
			values.put("_path", val);
			val = getComponentValue("query", loAttribs);
			values.put("_query", val);
		}	
		// LDAP
		if (lo instanceof GUILdapQueryDefObject	&& filter.equals("url")) {
			
	
			// The LDAP fields are likewise read only when the object is LDAP and the filter is
			// "url".
			val = getComponentValue("baseDn", loAttribs);
			values.put("_baseDn", val);
			
			Object o4 = getComponentValue("returnAttrs", loAttribs);
			if (o4 != null && o4.toString().trim().length() > 0) {
				// "cn, mail" gives the list [cn, mail]. Arrays.asList returns a fixed-size list,
				// so later code cannot add to or remove from it. A blank field leaves the stored
				// list unchanged.
				String[] attrs = o4.toString().split(",");
				for (int i = 0; i < attrs.length; i++) {
					attrs[i] = attrs[i].trim();
				}
				List l = Arrays.asList(attrs);
				loAttribs.put("returnAttrs", l); 
				values.put("_returnAttrs", l); 
			}
			
			
			// Match attributes are not read from a component; they come from the map that the
			// dialog in init fills.
			values.put("_matchAttrs", loAttribs.get("matchAttrs")); 
			
			
			val = getComponentValue("scope", loAttribs);
			values.put("_scope", val);
		}
		
		val = getComponentValue("timeLimitInMs", loAttribs); 
		values.put("_timeLimitInMs", val);
		
		// The option is read from the map passed in, but setUrlOptionState clears entries from
		// manager.values.
		urlOption = (String) values.get("_urloption");
		setUrlOptionState(urlOption,loAttribs); 
	} 
	
	
	/**
	 * Copies bind settings from "_" entries of values into the service-principal bind object of
	 * ldq, if it has one of that type.
	 */
	public void getLdapConnValues(Map values, GUILdapQueryDefObject ldq) { 
		Object lo = values.get("ldapquerydef");
		Map loAttribs=null;
		if (lo != null && lo instanceof GUILdapQueryDefObject) {
			loAttribs = ((GUILdapQueryDefObject) lo)
					.getAttributes();
		}
		// "properties" and "sslInfo" have no "_" entries, so they are carried over from the bind
		// info of the stored "ldapquerydef", when it has one.
		Map sold = null;
		if (loAttribs != null) {
			GUIServicePrincipalBindInfoObject spbind = (GUIServicePrincipalBindInfoObject)loAttribs.get("spbibindInfo");
			if (spbind != null) {
				sold = spbind.getAttributes();
			}
		}
		Object so = ldq.getAttributes().get("spbibindInfo");
		if (so instanceof GUIServicePrincipalBindInfoObject ) {
			Map soAttribs = ((GUIServicePrincipalBindInfoObject)so).getAttributes();
			soAttribs.put("principal",values.get("_principal"));
			soAttribs.put("password",values.get("_password"));
			soAttribs.put("ldapVer",values.get("_ldapVer"));
			soAttribs.put("authMethod",values.get("_authMethod"));
			soAttribs.put("startTls",values.get("_startTls"));
			soAttribs.put("referral",values.get("_referral"));
			// When no earlier bind info exists, those two attributes keep whatever ldq already
			// had.
			if (sold != null) {
				soAttribs.put("properties",sold.get("properties"));
				soAttribs.put("sslInfo",sold.get("sslInfo"));
			}
		}
	}
	
	/**
	 * Makes the URL form and the field form exclusive: "true" keeps only the URL, and any other
	 * value, including null, drops the URL.
	 */
	private void setUrlOptionState(String urlOption,Map loAttribs){ 
		// The "_" entries are removed from manager.values, not from a map passed by the caller.
		if (urlOption!=null && urlOption.equals("true")) {
			loAttribs.remove("baseDn");
			loAttribs.remove("returnAttrs");
			loAttribs.remove("scope");
			loAttribs.remove("matchAttrs");
			loAttribs.remove("path");
			loAttribs.remove("query");
			manager.values.remove("_protocol");
			manager.values.remove("_host");
			manager.values.remove("_port");
			
			manager.values.remove("_scope");
			manager.values.remove("_path");
			manager.values.remove("_timeLimitInMs");
			manager.values.remove("_returnAttrs");
			manager.values.remove("_baseDn");
			manager.values.remove("_matchAttrs");
			manager.values.remove("_query");
		} else {
		
			// Only "url" is removed, so field values stay.
			loAttribs.remove("url");
			
		}
	}
	
	/**
	 * Applies the URL option first, so only the chosen form is checked, and then checks the time
	 * limit in either case.
	 */
	public void validate(Map values) throws GUIException { 
		Object lo = values.get("querydef");
		Map loAttribs=null;
		AbstractValidator av = null;
		if (lo instanceof GUILdapQueryDefObject) {
			loAttribs = ((GUILdapQueryDefObject) lo).getAttributes();
			av = new LdapQueryDefValidator();
		} else if (lo instanceof GUIHttpQueryDefObject) {
			loAttribs = ((GUIHttpQueryDefObject)lo).getAttributes();
			av = new HttpQueryDefValidator();
		}

		String urlOption = (String) values.get("_urloption");

		// Must run before the reads below, because it removes the attributes that belong to the
		// form not chosen.
		setUrlOptionState(urlOption,loAttribs);
		
		String port = (String) loAttribs.get("port");
		Validator v = new Validator(loAttribs);
		// Field form: the port is checked only when present, and LDAP also needs a base DN and
		// exactly one return attribute.
		if (values.get("_urloption")!=null && values.get("_urloption").toString().equals("false")) {
			try {
				if (port != null && port.length()>0)
					v.checkPort("port");
				LdapQueryDefValidator lv=null;
				HttpQueryDefValidator hv = null;
				if (av!=null && av instanceof LdapQueryDefValidator){
					lv = (LdapQueryDefValidator)av;
					lv.validateHost((String) loAttribs.get("host"));
					v.checkRequired("baseDn");
					lv.validateBaseDn((String) loAttribs.get("baseDn"));
					Object o = loAttribs.get("returnAttrs");
					// A missing, non-list or empty value is reported as a required field, and a
					// list of two or more gets "msg.singleAttr".
					if (!(o instanceof java.util.List) ||
							((java.util.List) o).size() == 0) {
						GUIException ex = new GUIException(
								"msg.RequiredField", rf
								.getMessageString("tagName.returnAttrs"));
						ex.setTagName("returnAttrs");
						throw ex;
					}
					if (!(((java.util.List) o).size() == 1)) {
						GUIException ex = new GUIException(
								"msg.singleAttr", rf
								.getMessageString("tagName.returnAttrs"));
						ex.setTagName("returnAttrs");
						throw ex;
					}
					lv.validateReturnAttrs((java.util.List)o);
					lv.validateMatchAttrs((java.util.List)loAttribs.get("matchAttrs"));
				}else if (av!=null && av instanceof HttpQueryDefValidator) {
					hv = (HttpQueryDefValidator)av;
					hv.validateHost((String) loAttribs.get("host"));
				}
				
			} catch (RuntimeException e) {
				// A ValidationException becomes a GUIException carrying its message id and the
				// label of the field named in it; other runtime exceptions are dropped without a
				// message.
				if (e instanceof ValidationException) {
					ValidationException ve = (ValidationException) e;
					GUIException ex = new GUIException(ve.getId(), rf.getMessageString("tagName."+ve.getFieldName()));
					throw ex;
				}
			}
		}
		else if (values.get("_urloption")!=null && values.get("_urloption").toString().equals("true")) {
			// URL form: the URL is required, and the host is validated for both kinds, with the
			// URL itself also validated for LDAP.
			v.checkRequired("url");
			try {
				LdapQueryDefValidator lv = null;
				HttpQueryDefValidator hv = null;
				if (av != null && av instanceof LdapQueryDefValidator) {
					lv = (LdapQueryDefValidator)av;
					lv.validateHost((String) loAttribs.get("host"));
					lv.validateUrl((String) loAttribs.get("url"));
				} else if (av != null && av instanceof HttpQueryDefValidator) {
					hv = (HttpQueryDefValidator)av;
					hv.validateHost((String) loAttribs.get("host"));
				}
			} catch (RuntimeException e) {
				if (e instanceof ValidationException) {
					ValidationException ve = (ValidationException) e;
					GUIException ex = new GUIException(ve.getId(), rf.getMessageString("tagName."+ve.getFieldName()));
					throw ex;
				}
			}
		}
	
		// When _urloption is neither "true" nor "false", no other check above runs, but the time
		// limit is still checked.
		String s = (String) loAttribs.get("timeLimitInMs");
		if (s != null && s.length() > 0) {
			if(s.indexOf(":") == -1){
				int secs = Integer.parseInt(s) / 1000;
				int mins = secs / 60;
				int seconds = secs % 60;
				if((seconds > 59)){
					GUIException ex = new GUIException(
							"invalid.seconds", rf.getMessageString("tagName.timeLimitInMs"));
						ex.setTagName("timeLimitInMs");
					throw ex;
				}
			}
			else{
				// For the mm:ss form, "01:75" is rejected because 75 is over 59. Only a value with
				// exactly one ":" is checked, and a seconds part containing "_" is not parsed.
				String[]t = s.split(":");
				if(t!=null && t.length == 2 && (t[1]!=null && t[1].indexOf("_")==-1)){
				   int secs = Integer.parseInt(t[1]);
				   if(secs > 59){
					GUIException ex = new GUIException(
							"invalid.seconds", rf.getMessageString("tagName.timeLimitInMs"));
					ex.setTagName("timeLimitInMs");
					throw ex;
				   }
				}
			}
		}
	}
	
	
	/**
	 * Returns the string time in minute:second format Example: string 01:30
	 * represents 1 minute then 30 seconds
	 * 
	 * @param mins
	 *            minute to be converted to string
	 * @param sec
	 *            second to be converted to string
	 * @return the returns the string time started from minute to second
	 */
	public String getIntervalTimeString(int mins, int sec) {
		// Values from 1 to 9 get a leading zero and 0 becomes "00". Larger values, such as 12, are
		// used as they are, so (0, 5) gives "00:05" and (12, 0) gives "12:00".
		StringBuffer sb = new StringBuffer("");
		if (mins < 10 && mins > 0) {
			sb.append(0);
			sb.append(mins);
		} else if (mins == 0) {
			sb.append("0"); 
			sb.append("0");
		} else {
			sb.append(mins);
		}
		sb.append(":");
		if (sec < 10 && sec > 0) {
			sb.append(0);
			sb.append(sec);
		} else if (sec == 0) {
			sb.append("0");
			sb.append("0");
		} else {
			sb.append(sec);
		}
		return sb.toString();
	}
	
	/* (non-Javadoc)
	 * @see com.obbenor.component.common.gui.build.SubPanel#getHelpId()
	 */
	public String getHelpId() {
		// Both filters return the same help id.
		if(getFilter().equals("url"))
			return "CRL_DefWizard";
		else
			return "CRL_DefWizard";
		
	}
	

	
}
