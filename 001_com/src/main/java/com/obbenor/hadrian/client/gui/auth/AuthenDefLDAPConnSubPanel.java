/*
 * Edits the LDAP bind settings of an authentication definition: a bind-definition object stored
 * under "ldapbinddef" inside the "authtypedef" entry of the manager's shared values map. init
 * creates these objects when missing, masks the password when editing, and wires buttons and the
 * STARTTLS combo to dialogs for advanced settings, JNDI properties and new connections. setValues
 * copies the bind attributes into widgets, and getValues copies widget values back into the
 * attribute maps and into underscore-prefixed keys of the values map. validate converts the
 * attributes into an LdapBindDef bean for validateBindDef and then removes the password mask. The
 * listeners cast the stored objects without checks, so they depend on init having created them.
 */
package com.obbenor.hadrian.client.gui.auth;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.KeyValueTableDialog;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.ConnectionDef;
import com.obbenor.hadrian.api.LdapBindDef;
import com.obbenor.hadrian.api.LdapConnectionDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.AddConnectionDefWizard;
import com.obbenor.hadrian.client.gui.build.ConnectionDefAdvancedSubPanel;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUIConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapBindDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.common.net.SslInfo;
import com.obbenor.hadrian.common.util.ValidationException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * <code>AuthenDefLDAPConnSubPanel</code> is the LDAP connection sub-panel
 * of an authentication definition.
 */
public class AuthenDefLDAPConnSubPanel extends EASubPanel implements Constants {

    /**
     * Message ids carried by ValidationException; validateBindDef and validateLength use the
     * required, disallowed and length ids.
     */
    public static final String INVALID_FIELD =
        "invalid.fieldValue";
    public static final String INVALID_BRACE_MATCH =
        "invalid.braceMatch";
    public static final String INVALID_LENGTH = "invalid.length";
    public static final String INVALID_LONE_VAL =
        "invalid.loneVal";
    public static final String INVALID_REQUIRED =
        "invalid.required";
    public static final String INVALID_DISALLOWED =
        "invalid.disallowed";
    public static final String INVALID_EMPTY_BRACES =
        "invalid.emptyBraces";

    /**
     * Placeholder texts; setValues shows DEFAULT_PASSWORD in the read-only password field when no
     * password is stored.
     */
    public static final String DEFAULT_DD_PRINCIPAL =
	"{userId}";
    public static final String DEFAULT_PASSWORD =
	"{password}";
    public static final String DEFAULT_PRINCIPAL =
	"cn={userId}";
    public static final String DEFAULT_BASEDN =
	"<base DN>";
    /**
     * setValues wraps a search attribute name in these two parts, so a bindSearchName of "uid" is
     * shown as "{attr[uid].dn}".
     */
    public static final String OPEN_ATTR = "{attr[";
    public static final String CLOSE_ATTR = "].dn}";
    /**
     * setValues applies this when authMethod is null or empty and writes it back, so
     * validateBindDef then sees "simple".
     */
    public static final String DEFAULT_AUTHMETHOD = "simple";

    /**
     * Normal Constructor
     * @param manager
     */
    public AuthenDefLDAPConnSubPanel(PanelManager manager) {
        super(manager, "conn");
        // Keys this panel writes into the values map: getValues fills the first seven, and the
        // advanced and JNDI properties dialogs fill _jndiproperties.
        addXmltags = new String[] {
	   "_principal", "_password", "_sslInfo", 
	   "_ldapVer", "_authMethod", "_startTls", "_referral", 
	   "_jndiproperties"
        };
    }

    /**
     * Gives the bind definition the eight-asterisk mask when a principal exists but no password is
     * stored, e.g. principal "cn=admin" with a null password. An empty principal or an existing
     * password leaves the map unchanged; validate later removes the mask again.
     */
    private void setBindToPasswordMask(GUILdapBindDefObject so) {
        Map connAttribs = so.getAttributes();
	String password  = 
	    (String)connAttribs.get("password");
	String principal = 
	    (String)connAttribs.get("principal");
	if (principal != null && principal.length() > 0 && 
	    (password == null || password.length() <= 0)) {
	    connAttribs.put("password", "********");
	}
    }

