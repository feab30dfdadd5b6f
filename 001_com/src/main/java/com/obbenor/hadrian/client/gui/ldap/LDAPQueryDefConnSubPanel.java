/*
 * Edits the bind settings of an LDAP query definition. Those settings live in a
 * GUIServicePrincipalBindInfoObject stored under "spbibindInfo" in the manager's values map. init
 * makes sure that object and its SslInfo exist, then wires three listeners: the JNDI properties
 * dialog button, the startTls combo and the authMethod combo. setValues copies bind attributes
 * into the fields and decides which fields are enabled, and getValues reads the fields back and
 * mirrors each one under an underscore key. validate rejects ldaps combined with startTls and runs
 * the shared bind-info validator. It then swaps the "********" password placeholder for null and
 * leaves a flag so that later validations ignore password errors.
 */
package com.obbenor.hadrian.client.gui.ldap;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.KeyValueTableDialog;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.ServicePrincipalBindInfo;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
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
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class LDAPQueryDefConnSubPanel extends EASubPanel implements Constants {
	
	/**
	 * These are stored authMethod values; setValues disables principal and password for either
	 * one. The combo listener compares the display strings "None" and "External" instead.
	 */
	private static final String DEFAULT_AUTHMETHOD = "none";
	private static final String EXTERNAL_AUTHMETHOD = "EXTERNAL";

	public LDAPQueryDefConnSubPanel(PanelManager manager) {
		super(manager, "conn");
		// These are the underscore keys that getValues and the properties dialog write into the
		// values map.
		addXmltags = new String[]{"_principal", "_password", "_sslInfo", "_ldapVer", "_authMethod", "_startTls", "_referral", "_jndiproperties"};
	}
	
	/**
	 * When a principal exists but the password is null or empty, the password is set to eight
	 * asterisks so the field is not blank. validate later turns the asterisks back into null and
	 * flags the removal.
	 */
	private void setBindToPasswordMask(GUIServicePrincipalBindInfoObject bindInfoObj) {
		Map connAttribs = bindInfoObj.getAttributes();
		String password = (String) connAttribs.get("password");		
        String principal = (String) connAttribs.get("principal");
        if (principal != null && principal.length() > 0
            && (password == null || password.length() <= 0)) {
            connAttribs.put("password", "********");
        }			
	}

	@Override
	public void init() {
		super.init();
		
		// An empty-id bind object is created when none is present, so the casts below and in the
		// listeners find an object.
		Object bindObj = manager.values.get("spbibindInfo");
        if (bindObj == null)
        	manager.values.put("spbibindInfo", bindObj = new GUIServicePrincipalBindInfoObject(""));
        
        //ensure sslInfo is set
		Object sslObj = ((GUIServicePrincipalBindInfoObject) bindObj).getAttributes().get("sslInfo");
		// A default SslInfo gives the client-alias handling in setValues, getValues and validate
		// an object to read and write.
		if (sslObj == null) {
			((GUIServicePrincipalBindInfoObject) bindObj).getAttributes().put("sslInfo", new SslInfo());
		}        
        
		if (manager instanceof PropertiesPanelManager) {
        	setBindToPasswordMask((GUIServicePrincipalBindInfoObject) bindObj);
		}
			

		// The dialog is seeded with one [key, value] row per String key of the "properties" map;
		// if that attribute is not a Map, the dialog opens with no rows. After the modal dialog
		// closes, every returned row is rebuilt as "key=value" text and as a Properties object.
		// For example, rows [a,1] and [b,2] become "a=1\nb=2".
		Object component = panel.getComponentByName("propertiesbttn");
		if (component instanceof JButton) {
			JButton button = (JButton)component;
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object bindObj = manager.values.get("spbibindInfo");
					if (bindObj instanceof GUIServicePrincipalBindInfoObject) {
						Map connAttribs = ((GUIServicePrincipalBindInfoObject)bindObj).getAttributes();
						
						KeyValueTableDialog tableDialog = 
							new KeyValueTableDialog(manager.getDialog(), true) {
							   public void onHelp(ActionEvent e) {
									EAGUIMainApp.getMainApp().displayHelp("JNDI_Properties", e);
								}
							};
						
						Object propsObj = connAttribs.get("properties");
						if (propsObj instanceof Map) {
							List tabledata = new ArrayList();
						
							Map propsMap = (Map) propsObj;
							Iterator i = propsMap.keySet().iterator();
							while (i.hasNext()) {
								Object key = i.next();
								if (key instanceof String) {
									List row = new ArrayList();
									String value = (String)propsMap.get(key);
					                //create a key/value row
									row.add(key);
									row.add(value);
					                //add info to list of tabledata
									tabledata.add(row);
								}
							}
							//hand the rows to the dialog
							tableDialog.setData(tabledata);
						}
						
						tableDialog.init();
						tableDialog.setResizable(false);
						tableDialog.setLocationRelativeTo(manager.getDialog());
						tableDialog.setTitle(rf.getString("jndiproperties.title"));
						tableDialog.setVisible(true);
						
						//get the data and format it properly for display in the edit field on the gui
						StringBuffer sb = new StringBuffer("");
						List data = tableDialog.getData();
						Properties attributevalue = new Properties();

						for(int i=0; i < data.size(); i++) {
							List row = (List)data.get(i);
							sb.append(row.get(0)); sb.append("="); sb.append(row.get(1));
							attributevalue.put(row.get(0), row.get(1));
							// Newlines go only between rows, so the text has no trailing line
							// break.
							if (i < (data.size() - 1)) {
								//if not last row, add a newline
								sb.append("\n");
							}
						}
						Object scroll = panel.getComponentByName("properties");
						if ((scroll instanceof CCScrollPane)) {
							((JTextArea)((CCScrollPane)scroll).getComp()).setText(sb.toString());
						}
						manager.values.put("_jndiproperties", sb.toString());
						// The edited rows replace the whole properties map, so rows deleted in the
						// dialog are dropped from the bind info.
						connAttribs.put("properties", attributevalue);
					}
				}
			});
		}
		
		//startTls && clientAlias
		component = panel.getComponentByName("startTls");
		if (component instanceof JComboBox) {
			((JComboBox)component).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JComboBox jb = (JComboBox)e.getSource();
					Object comp = null;
					
					String starttls = (String)jb.getSelectedItem();
					// "Yes" enables the client alias. Any other choice disables it only when the
					// protocol is known, is not "ldaps", and the url does not start with "ldaps".
					// With a null protocol the field keeps its state.
					if (starttls != null && starttls.equals("Yes")) {
						comp = panel.getComponentByName("clientAlias");
						if (comp instanceof JTextField) {
							((JTextField)comp).setEnabled(true);
						}
					}
					else {
						comp = panel.getComponentByName("clientAlias");
						if (comp instanceof JTextField) {
							// disable only if protocol is not secure
							String protocol = (String)manager.values.get("protocol");
							String urlProto = (String)manager.values.get("url");
							boolean secureURL = ((urlProto != null) && urlProto.startsWith("ldaps"));
							if ((protocol != null) && (!protocol.equals("ldaps")) && (!secureURL))
								((JTextField)comp).setEnabled(false);
						}
					}
				}
			});
		}
		
		component = panel.getComponentByName("authMethod");	
		if (component instanceof JComboBox) {
			//enable principal and password only for auth methods that use them
			((JComboBox) component).addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                JComboBox jb = (JComboBox) e.getSource();	                				
					Object comp = null;						
                    
                    String authMethod = jb.getSelectedItem().toString();

                    // Anonymous and external binds send no principal or password, so both fields
                    // are disabled; any other method enables them.
                    if ("None".equals(authMethod) 
                    	|| "External".equals(authMethod)) {
    					comp = panel.getComponentByName("principal");						
    					if (comp != null &&	comp instanceof JTextField)	{
    						((JTextField) comp).setEnabled(false);
    					}   
    					comp = panel.getComponentByName("password");
    					if (comp != null && comp instanceof JTextField) {
    						((JTextField) comp).setEnabled(false);
    					}		                    
      				}	
                    else {
    					comp = panel.getComponentByName("principal");
    					if (comp != null && comp instanceof JTextField) {
    						((JTextField) comp).setEnabled(true);
    					}
    					comp = panel.getComponentByName("password");
    					if (comp != null && comp instanceof JTextField) {
    						((JTextField) comp).setEnabled(true);
    					}
                    }                    
	            }
	        });
		}			
	}

	@Override
	public void setValues(Map values) {
		Object bindObj = values.get("spbibindInfo");
		Object comp = null;
		
		String protocol = (String)values.get("protocol");
		String urlProto = (String)values.get("url");
		boolean secureURL = ((urlProto != null) && urlProto.startsWith("ldaps"));
		String connection = (String)values.get("connection");
		
		if (bindObj instanceof GUIServicePrincipalBindInfoObject) {
			Map connAttribs = ((GUIServicePrincipalBindInfoObject)bindObj).getAttributes();
			String starttls = (String)connAttribs.get("startTls");
			
			//enable the client alias only for a secure protocol or url
			comp = panel.getComponentByName("clientAlias");
			// The client alias is enabled for the protocols ldaps, https or ftps, for a stored
			// startTls of "true", or for an url starting with "ldaps"; otherwise it is disabled.
			// The startTls listener only recognises ldaps.
			if ((protocol != null) && ((protocol.equals("ldaps")) || (protocol.equals("https")) || (protocol.equals("ftps")) 
					|| ((starttls != null) && (starttls.equals("true"))))) {
				if (comp instanceof JTextField) {
					((JTextField)comp).setEnabled(true);
				}
			}
			else if (secureURL) {			// url could be secure
				if (comp instanceof JTextField) {
					((JTextField)comp).setEnabled(true);
				}
			}
   			else if (comp instanceof JTextField) {
				((JTextField)comp).setEnabled(false);
			}

			setComponentValue("principal", connAttribs);
			setComponentValue("password", connAttribs);
			
			// The client alias is read from the SslInfo object rather than from the attribute map,
			// and getValues writes it back there.
			Object sslObj = connAttribs.get("sslInfo");
			if (sslObj != null) {
				String clientAlias = ((SslInfo)sslObj).getClientAlias();
				setComponentValue("clientAlias", clientAlias);
			}
			setComponentValue("ldapVer", connAttribs);
			setComponentValue("authMethod", connAttribs);
			setComponentValue("startTls", connAttribs);
			setComponentValue("referral", connAttribs);
		      
            String authMethod = (String)connAttribs.get("authMethod");	
            // Only a missing, empty, "none" or "EXTERNAL" method disables the fields; nothing here
            // re-enables them for other methods.
            if (authMethod == null || authMethod.length() <= 0 || authMethod.equals(DEFAULT_AUTHMETHOD) 
            		|| authMethod.equals(EXTERNAL_AUTHMETHOD)) {
        	    comp = panel.getComponentByName("principal");
    			if (comp != null && comp instanceof JTextField) {
    				((JTextField) comp).setEnabled(false);
    			}   
    			comp = panel.getComponentByName("password");
    			if (comp != null && comp instanceof JTextField) {
    				((JTextField) comp).setEnabled(false);
    			}	                            
            }
            
			Object propsObj = connAttribs.get("properties");
			if (propsObj instanceof Map) {
				StringBuffer sb = new StringBuffer("");
				
				Map propsMap = (Map) propsObj;
				// The text uses the same "key=value" lines as the dialog, and checking hasNext
				// avoids a trailing newline.
				Iterator i = propsMap.keySet().iterator();
				while (i.hasNext()) {
					Object key = i.next();
					sb.append(key); sb.append("=");
					sb.append((String)propsMap.get(key));
					
					if (i.hasNext()) {
						sb.append("\n");
					}
				}
				
				setComponentValue("properties", sb.toString());
				values.put("_jndiproperties", sb.toString());
			}

		}
		
		//if the connection is bound, allow no changes to it via the wizard
		if ((connection != null) && (connection.length() > 0)) {
			comp = panel.getComponentByName("principal");	
			if (comp != null && comp instanceof JComponent) {
				((JComponent)comp).setEnabled(false);
			}

			comp = panel.getComponentByName("password");	
			if (comp != null && comp instanceof JComponent) {
				((JComponent)comp).setEnabled(false);
			}

			comp = panel.getComponentByName("clientAlias");	
			if (comp != null && comp instanceof JComponent) {
				((JComponent)comp).setEnabled(false);
			}
			
			// On a bound connection these four fields are locked, while ldapVer, startTls and
			// referral stay editable.
			comp = panel.getComponentByName("authMethod");	
			if (comp != null && comp instanceof JComponent) {
				((JComponent)comp).setEnabled(false);
			}			

		}

		String labelId = (String)values.get("id");
		setIconAndLabel(labelId, "ldap");

	}

	@Override
	public void getValues(Map values) {
		Object bindObj = values.get("spbibindInfo");

		if (bindObj instanceof GUIServicePrincipalBindInfoObject) {
			Map connAttribs = ((GUIServicePrincipalBindInfoObject)bindObj).getAttributes();
			// Each field read is also recorded under its underscore key in the values map.
			Object val = getComponentValue("principal", connAttribs);
			values.put("_principal", val);
			val = getComponentValue("password", connAttribs);
			values.put("_password", val);

			//pass the client alias through to sslInfo
			Object sslObj = connAttribs.get("sslInfo");
			if (sslObj != null) {
				Object clientAlias = getComponentValue("clientAlias");
				values.put("_sslInfo", clientAlias);
				// The alias is copied into SslInfo only when the field returns a String, but it is
				// mirrored under "_sslInfo" either way.
				if (clientAlias instanceof String) {
					((SslInfo)sslObj).setClientAlias(clientAlias.toString());
				}
			}
			
			val = getComponentValue("ldapVer", connAttribs);
			values.put("_ldapVer", val);
			val = getComponentValue("authMethod", connAttribs);
			values.put("_authMethod", val);
			val = getComponentValue("startTls", connAttribs);
			values.put("_startTls", val);

			val = getComponentValue("referral", connAttribs);
			values.put("_referral", val);
		}
	}

	@Override
	public void validate(Map values) throws GUIException {		
		Object bindObj = values.get("spbibindInfo");
		String protocol = (String)values.get("protocol");
		String connection = (String)values.get("connection");
		
		//if editing via properties dialog or over a bound connection,
		//apply the password mask prior to validation.
		if ((manager instanceof PropertiesPanelManager) || ((connection != null) && (connection.length() > 0))) {
			setBindToPasswordMask((GUIServicePrincipalBindInfoObject)bindObj);				
		}

		if (bindObj instanceof GUIServicePrincipalBindInfoObject) {
			Map connAttribs = ((GUIServicePrincipalBindInfoObject) bindObj).getAttributes();			
			String starttls = (String) connAttribs.get("startTls");

			// Implicit TLS (ldaps) and StartTLS exclude each other, so this combination is
			// rejected. The error is tagged "startTls" so that it refers to that field.
			if ((protocol != null) && (protocol.equals("ldaps")) && (starttls != null) && (starttls.equals("true"))) {
				throw getGUIException("msg.startldaps", "startTls");
			}
			Validator validator = new Validator(connAttribs);
			// The principal and the client alias are each checked against a 1000-character limit.
			validator.checkString("principal", (String) connAttribs.get("principal"), 1000, "");
			
			Object sslObj = connAttribs.get("sslInfo");
			if (sslObj != null) {
				String clientAlias = ((SslInfo)sslObj).getClientAlias();
				validator.checkString("sslInfo", clientAlias, 1000, "");
			}
			
			LdapQueryDefValidator queryValidator = new LdapQueryDefValidator();

			try {
				// The attributes are converted to a ServicePrincipalBindInfo bean for the shared
				// validator. A ValidationException becomes a GUIException whose text names the
				// localized field.
				queryValidator.validateBindInfo((ServicePrincipalBindInfo) GUIDataConverter.
						createBean(connAttribs, ServicePrincipalBindInfo.class));
			}
			catch(RuntimeException e) {
				if (e instanceof ValidationException) {
					ValidationException ve = (ValidationException)e;
					String fieldName = ve.getFieldName();
					
					//ignore password errors once the default mask has been removed
					String removedTag = (String)connAttribs.get("REMOVED_DEFAULT_PASSWORD_MASK");

					// A password error is skipped once an earlier validate has replaced the
					// placeholder with null, as shown by the REMOVED_DEFAULT_PASSWORD_MASK flag.
					if ((fieldName != null) && (fieldName.equals("password"))
						&& (removedTag != null) && (removedTag.length() > 0)) {
						//do nothing for ignored exception
					}
					else {
						GUIException ex = new GUIException(ve.getId(), rf.getMessageString("tagName."+
								ve.getFieldName()));
						throw ex;						
					}
				}
			}
			
			String password = (String)connAttribs.get("password");
			// This runs after the bean check, so the first validation still sees "********". After
			// that the password becomes null and the flag makes later runs skip password errors.
			if ((password != null) && (password.equals("********"))) {
				connAttribs.put("password",null);
				connAttribs.put("REMOVED_DEFAULT_PASSWORD_MASK", "REMOVED_DEFAULT_PASSWORD_MASK");
			}
		}
	}

	//formats a GUIEXCEPTION with associated tagname
	private GUIException getGUIException(String id, String tagName) {
		// The tag name is attached so the exception carries the key of the offending field along
		// with its localized label.
		GUIException ex = new GUIException(id, rf.getMessageString("tagName."+ tagName));
		ex.setTagName(tagName);
		return ex;
	}

	@Override
	public String getHelpId() {
		// The wizard's onHelp uses this id in place of its default while this page is current.
		return "LDAPConnexSet";
	}
}
