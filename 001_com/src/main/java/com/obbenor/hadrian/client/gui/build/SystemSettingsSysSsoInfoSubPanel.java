/*
 * Drives a system-settings sub panel that edits the SSO token settings: token manager, token
 * lifetime, class name, signing key alias, identity provider name and extra properties. All of
 * these are kept in the shared attribs map. setValues copies attribs into the components,
 * converting the lifetime from milliseconds to minutes. getValues and validate read the components
 * back into attribs as milliseconds, and doSave turns attribs into a SysSsoInfoDef and pushes it
 * through a progress-bar task. init wires the radio buttons that enable or clear the alias and
 * provider fields, the key/value properties dialog, and the token manager combo. Changing the
 * combo can rebuild the whole set of six sub panels with a new instance of this class under
 * another filter.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.build.WizardPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.KeyValueTableDialog;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.SysSsoInfoDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.proxy.IGUIAgent;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * sub panel for System Settings SSO token configuration.
 */
public class SystemSettingsSysSsoInfoSubPanel extends SubPanel implements Constants {
    
    /**
     * Filter for this instance; after setFilter it is never null or empty. The combo handler
     * compares it with "ssoToken" and "custToken" to decide whether a token manager change needs
     * the panels rebuilt.
     */
    private String filter;	
    
    protected GUIProxy gp = GUIProxy.getInstance();
    /**
     * Shared attribute map read and written by every method here. It holds the component values
     * and the "_certOption"/"_nameOption" flags, and a "readOnly" marker while the panels are
     * being rebuilt; tokenLifetime is held in milliseconds except during setValues and the range
     * check.
     */
    protected Map attribs = new HashMap();
    /**
     * Definition last loaded or saved; doSave compares the freshly built bean against it to skip
     * unchanged saves.
     */
    protected SysSsoInfoDef sysSsoInfoDef;
    /**
     * Component names of the two radio pairs: certAlias/auto controls the signingKeyAlias field,
     * and namedProvider/autoProvider controls identityProviderName.
     */
    public static final String CERTALIASOPTION      = "certAliasOption";
    public static final String AUTOOPTION           = "autoOption";
    public static final String NAMEDPROVIDEROPTION  = "namedProviderOption";
    public static final String AUTOPROVIDEROPTION   = "autoProviderOption";
    
    /**
     * Combo values that select the SAML token manager branch or the custom class branch in the
     * combo handler and in validate.
     */
    private static final String DEFAULT_TOKEN_MANAGER = "SEAS-SAML";
    private static final String CUSTOM_TOKEN_MANAGER = "Custom";

    private SystemSettingsSysSsoInfoSubPanel currentGen;
    

    /**
     * Creates a new instance of SystemSettingsSysSsoInfoSubPanel
     */
    public SystemSettingsSysSsoInfoSubPanel(PanelManager manager, Map attribs) {
        // Defaults the filter to "ssoToken", which the combo handler treats as the SEAS-SAML
        // layout.
        this(manager, attribs, "ssoToken");
    }
    
    public SystemSettingsSysSsoInfoSubPanel(PanelManager manager, Map attribs, String filter) {
 	   // The superclass receives the filter as passed, so a null or empty filter reaches it
 	   // unchanged, while the field gets the SEAS-SAML default from setFilter.
 	   super(manager, filter);
 	   setFilter(filter);
       	   currentGen = this;
       	   this.attribs = attribs;
           // May be null when attribs has no "sysSsoInfo" entry; doSave then always saves.
           sysSsoInfoDef = (SysSsoInfoDef) attribs.get("sysSsoInfo");
           enableFieldHelp = false;
    }
    
	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		// A null or empty filter becomes "SEAS-SAML"; any other value is stored as given.
		if(filter==null || filter.length()<=0) {
			filter = DEFAULT_TOKEN_MANAGER;
		}
		