    /**
     * init is where the subpanel sets its own property with registered listeners.    
     */
    public void init() {    
	super.init();

	// Creates an empty auth definition when none is stored, so every later lookup of "authtypedef"
	// finds an object.
	Object lo = manager.values.get("authtypedef");
	if(lo == null) {
	    lo = new GUILdapAuthenDefObject("");
	    manager.values.put("authtypedef", lo);
	}
	if (lo != null && lo instanceof GUILdapAuthenDefObject) {
	    GUILdapBindDefObject bd = null;
	    bd = (GUILdapBindDefObject)
		((GUILdapAuthenDefObject)lo).getAttributes().get("ldapbinddef");
	    // Adds a bind definition when missing; setValues, getValues and validate read all bind
	    // fields from it.
	    if (bd == null) {
		((GUILdapAuthenDefObject)lo).getAttributes().put
		    ("ldapbinddef", bd = new GUILdapBindDefObject(""));
	    }
	    Object sso = 
	    	bd.getAttributes().get("sslInfo");
	    // An SslInfo is needed because the client alias is read from and written into it rather
	    // than held as a plain attribute.
	    if (sso == null)
		    bd.getAttributes().put("sslInfo", new SslInfo());
	    // IMPORTANT
	    // Set the bind deft values to the password mask
	    // if /editing/
	    if (manager instanceof PropertiesPanelManager) {
		// Only a PropertiesPanelManager, used when an existing definition is edited, gets the
		// mask; a new definition keeps its empty password.
		setBindToPasswordMask(bd);
	    }
	}

	// The dialog is modal, so setVisible blocks until it closes and the results are read back from
	// the map only afterwards.
	Object o1 = panel.getComponentByName("advBttn");
	if (o1 instanceof JButton) {
	    ((JButton) o1).addActionListener(new ActionListener() {
            
                public void actionPerformed(ActionEvent e) {        	
		    GUILdapBindDefObject so = null;
		    Object lo = manager.values.get("authtypedef");
		    so = (GUILdapBindDefObject)
			((GUILdapAuthenDefObject)lo).getAttributes().
			get("ldapbinddef");
		    Map connAttribs = so.getAttributes();

                    CCDialog dialog = new CCDialog
		    (com.obbenor.hadrian.client.gui.EAGUIMainApp.
		     getMainApp(), true);

                    // A manager whose name starts with "update" opens the advanced panel in update
                    // mode; any other name gives create mode.
                    String op = null;
		    if (manager.getName().startsWith("update")) {
                        op = "update";
                    } else {
                        op = "create";
                    }

		    // The advanced panel reads and writes through this map, which starts with the current
		    // bindAddress and properties.
		    HashMap map = new HashMap();
		    map.put("bindAddress", connAttribs.get("bindAddress"));
		    map.put("properties", connAttribs.get("properties"));

                    ConnectionDefAdvancedSubPanel panel = 
			new ConnectionDefAdvancedSubPanel(op, "auth", map);
                    dialog.getContentPane().add(panel, BorderLayout.CENTER);
                    dialog.setTitle(rf.getString("conn.advanced.title"));
                    dialog.pack();
                    dialog.setResizable(false);
                    dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
                    panel.setDialog(dialog);
                    dialog.setVisible(true);

		    // Whatever the panel left in the map replaces the stored values, including the
		    // _jndiproperties text.
		    manager.values.put("_jndiproperties", 
				       map.get("_jndiproperties"));
		    connAttribs.put("properties",
				    map.get("properties"));

		    connAttribs.put("bindAddress",
				    map.get("bindAddress"));

                }
	    });
	}


	/** Setup up the New Connection Button */
        o1 = panel.getComponentByName("connectionbttn");
        if (o1 instanceof JButton) {

            JButton button = (JButton)o1;

            // Opens the connection wizard preloaded with a blank LDAP connection definition,
            // stored under both "connectiondef" and "ldapcondef".
            button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        AddConnectionDefWizard w = null;

                        CCDialog dialog = new CCDialog(com.obbenor.hadrian.client.gui.EAGUIMainApp.getMainApp(), true);
			com.obbenor.hadrian.api.LdapConnectionDef
			    ldap = new com.obbenor.hadrian.api.LdapConnectionDef();

			if (ldap != null) {
			    GUIConnectionDefObject go = new GUIConnectionDefObject("");
			    HashMap map = go.getAttributes();
			    GUILdapConnectionDefObject lgo = new GUILdapConnectionDefObject(ldap, "");
			    map.put("connectiondef", lgo);
			    map.put("ldapcondef", lgo);
			    w = new AddConnectionDefWizard(dialog, map, GUIProxy.getInstance().getconnectiondefList());
			} else {
			    w = new AddConnectionDefWizard(dialog, GUIProxy.getInstance().getconnectiondefList());
			}
                        dialog.setLocationRelativeTo(com.obbenor.hadrian.client.gui.EAGUIMainApp.getMainApp());
                        // setVisible blocks until the modal wizard closes; its data then gives the
                        // new connection's name. With no data, conName stays null and the combo is
                        // only refilled.
                        dialog.setVisible(true);
                        GUIConnectionDefObject data;
                        String conName = null;
                        data = w.getData();
			if (data != null) {
			    conName = data.getAttribute("name");
			}
			populateConnection(conName);
                        
                    }
        });
        }

	/** Enable or disable the client alias when STARTTLS changes */
        o1 = panel.getComponentByName("startTls");
        if (o1 instanceof JComboBox) {

            ((JComboBox) o1).addActionListener(new ActionListener() {
		    // Choosing "Yes" enables the client alias field. Any other choice disables it unless
		    // the bind protocol is "ldaps"; a null protocol also leaves it unchanged.
		    public void actionPerformed(ActionEvent e) {
			JComboBox jb = (JComboBox)e.getSource();
			Object o = null;
			String starttls = (String)jb.getSelectedItem();
			if (starttls != null && starttls.equals("Yes")) {
			    o = panel.getComponentByName("clientAlias");
			    if (o instanceof JTextField)
				((JTextField)o).setEnabled(true);
			} else {
			    Object lo = manager.values.get("authtypedef");
			    Map map = null;
			    if (lo != null && lo instanceof GUILdapAuthenDefObject) {
				GUILdapBindDefObject bd = null;
				bd = (GUILdapBindDefObject)
				    ((GUILdapAuthenDefObject)lo).getAttributes().get("ldapbinddef");
				map = bd.getAttributes();
			    } 
			    o = panel.getComponentByName("clientAlias");
			    if (o instanceof JTextField) {
				String protocol = (String)map.get("protocol");
				if (protocol != null && !protocol.equals("ldaps"))
				    ((JTextField)o).setEnabled(false);
			    }
			}
		    }
		});
        }


	/** Setup up the JNDI Properties Button */
        o1 = panel.getComponentByName("propertiesbttn");
        if (o1 instanceof JButton) {

            JButton button = (JButton)o1;

            // Shows the bind "properties" map as two-column rows of key and value, skipping keys
            // that are not Strings, and rebuilds both text and Properties from the edited rows.
            button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {                    
			GUILdapBindDefObject so = null;
			Object lo = manager.values.get("authtypedef");
			so = (GUILdapBindDefObject)
			    ((GUILdapAuthenDefObject)lo).getAttributes().
			    get("ldapbinddef");
			Map connAttribs = so.getAttributes();

			KeyValueTableDialog d =  new KeyValueTableDialog(manager.getDialog(), true) {
				public void onHelp(ActionEvent e) {
				    EAGUIMainApp.getMainApp().displayHelp("AUTH_JNDI_Properties", e);
				}
			    };

			Object datao = connAttribs.get("properties");
			if (datao instanceof java.util.Map) {
			    java.util.List tabledata = new ArrayList();

			    java.util.Map datam = (java.util.Map)datao;
			    java.util.Iterator i = datam.keySet().iterator();
			    
			    while(i.hasNext()) {
				Object key = i.next();
				if (key instanceof String) {
				    java.util.List row = new ArrayList();
				    String val = (String)datam.get(key);
				    row.add(key);
				    row.add(val);
				    tabledata.add(row);
				}
			    }
			    d.setData(tabledata);
			}
			d.init();

			d.setResizable(false);
			d.setLocationRelativeTo(manager.getDialog());

			d.setTitle(rf.getString("jndiproperties.title"));

			d.setVisible(true);


			StringBuffer sb = new StringBuffer("");
			java.util.List data = d.getData();
			java.util.Properties attributevalue = new java.util.Properties();

			// Each row becomes "key=value", e.g. rows [a,1] and [b,2] give "a=1\nb=2"; the check
			// below puts a newline only between rows, never after the last.
			for (int i = 0 ; i < data.size(); i++) {
			    java.util.List r = (java.util.List)data.get(i);
			    sb.append(r.get(0)).append("=");
			    sb.append(r.get(1));
			    attributevalue.put(r.get(0), r.get(1));
			    if (i < data.size() - 1) {
				sb.append("\n");
			    }
			}

			Object t = panel.getComponentByName("properties");
			if (t instanceof CCScrollPane) {
			    ((JTextArea)((CCScrollPane)t).getComp()).setText(sb.toString());
			} 
			// The same edits are stored twice: as text under _jndiproperties and as a Properties
			// object in the bind attributes.
			manager.values.put("_jndiproperties", sb.toString());
			connAttribs.put("properties", attributevalue);
		    }
		});
        }
    }

	
    /**
     * setValues is where the subpanel extracts data from the parent manager and
     * sets the GCComponents in the UI.  It should call the setComponentValue
     * method for each.
     */
    public void setValues(Map values) {
	GUILdapBindDefObject so = null;
	Map soAttribs = null;
	Map loAttribs = null;

	Object lo = manager.values.get("authtypedef");
	if (lo != null && lo instanceof GUILdapAuthenDefObject) {
	    loAttribs = ((GUILdapAuthenDefObject)lo).getAttributes();
	    so = (GUILdapBindDefObject)
		((GUILdapAuthenDefObject)lo).getAttributes().get("ldapbinddef");
	    // The combo is refilled before the stored connection name is selected in it, so that name
	    // can be found among its items.
	    populateConnection();
	    loAttribs.get("connection");
	    setComponentValue("connection", loAttribs);
	}
	if (so != null && so instanceof GUILdapBindDefObject) {
	    soAttribs = so.getAttributes();

	    // -- enable the client alias for secure protocols
	    String protocol = (String)soAttribs.get("protocol");
	    String starttls = (String)soAttribs.get("startTls");
	    Object o = null;
	    // The client alias is enabled for the protocols ldaps, https and ftps, or for any non-null
	    // protocol with startTls "true"; a null protocol always disables it.
	    if (protocol != null && 
		(protocol.equals("ldaps") || 
		 protocol.equals("https") || 
		 protocol.equals("ftps") ||
		 (starttls != null && starttls.equals("true")))) {
		o = panel.getComponentByName("clientAlias");
		if (o instanceof JTextField)
		    ((JTextField)o).setEnabled(true);
	    } else {
		o = panel.getComponentByName("clientAlias");
		if (o instanceof JTextField)
		    ((JTextField)o).setEnabled(false);

	    }

	    String password = (String)soAttribs.get("password");
	    String principal = (String)soAttribs.get("principal");
	    String basedn = (String)soAttribs.get("baseDn");
	    String bindType = (String) loAttribs.get("bindType");
            String searchName = (String) loAttribs.get("bindSearchName");

	    setComponentValue("principal", soAttribs);
            // The principal field is read-only; for a "search" bind type its text is replaced by
            // the attribute form built from OPEN_ATTR and CLOSE_ATTR.
            o = panel.getComponentByName("principal");
	    if (o != null && o instanceof JTextField) {
		((JTextField)o).setEnabled(false);
                 if (bindType != null && bindType.equals("search")) {
                    String ss = OPEN_ATTR+searchName+CLOSE_ATTR;
                    ((JTextField)o).setText(ss);
                   }
	     }

	    // An empty password is shown as "{password}"; a masked password shows the asterisks.
	    if (password == null || password.length() <= 0)
		password = DEFAULT_PASSWORD; 
	    o = panel.getComponentByName("password");
	    if (o != null && o instanceof JTextField) {
		((JTextField)o).setEnabled(false);
		((JTextField)o).setText(password);
	    }
	     
	    Object sso = soAttribs.get("sslInfo");
	    if (sso != null) {
		String clientAlias = ((SslInfo)sso).getClientAlias();
		setComponentValue("clientAlias", clientAlias);
	    }
	    
	    setComponentValue("ldapVer", soAttribs);

	    String authMethod = (String)soAttribs.get("authMethod");
	    if (authMethod == null || authMethod.length() <= 0)
		authMethod = DEFAULT_AUTHMETHOD;
	    soAttribs.put("authMethod", authMethod);
	    setComponentValue("authMethod", soAttribs);	    

	    setComponentValue("startTls", soAttribs);
	    setComponentValue("referral", soAttribs);
	    
	    // Renders the properties map in the same "key=value" lines as the properties dialog, with
	    // newlines only between entries.
	    Object datao = soAttribs.get("properties");
	    if (datao instanceof java.util.Map) {
		StringBuffer sb = new StringBuffer("");
		java.util.Map datam = (java.util.Map)datao;
		java.util.Iterator i = datam.keySet().iterator();
		    
		while(i.hasNext()) {
			Object key = i.next();
			
			sb.append(key).append("=");
			sb.append((String)datam.get(key));
			if (i.hasNext())
			    sb.append("\n");
		}
		setComponentValue("properties", sb.toString());
		values.put("_jndiproperties", sb.toString());
	    }
	}

	// With protocol "ldaps" the STARTTLS combo is locked to its first item, matching the check in
	// validate that rejects ldaps with startTls "true".
	Object ocb = panel.getComponentByName("startTls");
	if (ocb instanceof JComboBox) {
	    if (soAttribs.get("protocol") != null && soAttribs.get("protocol").toString().equals("ldaps") ) {
		((JComboBox) ocb).setEnabled(false);
		((JComboBox) ocb).setSelectedIndex(0);
	    } else {
		((JComboBox) ocb).setEnabled(true);
	    }
	}
	String labelId = (String) values.get("id");
	setIconAndLabel(labelId, "auth");

    }
	
	
    /**
     * getValues is where the subpanel extracts data from the UI and sets the  
     * data back into the panel manager's Map.  It should call getComponentValue
     * for each.
     * The getComponentValue method automatically checks for validation errors,
     * so there is no need to check for them here.
     */
    public void getValues(Map values) {
	GUILdapBindDefObject so = null;
	Map soAttribs = null;
	Map loAttribs = null;

	Object lo = manager.values.get("authtypedef");
	if (lo != null && lo instanceof GUILdapAuthenDefObject) {
	    so = (GUILdapBindDefObject)
		((GUILdapAuthenDefObject)lo).getAttributes().get("ldapbinddef");
	    loAttribs = ((GUILdapAuthenDefObject)lo).getAttributes();
	    // The connection name goes into the auth definition's attributes and, unprefixed, into the
	    // values map.
	    Object val = getComponentValue("connection", loAttribs);
	    values.put("connection", val);

	}

	if (so instanceof GUILdapBindDefObject) {
	    soAttribs = so.getAttributes();

	    Object val = getComponentValue("principal", soAttribs);
	    values.put("_principal", val);
	    val = getComponentValue("password", soAttribs);
	    values.put("_password", val);
	    
	    // The client alias is copied into the SslInfo only when the field returns a String, so
	    // other values leave the stored alias unchanged.
	    Object sso = soAttribs.get("sslInfo");
	    if (sso != null) {
		Object clientAlias = getComponentValue("clientAlias"); 
		values.put("_sslInfo", clientAlias);
		if (clientAlias != null && clientAlias instanceof String)
		    ((SslInfo)sso).setClientAlias(clientAlias.toString());
	    }
		
	    val = getComponentValue("ldapVer", soAttribs);
	    values.put("_ldapVer", val);

	    val = getComponentValue("authMethod", soAttribs);
	    values.put("_authMethod", val);

	    val = getComponentValue("startTls", soAttribs);
	    values.put("_startTls", val);

	    val = getComponentValue("referral", soAttribs);
	    values.put("_referral", val);
	}

    }


    /*
     * validate is to validate the ui values.  
     */
    public void validate(Map values) throws GUIException {

	GUILdapBindDefObject so = null;
	Map soAttribs = null;

	Object lo = manager.values.get("authtypedef");
	if (lo != null && lo instanceof GUILdapAuthenDefObject) {
	    so = (GUILdapBindDefObject)
		((GUILdapAuthenDefObject)lo).getAttributes().get("ldapbinddef");
	}

	if (so instanceof GUILdapBindDefObject) {
	    Map connAttribs = so.getAttributes();

	    String starttls = (String)connAttribs.get("startTls");
	    String protocol = (String)connAttribs.get("protocol");
	    // STARTTLS on top of an ldaps connection is rejected first, tagged to the startTls field.
	    if (protocol != null && 
		protocol.equals("ldaps") && 
		starttls != null && starttls.equals("true"))
		throw getGUIException("msg.startldaps", "startTls");

	    Validator v = new Validator(connAttribs);
	    v.checkString("principal", (String)connAttribs.get("principal"), 1000, "");

	    Object sso = connAttribs.get("sslInfo");
	    if (sso != null) {
		String clientAlias = ((SslInfo)sso).getClientAlias();
		v.checkString("sslInfo", clientAlias, 1000, "");
	    }
	    // ValidationExceptions from the bean check become GUIExceptions that carry the field's
	    // localized tag name. A password error is dropped once REMOVED_DEFAULT_PASSWORD_MASK has
	    // been set.
	    try {
		validateBindDef((LdapBindDef)
				GUIDataConverter.createBean(connAttribs, 
							    LdapBindDef.class));
	    } catch (RuntimeException e) {
		if (e instanceof ValidationException) {
		    ValidationException ve = (ValidationException) e;
		    String fieldName = ve.getFieldName();
		    String removedTag = 
			(String)connAttribs.get("REMOVED_DEFAULT_PASSWORD_MASK");
		    if (fieldName == null || 
			(!fieldName.equals("password")) ||
			(removedTag == null || removedTag.length() <= 0)) {
			GUIException ex = 
			    new GUIException(ve.getId(),
					     rf.getMessageString
					     ("tagName." + ve.getFieldName()));
			throw ex;
		    }
		}
	    }
	    // Clear the old mask
	    String password = (String)connAttribs.get("password");
	    if (password != null && password.equals("********")) {
		connAttribs.put("password", null);
		connAttribs.put("REMOVED_DEFAULT_PASSWORD_MASK", 
				"REMOVED_DEFAULT_PASSWORD_MASK");
	    }
	}
    }

    /**
     * Requires a non-null authMethod, which setValues ensures by writing the default. "none" and
     * "EXTERNAL" forbid a principal and a password other than the mask; any other method requires
     * both, at most 1000 characters each. For example "simple" with principal "cn=a" and password
     * "  " fails as required, since blank text counts as empty.
     */
    public void validateBindDef (LdapBindDef bindDef) {
	String authMethod = bindDef.getAuthMethod();
    	String principal  = bindDef.getPrincipal();
    	String password   = bindDef.getPassword();

    	if (authMethod.equals("none") ||
    			authMethod.equals("EXTERNAL")) {
	    if (principal != null && !principal.trim().equals("")) 
	    	throw new ValidationException("principal", INVALID_DISALLOWED,
                	    "Principal" + ": not allowed for current Authentication method");
	    if (password != null && !password.trim().equals("") &&
		!password.equals("********")) 
	    	throw new ValidationException("password", INVALID_DISALLOWED,
                	    "Password" + ": not allowed for current Authentication method");
	    
    	} else {
	    if (principal == null || principal.trim().equals("")) 
        	throw new ValidationException("principal", INVALID_REQUIRED,
                	    "Principal" + ": required for current Authentication method");
	    if (password == null || password.trim().equals("")) 
    			throw new ValidationException("password", INVALID_REQUIRED,
                	    "Password" + ": required for current Authentication method");
	    validateLength("principal", principal);
	    validateLength("password", password);
	}
    }

    /**
     * Refills the combo, then selects conName when it is not null; a name missing from the LDAP
     * list is passed to setSelectedItem unchecked.
     */
    private void populateConnection(String conName) {
	populateConnection();
	if (conName != null) {
	    // select name in combo box
	    Object o = null;
	    o = panel.getComponentByName("connection"); 
	    if (o != null && o instanceof JComboBox) {
		JComboBox jcb = (JComboBox)o;
		jcb.setSelectedItem(conName);
	    }
	}
    }

    /**
     * Rebuilds the connection combo from scratch: an empty first item allows no selection,
     * followed by the names of the LDAP connection definitions sorted by id. Definitions of other
     * kinds are left out.
     */
    private void populateConnection() {
	Object o = null;
	o = panel.getComponentByName("connection"); 
	if (o != null && o instanceof JComboBox) {
	    JComboBox jcb = (JComboBox)o;
	    jcb.removeAllItems();
            jcb.addItem("");


	    OrderedList ol = GUIProxy.getInstance().getconnectiondefList();
	    if (ol != null && ol.getObjectArray().length > 0) {
		GUIObject[] conns = ol.getObjectArray();
		Arrays.sort(conns, GUIObject.compareById);
		for (int i = 0; i < conns.length; i++) {
		    GUIConnectionDefObject con = 
			(GUIConnectionDefObject)conns[i];
		    ConnectionDef cd = (ConnectionDef)con.getBean();
		    if (cd instanceof LdapConnectionDef)
			jcb.addItem(cd.getName());
		}
	    } 
	}
    }

    /**
     * A value of exactly 1000 characters passes and 1001 fails; callers pass non-null values,
     * having already rejected empty ones.
     */
    void validateLength(String field, String value) {
	if (value.length() > 1000) 
	    throw new ValidationException(field, INVALID_LENGTH,
                field + " cannot be longer than 1000 characters");
    }



    /**
     * Unlike the conversion in validate, this also records the tag name on the exception, naming
     * the field it concerns.
     */
    private GUIException getGUIException(String id, String tagName) {
        com.obbenor.component.common.gui.data.GUIException ex = 
	    new com.obbenor.component.common.gui.data.GUIException(id, 
								 rf.getMessageString("tagName." + tagName));
        ex.setTagName(tagName);
        return ex;
    }

    /**
     * gets the id used for help 
     *
     */
    public String getHelpId() {
        return "AuthDef_LDAPConnex";
    }
    
}
