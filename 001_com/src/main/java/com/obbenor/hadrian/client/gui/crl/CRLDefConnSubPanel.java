/*
 * A Swing sub-panel that edits the bind settings of the query definition kept under "querydef" in
 * the manager's shared values map: principal, password, client SSL alias, LDAP version, auth
 * method, Start TLS, referral and JNDI properties. init makes sure that query definition holds a
 * bind-info object with an SslInfo, then attaches listeners that enable or disable fields as combo
 * selections change. setValues copies the bind-info attributes into the widgets and sets which
 * fields are enabled from the protocol, URL and Start TLS values. getValues reads widgets back and
 * mirrors them under underscore-prefixed keys. validate checks the attributes and swaps an
 * unchanged password mask for null plus a flag.
 */
package com.obbenor.hadrian.client.gui.crl;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.KeyValueTableDialog;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.ServicePrincipalBindInfo;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUILdapQueryDefObject;
import com.obbenor.hadrian.client.gui.data.GUIServicePrincipalBindInfoObject;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.common.net.SslInfo;
import com.obbenor.hadrian.common.util.LdapQueryDefValidator;
import com.obbenor.hadrian.common.util.ValidationException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CRLDefConnSubPanel extends EASubPanel implements Constants
{
	/**
	 * Stored auth-method values for which setValues disables principal and password; the listener
	 * in init instead compares the combo labels "None" and "External", which differ in case.
	 */
	private static final String DEFAULT_AUTHMETHOD = "none";
	private static final String EXTERNAL_AUTHMETHOD = "EXTERNAL";

	public CRLDefConnSubPanel(PanelManager manager)
	{
		super(manager,"conn");
		// Keys that getValues writes into the values map; "_jndiproperties" is written instead by
		// setValues and by the properties button handler.
		addXmltags = new String[]{"_principal","_password","_sslInfo","_ldapVer","_authMethod","_startTls","_referral", "_jndiproperties"};
	}


	/**
	 * Puts the eight-asterisk mask into the attribute map only when a principal is set and the
	 * password is null or empty. For example, principal "cn=a" with password null becomes password
	 * "********". validate later turns an unchanged mask back into null and flags it.
	 */
	private void setBindToPasswordMask(GUIServicePrincipalBindInfoObject so)
	{
		Map connAttribs = so.getAttributes();
		String password = (String) connAttribs.get("password");
		String principal = (String) connAttribs.get("principal");
		if (principal != null && principal.length() > 0 && (password == null || password.length() <= 0))
		{
			//put default on gui data side
			connAttribs.put("password","********");
		}
	}


	//methods for implementing Panel interface subset
	@Override
	public void init()
	{
		super.init();
		// Missing objects are created here so the listeners and the later setValues, getValues and
		// validate calls can cast and dereference querydef, spbibindInfo and sslInfo without null
		// checks.
		Object lo = manager.values.get("querydef");
		if (lo == null)
		{
			lo = new GUILdapQueryDefObject("");
			manager.values.put("querydef",lo);
		}
		if (lo instanceof GUILdapQueryDefObject)
		{
			GUIServicePrincipalBindInfoObject so = (GUIServicePrincipalBindInfoObject)((GUILdapQueryDefObject)lo).getAttributes().get("spbibindInfo");
			if (so == null)
			{
				((GUILdapQueryDefObject)lo).getAttributes().put("spbibindInfo",so = new GUIServicePrincipalBindInfoObject(""));
			}
			Object sso = so.getAttributes().get("sslInfo");
			if (sso == null)
			{
				so.getAttributes().put("sslInfo",new SslInfo());
			}

			//if properties panel, principal is not empty, password is NULL, put default
			if (manager instanceof PropertiesPanelManager)
			{
				// The mask is only added when the manager is a PropertiesPanelManager.
				setBindToPasswordMask(so);
			}
		}

		//See if SSL is set with Start TLS.
		Object o1 = panel.getComponentByName("startTls");
		// Choosing "Yes" enables the client alias. Any other choice disables it only when protocol
		// is non-null, is not "ldaps", and the URL does not start with ldaps, https or ftps. With
		// a null protocol the field keeps its current state.
		if (o1 instanceof JComboBox)
		{
			((JComboBox)o1).addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					JComboBox jb = (JComboBox)e.getSource();
					Object o = null;
					String starttls = (String)jb.getSelectedItem();
					if (starttls != null && starttls.equals("Yes"))
					{
						o = panel.getComponentByName("clientAlias");
						if (o instanceof JTextField)
						{
							((JTextField)o).setEnabled(true);
						}
					}
					else
					{
						o = panel.getComponentByName("clientAlias");
						if (o instanceof JTextField)
						{
							Object lo = manager.values.get("querydef");
							Map map = ((GUILdapQueryDefObject)lo).getAttributes();
							String protocol = (String)map.get("protocol");
							String urlProto = (String)map.get("url");
							boolean secureURL = urlProto != null && (urlProto.startsWith("ldaps") || urlProto.startsWith("https") || urlProto.startsWith("ftps"));
							if (protocol != null && !protocol.equals("ldaps") && !secureURL)
							{
								((JTextField)o).setEnabled(false);
							}
						}
					}
				}
			});
		}

		//on select auth method, enable or disable user name and password
		o1 = panel.getComponentByName("authMethod");
		if (o1 instanceof JComboBox)
		{
			((JComboBox)o1).addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					JComboBox jb = (JComboBox)e.getSource();
					// Compares the combo's display labels, not the stored values. The call throws
					// if nothing is selected, because toString is called on the selection
					// directly.
					String authMethod = jb.getSelectedItem().toString();
					if("None".equals(authMethod) || "External".equals(authMethod))
					{
						Object o = panel.getComponentByName("principal");
						if (o != null && o instanceof JTextField)
						{
							((JTextField)o).setEnabled(false);
						}
						o = panel.getComponentByName("password");
						if (o != null && o instanceof JTextField)
						{
							((JTextField)o).setEnabled(false);
						}
					}
					else
					{
						Object o = panel.getComponentByName("principal");
						if (o != null && o instanceof JTextField)
						{
							((JTextField)o).setEnabled(true);
						}
						o = panel.getComponentByName("password");
						if (o != null && o instanceof JTextField)
						{
							((JTextField)o).setEnabled(true);
						}
					}
				}
			});
		}

		//on Select props button
		o1 = panel.getComponentByName("propertiesbttn");
		// Opens a key/value table seeded with the current properties map, then after the dialog
		// rebuilds both the text area and the Properties object from whatever rows it returns.
		if (o1 instanceof JButton)
		{
			JButton m = (JButton)o1;
			m.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					Object lo = manager.values.get("querydef");
					GUIServicePrincipalBindInfoObject so = (GUIServicePrincipalBindInfoObject)((GUILdapQueryDefObject)lo).getAttributes().get("spbibindInfo");
					Map connAttribs = so.getAttributes();

					final KeyValueTableDialog d = new KeyValueTableDialog(manager.getDialog(),true)
					{
						@Override
						public void onHelp(ActionEvent e)
						{
							EAGUIMainApp.getMainApp().displayHelp("JNDI_Properties", e);
						}
					};

					//set old data
					Object datao = connAttribs.get("properties");
					// Only String keys become table rows, and the whole map is replaced after the
					// dialog, so entries with other key types are dropped on save.
					if (datao instanceof Map)
					{
						List tabledata = new ArrayList();
						Map datam = (Map)datao;
						Iterator i = datam.keySet().iterator();
						while(i.hasNext())
						{
							Object a = i.next();
							if (a instanceof String)
							{
								List row = new ArrayList();
								String val = (String)datam.get(a);
								row.add(a);
								row.add(val);
								tabledata.add(row);
							}
						}
						d.setData(tabledata);
					}

					//run dialog
					d.init();
					d.setResizable(false);
					d.setLocationRelativeTo(manager.getDialog());
					d.setTitle(rf.getString("jndiproperties.title"));
					d.setVisible(true);

					//look for new data
					StringBuffer sb = new StringBuffer("");
					List data = d.getData();
					Properties attributevalue = new Properties();
					for (int i = 0; i < data.size(); i++)
					{
						List r = (List)data.get(i);
						sb.append(r.get(0));
						sb.append("=");
						sb.append(r.get(1));
						attributevalue.put(r.get(0), r.get(1));
						if (i < data.size() - 1)
						{
							sb.append("\n");
						}
					}
					//properties textarea
					Object t = panel.getComponentByName("properties");
					// The properties field is a scroll pane wrapping a text area, so the inner
					// component is cast to JTextArea before setting the text.
					if (t instanceof CCScrollPane)
					{
						((JTextArea)((CCScrollPane)t).getComp()).setText(sb.toString());
					}
					// The same text goes to "_jndiproperties" and to the text area, matching what
					// setValues produces. The new Properties replaces the old map in the bind
					// attributes.
					manager.values.put("_jndiproperties",sb.toString());
					connAttribs.put("properties",attributevalue);
				}
			});
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setValues(Map values)
	{
		Object lo = values.get("querydef");
		if (lo instanceof GUILdapQueryDefObject)
		{
			Object so = ((GUILdapQueryDefObject)lo).getAttributes().get("spbibindInfo");
			String protocol = (String) ((GUILdapQueryDefObject)lo).getAttributes().get("protocol");
			String urlProto = (String) ((GUILdapQueryDefObject)lo).getAttributes().get("url");
			boolean secureURL = urlProto != null && (urlProto.startsWith("ldaps") || urlProto.startsWith("https") || urlProto.startsWith("ftps"));
			if (so instanceof GUIServicePrincipalBindInfoObject)
			{
				Map soAttribs = ((GUIServicePrincipalBindInfoObject)so).getAttributes();
				String starttls = (String)soAttribs.get("startTls");
				Object o = null;
				o = panel.getComponentByName("clientAlias");
				if (protocol != null && (protocol.equals("ldaps") || protocol.equals("https") || protocol.equals("ftps") || (starttls != null && starttls.equals("true"))))
				{
					if (o instanceof JTextField)
					{
						((JTextField)o).setEnabled(true);
					}
				}
				else
				{
					if (secureURL)
					{
						if (o instanceof JTextField)
						{
							((JTextField)o).setEnabled(true);
						}
					}
					else
					{
						if (o instanceof JTextField)
						{
							((JTextField)o).setEnabled(false);
						}
					}
				}
				//if no auth method or none/external, disable user name and password
				String authMethod = (String)soAttribs.get("authMethod");
				// Only disables the two fields. Nothing in this method re-enables them for other
				// methods, so that is left to the authMethod listener.
				if (authMethod == null || authMethod.length() <=0 || authMethod.equals(DEFAULT_AUTHMETHOD) || authMethod.equals(EXTERNAL_AUTHMETHOD))
				{
					o = panel.getComponentByName("principal");
					if (o != null && o instanceof JTextField)
					{
						((JTextField)o).setEnabled(false);
					}
					o = panel.getComponentByName("password");
					if (o != null && o instanceof JTextField)
					{
						((JTextField)o).setEnabled(false);
					}
				}

				//now some stuff with setComponentValue()
				setComponentValue("principal",soAttribs);
				setComponentValue("password",soAttribs);
				// The client alias lives in the SslInfo object, not directly in the attribute map,
				// so it is read out and set as a plain value.
				Object sso = soAttribs.get("sslInfo");
				if (sso != null)
				{
					String clientAlias = ((SslInfo)sso).getClientAlias();
					setComponentValue("clientAlias",clientAlias);
				}
				setComponentValue("ldapVer",soAttribs);
				setComponentValue("authMethod",soAttribs);
				setComponentValue("startTls",soAttribs);
				setComponentValue("referral",soAttribs);

				//Properties
				Object datao = soAttribs.get("properties");
				if (datao instanceof Map)
				{
					// Builds the same key=value text as the dialog handler, in the map's iteration
					// order, and records it under "_jndiproperties" so the stored and displayed
					// forms agree.
					StringBuffer sb = new StringBuffer("");
					Map datam = (Map)datao;
					Iterator i = datam.keySet().iterator();
					while(i.hasNext())
					{
						Object a = i.next();
						sb.append(a);
						sb.append("=");
						sb.append((String)datam.get(a));
						if (i.hasNext())
						{
							sb.append("\n");
						}
					}
					setComponentValue("properties",sb.toString());
					values.put("_jndiproperties",sb.toString());
				}
			}

			Map loAttribs = ((GUILdapQueryDefObject)lo).getAttributes();
			//if SSL, disable and reset the start TLS option
			Object o = panel.getComponentByName("startTls");
			if (o instanceof JComboBox)
			{
				// With protocol "ldaps" Start TLS is disabled and reset to the first entry, since
				// validate rejects ldaps combined with startTls "true".
				if (loAttribs.get("protocol")!=null && loAttribs.get("protocol").toString().equals("ldaps"))
				{
					((JComboBox)o).setEnabled(false);
					((JComboBox)o).setSelectedIndex(0);
				}
				else
				{
					((JComboBox)o).setEnabled(true);
				}
			}
		}

		//do the icon and label thing
		String labelId = (String)values.get("id");
		setIconAndLabel(labelId,"crl");
	}


	@Override
	public void getValues(Map values)
	{
		// Each widget value is copied to its underscore key from addXmltags. The properties are
		// not read here; the button handler already stores them.
		Object lo = values.get("querydef");
		if (lo instanceof GUILdapQueryDefObject)
		{
			Object so = ((GUILdapQueryDefObject)lo).getAttributes().get("spbibindInfo");
			if (so instanceof GUIServicePrincipalBindInfoObject)
			{
				Map soAttribs = ((GUIServicePrincipalBindInfoObject)so).getAttributes();
				Object val = getComponentValue("principal",soAttribs);
				values.put("_principal",val);
				val = getComponentValue("password",soAttribs);
				values.put("_password",val);
				Object sso = soAttribs.get("sslInfo");
				if (sso != null)
				{
					// "_sslInfo" receives the alias value itself, not the SslInfo. The SslInfo is
					// updated only when the value is a String.
					Object clientAlias = getComponentValue("clientAlias");
					values.put("_sslInfo",clientAlias);
					if (clientAlias != null && clientAlias instanceof String)
					{
						((SslInfo)sso).setClientAlias(clientAlias.toString());
					}
				}
				val = getComponentValue("ldapVer",soAttribs);
				values.put("_ldapVer",val);
				val = getComponentValue("authMethod",soAttribs);
				values.put("_authMethod",val);
				val = getComponentValue("startTls",soAttribs);
				values.put("_startTls",val);
				val = getComponentValue("referral",soAttribs);
				values.put("_referral",val);
			}
		}
	}

	@Override
	public void validate(Map values) throws GUIException
	{
		Object lo = values.get("querydef");
		if (lo instanceof GUILdapQueryDefObject)
		{
			Object so = ((GUILdapQueryDefObject)lo).getAttributes().get("spbibindInfo");
			String protocol = (String) ((GUILdapQueryDefObject)lo).getAttributes().get("protocol");
			if (so instanceof GUIServicePrincipalBindInfoObject)
			{
				Map connAttribs = ((GUIServicePrincipalBindInfoObject)so).getAttributes();
				String starttls = (String)connAttribs.get("startTls");
				//Error to use both SSL and start TLS
				if (protocol != null && protocol.equals("ldaps") && starttls != null && starttls.equals("true"))
				{
					throw getGUIException("msg.startldaps","startTls");
				}

				//do some simple checking on the normal attrs.
				Validator v = new Validator(connAttribs);
				// The principal is limited to 1000 characters.
				v.checkString("principal",(String)connAttribs.get("principal"),1000,"");

				Object sso = connAttribs.get("sslInfo");
				if (sso != null)
				{
					String clientAlias = ((SslInfo)sso).getClientAlias();
					v.checkString("sslInfo",clientAlias,1000,"");
				}

				//do some validations on the bean
				LdapQueryDefValidator lv = new LdapQueryDefValidator();
				try
				{
					// The attribute map is turned into a ServicePrincipalBindInfo bean for the
					// shared validator. A ValidationException becomes a GUIException whose message
					// comes from the failing field's tag name.
					lv.validateBindInfo((ServicePrincipalBindInfo)GUIDataConverter.createBean(connAttribs,ServicePrincipalBindInfo.class));
				}
				catch(RuntimeException e)
				{
					if (e instanceof ValidationException)
					{
						ValidationException ve = (ValidationException)e;
						String fieldName = ve.getFieldName();
						//If the initial password was the default pwd mask and the user left the
						//pwd mask unchanged, deal with it based on the flag being set or not
						String removedTag = (String)connAttribs.get("REMOVED_DEFAULT_PASSWORD_MASK");
						// A password error is ignored only when REMOVED_DEFAULT_PASSWORD_MASK was
						// set by an earlier pass. So on a second validate with a null password
						// after the mask was removed, the password error is not raised.
						if (fieldName == null || !fieldName.equals("password") || 
								removedTag == null || removedTag.length() <= 0)
						{
							GUIException ex = new GUIException(ve.getId(),rf.getMessageString("tagName."+ve.getFieldName()));
							throw ex;
						}
					}
				}

				//If the password is still the default mask, set it to NULL and flag it
				String password = (String)connAttribs.get("password");
				// Runs after bean validation, so the first pass still validates the mask string.
				// Only later passes see null with the flag set.
				if (password != null && password.equals("********"))
				{
					connAttribs.put("password",null);
					connAttribs.put("REMOVED_DEFAULT_PASSWORD_MASK","REMOVED_DEFAULT_PASSWORD_MASK");
				}		
			}
		}
	}

	//builds a GUIException carrying the tag name for focus
	private GUIException getGUIException(String id, String tagName)
	{
		// The tag name is also set on the exception so the panel can locate the offending field.
		GUIException ex = new GUIException(id,rf.getMessageString("tagName."+tagName));
		ex.setTagName(tagName);
		return ex;
	}

	@Override
	public String getHelpId()
	{
		return "CRLDAP_ConnexSet";
	}
}