		this.filter = filter;
	}

    /**
     * Initializer for sub panel.
     */
    public void init() {
        // Must run before the lookups below, because every listener is attached to a component
        // found by name in the panel built here; a component that is missing or of another type
        // simply gets no listener.
        super.init();
        
        Object o = panel.getComponentByName("propertiesbttn");
        if (o instanceof JButton) {
            JButton button = (JButton)o;
            button.addActionListener(new ActionListener() {
                
                public void actionPerformed(ActionEvent e) {
                    KeyValueTableDialog dialog = new KeyValueTableDialog(manager.getDialog(), true) {
                        
                        public void onHelp(ActionEvent e) {
                            EAGUIMainApp.getMainApp().displayHelp("SSOProperties", e);
                        }
                        
                    };
                    // Seeds the dialog table from the current "properties" map as two-column rows
                    // [key, value]; if there is no map, the dialog starts without data.
                    Object datao = attribs.get("properties");
                    if (datao instanceof Map) {
                        List tabledata = new ArrayList();
                        Map datam = (Map)datao;
                        for (Iterator keys = datam.keySet().iterator(); keys.hasNext();) {
                            Object key = keys.next();
                            // Only String keys become rows; values are cast to String, so a
                            // non-String value under a String key would fail here.
                            if (key instanceof String) {
                                List row = new ArrayList();
                                String val = (String)datam.get(key);
                                row.add(key);
                                row.add(val);
                                tabledata.add(row);
                            }
                        }
                        dialog.setData(tabledata);
                    }
                    dialog.init();
                    dialog.setResizable(false);
                    dialog.setLocationRelativeTo(manager.getDialog());
                    dialog.setTitle(rf.getString("ssoproperties.title"));
                    dialog.setVisible(true);
                    
                    // Whatever rows the dialog holds after it closes become the new properties,
                    // replacing the old map entirely, so deleting every row leaves an empty
                    // Properties object.
                    StringBuffer sb = new StringBuffer("");
                    List data = dialog.getData();
                    Properties attributevalue = new Properties();
                    for (int i = 0; i < data.size(); i++) {
                        List r = (List)data.get(i);
                        sb.append(r.get(0));
                        sb.append("=");
                        sb.append(r.get(1));
                        attributevalue.put(r.get(0), r.get(1));
                        // Rows are joined with "\n" and no trailing newline, e.g. rows [a,1] and
                        // [b,2] give "a=1\nb=2".
                        if (i < data.size()-1) {
                            sb.append("\n");
                        }
                    }
                    
                    // The same text is shown in the read-only view, stored as "_jndiproperties" in
                    // the manager values, and the parsed pairs go back into attribs as a
                    // Properties object for doSave.
                    Object t = panel.getComponentByName("properties");
                    if (t instanceof CCScrollPane) {                            
                        ((JTextArea)((CCScrollPane)t).getComp()).setText(sb.toString());
                    }
                    manager.values.put("_jndiproperties", sb.toString());
                    attribs.put("properties", attributevalue);
                }
                
            });
        }
        
        // Selecting the cert alias option enables the signingKeyAlias field; its text is kept as
        // it is.
        o = panel.getComponentByName(CERTALIASOPTION);
        if (o != null && o instanceof JRadioButton) {
            JRadioButton jrb = (JRadioButton)o;
            jrb.addActionListener(new ActionListener() {
                
                public void actionPerformed(ActionEvent e) {
                    JRadioButton jrb = (JRadioButton)e.getSource();
                    boolean set = false;
                    if (jrb.isSelected()) {
                        set = true;
                    } else {
                        set = false;
                    }
                    Object textField = panel.getComponentByName("signingKeyAlias");
                    if (textField instanceof JTextField) {
                        ((JComponent)textField).setEnabled(set);
                    }
                }
                
            });
        }
        
        // Selecting the automatic option clears signingKeyAlias and disables it, so getValues
        // never picks up a stale alias.
        o = panel.getComponentByName(AUTOOPTION);
        if (o != null && o instanceof JRadioButton) {
            JRadioButton jrb = (JRadioButton)o;
            jrb.addActionListener(new ActionListener() {
                
                public void actionPerformed(ActionEvent e) {
                    JRadioButton jrb = (JRadioButton)e.getSource();
                    boolean set = false;
                    if (jrb.isSelected()) {
                        set = true;
                    } else {
                        set = false;
                    }
                    Object textField = panel.getComponentByName("signingKeyAlias");
                    if (textField instanceof JTextField) {
                        if (set) {
                            ((JTextField)textField).setText("");
                        }
                        ((JComponent)textField).setEnabled(!set);
                    }
                }
                
            });
        }
        
        // Same enable logic as the cert alias pair, applied to the identityProviderName field.
        o = panel.getComponentByName(NAMEDPROVIDEROPTION);
        if (o != null && o instanceof JRadioButton) {
            JRadioButton jrb = (JRadioButton)o;
            jrb.addActionListener(new ActionListener() {
                
                public void actionPerformed(ActionEvent e) {
                    JRadioButton jrb = (JRadioButton)e.getSource();
                    boolean set = false;
                    if (jrb.isSelected()) {
                        set = true;
                    } else {
                        set = false;
                    }
                    Object textField = panel.getComponentByName("identityProviderName");
                    if (textField instanceof JTextField) {
                        ((JComponent)textField).setEnabled(set);
                    }
                }
                
            });
        }
        
        // Selecting the automatic provider clears and disables identityProviderName, mirroring the
        // automatic signing option.
        o = panel.getComponentByName(AUTOPROVIDEROPTION);
        if (o != null && o instanceof JRadioButton) {
            JRadioButton jrb = (JRadioButton)o;
            jrb.addActionListener(new ActionListener() {
                
                public void actionPerformed(ActionEvent e) {
                    JRadioButton jrb = (JRadioButton)e.getSource();
                    boolean set = false;
                    if (jrb.isSelected()) {
                        set = true;
                    } else {
                        set = false;
                    }
                    Object textField = panel.getComponentByName("identityProviderName");
                    if (textField instanceof JTextField) {
                        if (set) {
                            ((JTextField)textField).setText("");
                        }
                        ((JComponent)textField).setEnabled(!set);
                    }
                }
                
            });
        }
        
        //token manager selection rebuilds the sub panels for the chosen manager
        o = panel.getComponentByName("tokenManager");
        if (o != null && o instanceof JComboBox) {
            JComboBox jcb = (JComboBox)o;
            jcb.addActionListener(new ActionListener() {
                
                public void actionPerformed(ActionEvent e) {
                    JComboBox jcb = (JComboBox)e.getSource();
                    SystemSettingsSysSsoInfoSubPanel ssoPanel = null;
                    Object o = null;
                    String curTKmanager = null;
                    
                    // The selected item is cast to String, so the combo is expected to hold only
                    // String entries.
                    String tkmanager = (String)jcb.getSelectedItem();
                    
                    SubPanel[] panels = null;
                    
                    // Stores the new selection into attribs first, so the getValues call below
                    // saves it together with the other fields.
                    getComponentValue("tokenManager", attribs);
                    
                    // Rebuilding only happens when the chosen manager differs from the one this
                    // instance's filter stands for, e.g. choosing SEAS-SAML on a "custToken"
                    // panel; choosing the current manager, or any other value, leaves panels null
                    // and nothing changes.
                    if (tkmanager != null && tkmanager.equals(DEFAULT_TOKEN_MANAGER) && !filter.equals("ssoToken")) {
                    	getValues(attribs);
                        panels = new SubPanel[6];
                        
                        // The first five attribute maps in the manager's "attrList" are marked
                        // readOnly so the fresh panels' getValues and validate return early; for
                        // this class the marker is cleared again at the end of setValues.
                        List attrList = (List)manager.values.get("attrList");
                        
                        ((Map)attrList.get(0)).put("readOnly", "true");
                        ((Map)attrList.get(1)).put("readOnly", "true");
                        ((Map)attrList.get(2)).put("readOnly", "true");
                        ((Map)attrList.get(3)).put("readOnly", "true");
                        ((Map)attrList.get(4)).put("readOnly", "true");

                        panels[0] = new SystemSettingAcceptorsSubPanel(manager, (Map)attrList.get(0));
                        panels[1] = new SystemSettingsSSLSubPanel(manager, (Map)attrList.get(1));
                        panels[2] = new SystemSettingsTrustedCertSubPanel(manager, (Map)attrList.get(2));
                        panels[3] = new SystemSettingsGlobalsSubPanel(manager, (Map)attrList.get(3));

                        // Index 4 always holds the replacement SSO panel, with the filter that
                        // matches the chosen manager, and attrList entry 4 is its attribs.
                        ssoPanel = new SystemSettingsSysSsoInfoSubPanel(manager, (Map)attrList.get(4), "ssoToken" );
                        panels[4] = ssoPanel;
                        // The connection panel is recreated without an attribute map, unlike the
                        // other five.
                        panels[5] = new ConnectionDefSubPanel(manager);


                    } else if (tkmanager != null && tkmanager.equals(CUSTOM_TOKEN_MANAGER) && !filter.equals("custToken")) {
                    	getValues(attribs);
                        panels = new SubPanel[6];
                        
                        List attrList = (List)manager.values.get("attrList");
                        
                        ((Map)attrList.get(0)).put("readOnly", "true");
                        ((Map)attrList.get(1)).put("readOnly", "true");
                        ((Map)attrList.get(2)).put("readOnly", "true");
                        ((Map)attrList.get(3)).put("readOnly", "true");
                        ((Map)attrList.get(4)).put("readOnly", "true");

                        panels[0] = new SystemSettingAcceptorsSubPanel(manager, (Map)attrList.get(0));
                        panels[1] = new SystemSettingsSSLSubPanel(manager, (Map)attrList.get(1));
                        panels[2] = new SystemSettingsTrustedCertSubPanel(manager, (Map)attrList.get(2));
                        panels[3] = new SystemSettingsGlobalsSubPanel(manager, (Map)attrList.get(3));

                        ssoPanel = new SystemSettingsSysSsoInfoSubPanel(manager, (Map)attrList.get(4), "custToken");
                        panels[4] = ssoPanel;
                        panels[5] = new ConnectionDefSubPanel(manager);
                    }
                    
                    if (panels != null) {
                        try {
                            // The new SSO panel is made current before setSubPanels swaps in the
                            // array.
                            manager.setCurrentSubPanel(ssoPanel);
                            PanelManager spm = manager;
                            spm.setSubPanels(panels);
                            // Index 4 matches the slot of the SSO panel, so a wizard moves to that
                            // step and a properties dialog selects the same tab.
                            if(manager instanceof WizardPanelManager) {
                            	WizardPanelManager wp = (WizardPanelManager)manager;
                                wp.setCurrentSubPanel(ssoPanel);
                                wp.changeSubPanel(4);
                            }
                            else if(manager instanceof PropertiesPanelManager) {
                            	PropertiesPanelManager pm = (PropertiesPanelManager)manager;
                            	
                            	pm.getTabbedPane().setSelectedIndex(4);
                            }
                            
                        } catch (Exception ex)
                        {
                            // Any failure during the switch is only printed to standard output;
                            // the combo keeps its new selection.
                            System.out.println("Captured an Exception : " + ex);
                        }
                    }
                }
                
            });
        }
    }
    
    /**
     * Set values in panel.
     * @param values to set values to
     */
    public void setValues(Map values) {      
        // Converts the stored milliseconds to whole minutes before filling the fields, e.g.
        // "1800000" becomes "30"; getValues converts back.
        toMinutes("tokenLifetime");
        
        setComponentValue("tokenManager", attribs);        
        setComponentValue("className", attribs);
        setComponentValue("identityProviderName", attribs);
        setComponentValue("tokenLifetime", attribs);
        setComponentValue("signingKeyAlias", attribs);
        
        // Renders the properties map as key=value lines in map iteration order, with no trailing
        // newline.
        Object datao = attribs.get("properties");
        if (datao instanceof Map) {
            StringBuffer sb = new StringBuffer("");
            Map datam = (Map)datao;
            for (Iterator keys = datam.keySet().iterator(); keys.hasNext();) {
                Object key = keys.next();
                sb.append(key);
                sb.append("=");
                sb.append((String)datam.get(key));
                if (keys.hasNext()) {
                    sb.append("\n");
                }
            }
            setComponentValue("properties", sb.toString());
        }
        
        Object o1 = null;
        // A non-empty stored alias selects the cert alias radio and enables the field; otherwise
        // the automatic radio is selected and the field disabled, matching what the radio
        // listeners do on a click.
        String signOpt = (String)attribs.get("signingKeyAlias");
        if (signOpt != null && signOpt.length() > 0) {
            o1 = panel.getComponentByName(CERTALIASOPTION);
            if (o1 != null && o1 instanceof JRadioButton) {
                ((JRadioButton)o1).setSelected(true);
            }
            o1 = panel.getComponentByName(AUTOOPTION);
            if (o1 != null && o1 instanceof JRadioButton) {
                ((JRadioButton)o1).setSelected(false);
            }
            Object textField = panel.getComponentByName("signingKeyAlias");
            if (textField != null && textField instanceof JTextField) {
                ((JComponent)textField).setEnabled(true);
            }
        } else {
            o1 = panel.getComponentByName(CERTALIASOPTION);
            if (o1 != null && o1 instanceof JRadioButton) {
                ((JRadioButton)o1).setSelected(false);
            }
            o1 = panel.getComponentByName(AUTOOPTION);
            if (o1 != null && o1 instanceof JRadioButton) {
                ((JRadioButton)o1).setSelected(true);
            }
            Object textField = panel.getComponentByName("signingKeyAlias");
            if (textField != null && textField instanceof JTextField) {
                ((JComponent)textField).setEnabled(false);
            }
        }
        
        // Same derivation for the identity provider radio pair, from whether identityProviderName
        // is non-empty.
        String nameOpt = (String)attribs.get("identityProviderName");
        if (nameOpt != null && nameOpt.length() > 0) {
            o1 = panel.getComponentByName(NAMEDPROVIDEROPTION);
            if (o1 != null && o1 instanceof JRadioButton) {
                ((JRadioButton)o1).setSelected(true);
            }
            o1 = panel.getComponentByName(AUTOPROVIDEROPTION);
            if (o1 != null && o1 instanceof JRadioButton) {
                ((JRadioButton)o1).setSelected(false);
            }
            Object textField = panel.getComponentByName("identityProviderName");
            if (textField != null && textField instanceof JTextField) {
                ((JComponent)textField).setEnabled(true);
            }
        } else {
            o1 = panel.getComponentByName(NAMEDPROVIDEROPTION);
            if (o1 != null && o1 instanceof JRadioButton) {
                ((JRadioButton)o1).setSelected(false);
            }
            o1 = panel.getComponentByName(AUTOPROVIDEROPTION);
            if (o1 != null && o1 instanceof JRadioButton) {
                ((JRadioButton)o1).setSelected(true);
            }
            Object textField = panel.getComponentByName("identityProviderName");
            if (textField != null && textField instanceof JTextField) {
                ((JComponent)textField).setEnabled(false);
            }
        }
        // Clears the readOnly marker set during a rebuild, so later getValues and validate calls
        // on this panel do their work again.
        attribs.remove("readOnly");
    }
    
    /**
     * get attribs to save as properties of sub panel.
     * @param values to get values from
     */
    public void getValues(Map values) {
    	
        // Skips collecting values while the panel is marked readOnly, so rebuilt panels do not
        // overwrite attribs with the contents of components not yet filled.
        String readOnly = (String)attribs.get("readOnly");
        
        if(readOnly!=null && readOnly.equals("true")) {
        	return;
        }    	
        
    	getComponentValue("tokenManager", attribs);
        
        getComponentValue("tokenLifetime", attribs);
        getComponentValue("className", attribs);
        // The lifetime is read in minutes and stored back as milliseconds, e.g. "30" becomes
        // "1800000".
        toMillis("tokenLifetime");
        
        
        // When the cert alias radio is not selected, the alias is removed from attribs and
        // "_certOption" is "false", so validate skips the alias check.
        Object o1 = panel.getComponentByName(CERTALIASOPTION);
        if (o1 != null && o1 instanceof JRadioButton && ((JRadioButton)o1).isSelected()) {
            getComponentValue("signingKeyAlias", attribs);
            attribs.put("_certOption", "true");
        } else {
            attribs.put("_certOption", "false");
            attribs.remove("signingKeyAlias");
        }
        // The same rule applies to the provider pair, recorded in "_nameOption".
        o1 = panel.getComponentByName(NAMEDPROVIDEROPTION);
        if (o1 != null && o1 instanceof JRadioButton && ((JRadioButton)o1).isSelected()) {
            getComponentValue("identityProviderName", attribs);
            attribs.put("_nameOption", "true");
        } else {
            attribs.put("_nameOption", "false");
            attribs.remove("identityProviderName");
        }
    }
    
    private void toMillis(String tag) {
        minutesMillis(tag, false);
    }
    
    private void toMinutes(String tag) {
        minutesMillis(tag, true);
    }
    
    /**
     * Converts the attribute in place between minutes and milliseconds, using 60*1000 ms per
     * minute. Going to minutes uses integer division, so "90000" becomes "1". A missing value is
     * left absent, a blank value is stored trimmed, and a non-integer value is left as it was.
     */
    private void minutesMillis(String tag, boolean toMinutes) {
        String val = (String)attribs.get(tag);
        if (val == null) return;
        val = val.trim();
        if (val.length() > 0) {
            int n;
            try {
                n = Integer.parseInt(val);
            } catch (NumberFormatException e) {
                return;
            }
            val = ""+(toMinutes ? n / (60*1000) : n * (60*1000));
        }
        attribs.put(tag, val);
    }
    
    /**
     * saves the data of the sub panel.
     * @param values to get values from
     * @throws GUIException to indicate not valid
     */
    public void doSave(Map values) throws GUIException {
        // The manager must be a SystemSettingPropertiesManager; its throwable and task fields
        // carry the outcome of the update task.
        IGUIAgent agent = gp.getAgent();
        SysSsoInfoDef defBean = (SysSsoInfoDef)GUIDataConverter.createBean(attribs, SysSsoInfoDef.class);
        // Saves only when nothing was loaded yet or the bean built from attribs differs from the
        // last known definition.
        if (sysSsoInfoDef == null || !sysSsoInfoDef.equals(defBean)) {
            // The manager's throwable is captured before the task runs; if it is the same object
            // afterwards, no new error was recorded.
            Throwable origThrow = ((SystemSettingPropertiesManager)manager).getT();
            Map parameters = new HashMap();
            parameters.put("bean",  defBean);
            // The update runs as progress-bar task 3 with the bean and the manager as parameters;
            // the resulting task is kept on the manager.
            parameters.put("gui",  ((SystemSettingPropertiesManager)manager));
            ((SystemSettingPropertiesManager)manager).TM = new GUITaskManager(0);
            ((SystemSettingPropertiesManager)manager).TM.runProgressBarTask(manager.getDialog(),
                    3, (HashMap)parameters,
                    rf.getMessageString("msg.update"));
            ((SystemSettingPropertiesManager)manager).task = ((SystemSettingPropertiesManager)manager).TM.getTask();
            // On success the definition is read back from the agent and merged into attribs, so a
            // later unchanged doSave compares against the stored state.
            if (((SystemSettingPropertiesManager)manager).getT() == origThrow) {
                sysSsoInfoDef = agent.getSsoInfoDef();
                attribs.putAll(GUIDataConverter.createMap(sysSsoInfoDef, new HashMap()));
            }
        }
    }
    
    /**
     * validates the data in the panel sub panel.
     * @param values to get values from
     * @throws GUIException to indicate not valid
     */
    public void validate(Map values) throws GUIException {
    	
        // Validator checks read attribs, so getValues must already have filled them; readOnly
        // panels skip validation entirely.
        Validator validator = new Validator(attribs);
        String readOnly = (String)attribs.get("readOnly");
        if(readOnly!=null && readOnly.equals("true")) {
        	return;
        }           	

        String tokenManager = (String)attribs.get("tokenManager");

        // For SEAS-SAML, a selected explicit option requires a non-blank value (after trimming) of
        // at most 255 characters; className is dropped because only the custom manager uses it.
        if(tokenManager!=null && tokenManager.equals(DEFAULT_TOKEN_MANAGER)) {

        	String certOption = (String)attribs.get("_certOption");
        
        	String certAlias = (String)attribs.get("signingKeyAlias");
        	if (certAlias != null) certAlias = certAlias.trim();
        
        	String nameOption = (String)attribs.get("_nameOption");
        	String namedProvider = (String)attribs.get("identityProviderName");
        	if (namedProvider != null) namedProvider = namedProvider.trim();
		
        	if (certOption != null && certOption.equals("true")) {
            		if (certAlias == null || certAlias.length() <= 0) {
                		throw getGUIException("msg.NoSignKeyAlias", "signingKeyAlias");
            		}
            		validator.checkString("signingKeyAlias", 255);
        	}
        	if (nameOption != null && nameOption.equals("true")) {
            		if (namedProvider == null || namedProvider.length() <= 0) {
                		throw getGUIException("msg.NoNamedProvider", "identityProviderName");
            		}
            		validator.checkString("identityProviderName", 255);
        	}


        	attribs.remove("className");
        	
        } else if(tokenManager!=null && tokenManager.equals(CUSTOM_TOKEN_MANAGER)) {
        	// For a custom manager, the alias and provider entries are dropped and a className of
        	// at most 255 characters is required.
        	attribs.remove("identityProviderName");	
        	attribs.remove("signingKeyAlias");
        	attribs.remove("_nameOption");
            validator.checkRequired("className");
            validator.checkString("className", 255);        	
        }      

        //check lifetime requirements
        validator.checkRequired("tokenLifetime");
        validator.checkPosNumber("tokenLifetime");
        // The range 5 to 1440 is checked in minutes, e.g. 300000 ms gives 5 and passes, while
        // 240000 ms gives 4 and fails; the finally block restores milliseconds whether or not the
        // check throws.
        try {
            toMinutes("tokenLifetime");
            validator.checkNumber("tokenLifetime", 5, 1440);
        } catch (GUIException ex) {
            throw ex;
        } finally {
            toMillis("tokenLifetime");
        }
        
    }
    
    /**
     * Builds an exception carrying the message key and the name of the field it applies to.
     */
    private GUIException getGUIException(String msgTag, String fieldTag) {
        GUIException ex = new GUIException(msgTag);
        ex.setTagName(fieldTag);
        return ex;
    }    
    
    /**
     * Help topic id for this sub panel.
     */
    public String getHelpId() {
        return "SSOToken";
    }
    
}
