/*
 * Provides the details page for a secure node entry, used in both a node configuration dialog and
 * a wizard. It wires the advanced-settings and cipher-suite controls, and fills the key and
 * trusted certificate combo boxes from the nodes listed under "servers" in the manager's shared
 * value map. It also moves values between that map and the panel's components. setValues depends
 * on init having run first, because it uses the cipher button that init looks up. getValues
 * records the first key certificate label it reads, and validate compares later labels with it to
 * decide whether a passphrase is required.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CipherSuitePickListDialog;
import com.obbenor.scc.client.gui.util.PickListDialog;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSecurePlus;
import com.obbenor.scc.client.proxy.CCSecurePlusCipherSuite;
import com.obbenor.scc.client.proxy.CCSecurePlusKeyCert;
import com.obbenor.scc.client.proxy.CCSecurePlusTrustedCert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

public class SecurePlusNodeEntryDetails extends SubPanel
{
    /**
     * Holds the manager of the most recently opened advanced-settings dialog; each press of the
     * advanced button replaces it.
     */
    SecurePlusNodeAdvPropertiesManager advManager;
    /**
     * Cipher-suite picker button found in init. The radio listeners and setValues enable or
     * disable it, so it stays null if the panel has no component named "cipher.suitesbtn".
     */
    JButton cipher;
    /**
     * First key certificate label seen by getValues. It is set once and never cleared, so validate
     * always compares against the label the panel started with.
     */
    Object keycert;
    /**
     * Guards the one-time merge of the advanced page's XML tags into addXmltags in setValues, so
     * repeated setValues calls do not append them again.
     */
    boolean addXmlTagsNeeded = true;

    public SecurePlusNodeEntryDetails(PanelManager manager)
    {
        super(manager, "details");
        // Tags for the values this page contributes; setValues later extends this array with the
        // advanced page's tags.
        addXmltags = new String[]{"nodename",
                                  "enabled.protocol",
                                  "override",
                                  "auth.timeout",
                                  "nodeType",
                                  "cert.label",
                                  "trusted.cert.label",
                                  "cipher.suites" };
    }

    public void init()
    {
        super.init();
        // Applied to both the override and enabled.protocol components before any listeners are
        // attached.
        removeDefaultToLocalNodeIfLocal("override");
        removeDefaultToLocalNodeIfLocal("enabled.protocol");

        // Each control is looked up by name and wired only if it has the expected Swing type, so a
        // panel without one of them simply skips that wiring.
        Object o = panel.getComponentByName("advanced");
        if(o instanceof JButton){
            JButton adv = (JButton)o;
            adv.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    advanced();
                }
            });
        }

        cipher = null;
        o = panel.getComponentByName("cipher.suitesbtn");
        if(o instanceof JButton){
            cipher = (JButton)o;
            cipher.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    selectCipherSuites();
                }
            });
        }

        // The two radio buttons form an either/or choice: the first enables the cipher picker and
        // the second disables it. The listeners read the cipher field when they fire.
        o = panel.getComponentByName("cipher.suites1");
        if (o instanceof JRadioButton) {
            final JRadioButton radio1 = (JRadioButton)o;
            radio1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (radio1.isSelected()) {
                        cipher.setEnabled(true);
                    } else {
                        cipher.setEnabled(false);
                    }
                }
            });
        }

        o = panel.getComponentByName("cipher.suites2");
        if (o instanceof JRadioButton) {
            final JRadioButton radio2 = (JRadioButton)o;
            radio2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (radio2.isSelected()) {
                        cipher.setEnabled(false);
                    } else {
                        cipher.setEnabled(true);
                    }
                }
            });
        }
    }

    protected void advanced()
    {
        // Copies the node name typed so far into the shared map, so the advanced dialog sees the
        // current name rather than a stale one.
        manager.getValues().put("nodename", getComponentValue("nodename"));
        CCDialog settingsDialog = new CCDialog(manager.getDialog(), true);
        // The advanced manager receives the same values map, cast to HashMap, so anything it
        // writes lands in the map this page reads.
        advManager = new SecurePlusNodeAdvPropertiesManager(manager.getName(), settingsDialog, (HashMap)manager.getValues());
        settingsDialog.pack();
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        settingsDialog.setVisible(true);
    }

    protected void populateKeyCerts(JComboBox box)
    {
        // Gathers the key certificate ids from every listed node into a set, so an id present on
        // several nodes appears once. Example: node A holds k2 and k1, node B holds k1 and k3,
        // giving the sorted model [k1, k2, k3]. With no servers, the box keeps its existing model.
        String[] servers = (String[])manager.values.get("servers");
        String[] keys = new String[0];
        if (servers != null && servers.length > 0) {
            HashSet keyList = new HashSet();
            for(int i = 0; i < servers.length; i++){
                CCNode node = cc.getNode(servers[i]);
                if(node != null){
                     // Config list code 7 is expected to hold CCSecurePlusKeyCert children; a null
                     // list is treated as empty.
                     CCOrderedList list = NodeConfigUtils.getConfigObjectsList(7, node, true);
                     ArrayList children = new ArrayList();
                     if(list != null){
                        children = list.getChildren();
                     }
                     Iterator iter = children.iterator();
                     while (iter.hasNext()) {
                        CCSecurePlusKeyCert key = (CCSecurePlusKeyCert)iter.next();
                        if(key != null){
                          keyList.add(key.getId());
                        }
                     }
                }
            }
            keys = (String[]) keyList.toArray(new String[]{});
            Arrays.sort(keys);
            if(box != null){
                DefaultComboBoxModel model = new DefaultComboBoxModel(keys);
                box.setModel(model);
            }
        }
    }

    /**
     * Works like populateKeyCerts, using list code 8 and trusted certificates. It also enables the
     * box only when at least one known listed node is not z/OS. Example: if every listed node is
     * z/OS, the box is filled but disabled.
     */
    protected void populateTrustedKeyCerts(JComboBox box)
    {
        String[] servers = (String[])manager.values.get("servers");
        String[] keys = new String[0];
        if (servers != null && servers.length > 0) {
            HashSet keyList = new HashSet();
            boolean nonZosSelected = false;
            for(int i = 0; i < servers.length; i++){
                CCNode node = cc.getNode(servers[i]);
                if(node != null && !node.isZos()) {
                    nonZosSelected = true;
                }
                if(node != null){
                     CCOrderedList list = NodeConfigUtils.getConfigObjectsList(8, node, true);
                     ArrayList children = new ArrayList();
                     if(list != null){
                        children = list.getChildren();
                     }
                     Iterator iter = children.iterator();
                     while (iter.hasNext()) {
                        CCSecurePlusTrustedCert key = (CCSecurePlusTrustedCert)iter.next();
                        if(key != null){
                          keyList.add(key.getId());
                        }
                     }
                }
            }
            // Nodes that cgetNode cannot find count neither way, so a list of only unknown names
            // leaves the box disabled.
            if (nonZosSelected) {
                box.setEnabled(true);
            } else {
                box.setEnabled(false);
            }
            keys = (String[]) keyList.toArray(new String[]{});
            Arrays.sort(keys);
            if(box != null){
                DefaultComboBoxModel model = new DefaultComboBoxModel(keys);
                box.setModel(model);
            }
        }
    }

    protected void selectCipherSuites() {
        // Builds the list of suites offered in the picker. Unlike the certificate lists, the ids
        // go into a List, so duplicates across nodes are kept in node order. The blocking loader
        // is used here, presumably so the list is complete before the dialog opens.
        String[] servers = (String[])manager.values.get("servers");
        String[] suites = new String[0];
        if (servers != null && servers.length > 0) {
            List suitesList = new ArrayList();
            for(int i = 0; i < servers.length; i++){
                CCNode node = cc.getNode(servers[i]);
                if(node != null){
                     CCOrderedList list = NodeConfigUtils.getConfigObjectsListBlockOnLoad(9, node, true); 
                     ArrayList children = new ArrayList();
                     if(list != null){
                        children = list.getChildren();
                     }
                     Iterator iter = children.iterator();
                     while (iter.hasNext()) {
                        CCSecurePlusCipherSuite suite = (CCSecurePlusCipherSuite)iter.next();
                        if(suite != null){
                            suitesList.add(suite.getId());
                        }
                     }
                }
            }

            suites = (String[]) suitesList.toArray(new String[]{});
        }

        // If this is for a template node
        if ( servers == null && manager.values.get("_isTemplate") != null && manager.values.get("_isTemplate").equals("true") ) {
            // collect cipher suites from the first Windows, UNIX and z/OS node
            CCNode[] nodes = cc.getValidNodesArrayForConfigType( 10 );
            if ( nodes != null ) {
                boolean winDone = false;
                boolean unixDone = false;
                boolean zosDone = false;
                List suitesList = new ArrayList();
                for(int i = 0; i < nodes.length; i++){
                    CCNode node = nodes[i];
                    // The done flags make each platform contribute only once. A node for which
                    // more than one platform test is true would contribute once per matching test.
                    if ( node.isWindows() && !winDone ) {
                        if(node != null) {
                            CCOrderedList list =
                                    NodeConfigUtils.getConfigObjectsListBlockOnLoad(9,
                                                                                    node,
                                                                                    true);
                            ArrayList children = new ArrayList();
                            if(list != null){
                                children = list.getChildren();
                            }
                            Iterator iter = children.iterator();
                            while (iter.hasNext()) {
                                CCSecurePlusCipherSuite suite = (CCSecurePlusCipherSuite)iter.next();
                                if(suite != null){
                                    suitesList.add(suite.getId());
                                }
                            }
                            winDone = true;
                        }
                    }
                    if ( node.isUnix() && !unixDone ) {
                        if(node != null) {
                            CCOrderedList list =
                                    NodeConfigUtils.getConfigObjectsListBlockOnLoad(9,
                                                                                    node,
                                                                                    true);
                            ArrayList children = new ArrayList();
                            if(list != null){
                                children = list.getChildren();
                            }
                            Iterator iter = children.iterator();
                            while (iter.hasNext()) {
                                CCSecurePlusCipherSuite suite = (CCSecurePlusCipherSuite)iter.next();
                                if(suite != null){
                                    suitesList.add(suite.getId());
                                }
                            }
                            unixDone = true;
                        }
                    }
                    if ( node.isZos() && !zosDone ) {
                        if(node != null) {
                            CCOrderedList list =
                                    NodeConfigUtils.getConfigObjectsListBlockOnLoad(9,
                                                                                    node,
                                                                                    true);
                            ArrayList children = new ArrayList();
                            if(list != null){
                                children = list.getChildren();
                            }
                            Iterator iter = children.iterator();
                            while (iter.hasNext()) {
                                CCSecurePlusCipherSuite suite = (CCSecurePlusCipherSuite)iter.next();
                                if(suite != null){
                                    suitesList.add(suite.getId());
                                }
                            }
                            zosDone = true;
                        }
                    }
                }
                // If servers is null and this is not a template, suites stays empty and the picker
                // opens with nothing to offer.
                suites = (String[]) suitesList.toArray(new String[]{});
            }
        }

        // parse current selection
        String currentSelsString = (String)manager.values.get("cipher.suites");
        String currentSel = currentSelsString;
        // Converts the stored form to the picker's form. The outer characters are dropped when the
        // string starts with "(", and commas become "|". Example: "(A,B)" becomes "A|B". Null,
        // blank or "NULL" values are passed through unchanged.
        if (currentSelsString != null && currentSelsString.trim().length() > 0 && !currentSelsString.equals("NULL")) {
            if (currentSelsString.startsWith("(")) {
                currentSel = currentSelsString.substring(1, currentSelsString.length()-1);
            }
            currentSel = currentSel.replaceAll(",", "\\|");
        }

        // show dialog
        PickListDialog dialog = new CipherSuitePickListDialog(manager.getDialog(), "cipher.suites", suites, currentSel);
        dialog.setSize(650, 400);
        dialog.setResizable(true);
        dialog.setLocationRelativeTo(manager.getDialog());
        dialog.setVisible(true);
        // The picker returns its selections "|"-separated; they are rejoined with commas and
        // stored without parentheses. Example: "A|B" becomes "A,B".
        String sels = dialog.getSelectedOptions();
        // set value
        if (sels != null && sels.length() > 0) {
            StringBuffer sb = new StringBuffer();
            String[] sel = sels.split("\\|");
            for (int i = 0; i < sel.length; i++) {
                sb.append(sel[i]);
                if (i < sel.length-1) {
                    sb.append(",");
                }
            }
            String suitesString = sb.toString();
            manager.values.put("cipher.suites", suitesString);
        }

    }
    
    public void getValues(Map values)
    {
    	String val = (String)getComponentValue("nodename", values);
        // The node name is also stored under "basename" alongside its own key.
        values.put("basename", val);
    	getComponentValue("enabled.protocol", values);
    	getComponentValue("override", values);
    	getComponentValue("auth.timeout", values);
    	getComponentValue("nodeType", values);
    	Object o1 = getComponentValue("cert.label", values);
    	// Only the first label read is kept as the baseline for the passphrase check in validate.
    	if(keycert==null)
    		keycert = o1;
    	getComponentValue("cert.passphrase", values);
    	getComponentValue("trusted.cert.label", values);

        String csOption = (String)getComponentValue("cipher.suites1");
        // Unless the first radio option reads "true", the suites are recorded as the literal
        // "NULL", whatever was picked earlier. setValues maps "NULL" back to the second option.
        if (csOption == null || !csOption.equals("true")) {
            values.put("cipher.suites", "NULL");            
        }
    }
    
    public void setValues(Map values)
    {
    	setComponentValue("nodename", values, true);
    	setComponentValue("enabled.protocol", values, true);
    	setComponentValue("override", values, true);
    	setComponentValue("auth.timeout", values, true);
    	setComponentValue("nodeType", values, true);
        setComponentValue("cipher.suites", values, true);
        String cipher_Suites = (String)values.get("cipher.suites");;
        // Null, empty and "NULL" all mean the second option. In every case the button state is set
        // directly, because setting a radio's value here does not pass through the listeners wired
        // in init.
        if (cipher_Suites == null || cipher_Suites.length() == 0 || cipher_Suites.equals("NULL")) {
            setComponentValue("cipher.suites2", "true");
            cipher.setEnabled(false);
        } else {
            setComponentValue("cipher.suites1", "true");
            cipher.setEnabled(true);
        }


    	// The combo models are rebuilt before the stored labels are applied. Because setModel
    	// replaces the selection, filling them afterwards would discard the restored labels.
    	Object o = panel.getComponentByName("cert.label");
    	if(o instanceof JComboBox){
    		JComboBox box = (JComboBox)o;
    		populateKeyCerts(box);
    	}       

        o = panel.getComponentByName("trusted.cert.label");
    	if(o instanceof JComboBox){
    		JComboBox box = (JComboBox)o;
    		populateTrustedKeyCerts(box);
    	}

    	setComponentValue("cert.label", values, true);
    	setComponentValue("cert.passphrase", values, true);
    	setComponentValue("trusted.cert.label", values, true);
        
        // Append the advanced details' XML tags to this panel's tags, once.
        if(addXmlTagsNeeded && manager != null){
        	addXmlTagsNeeded = false;
        	SecurePlusNodeEntryAdvDetails spnead = new SecurePlusNodeEntryAdvDetails(manager);
        	// Concatenates the tag arrays. Example: this page's 8 tags plus n advanced tags give
        	// an array of 8 + n, with the advanced tags at indexes 8 onward.
        	String[] temp = new String[addXmltags.length + spnead.getAddXmltags().length];
        	for(int i = 0; i < addXmltags.length; i++){
        		temp[i] = addXmltags[i];
        	}
        	String[] spneadTags = spnead.getAddXmltags();
        	for(int i = addXmltags.length; i < temp.length; i++){
        		temp[i] = spneadTags[i-addXmltags.length];
        	}
        	addXmltags = temp;
        }
    }
    
    public void validate(Map values) throws CCException
    {
    	Validator val = new Validator(values);

    	// Map the generic name to the CCNode field name.
    	values.put("netmapNode_name", values.get("nodename"));
    	val.checkRequired("netmapNode_name");
        String[] servers;
        // In the wizard, the name must not already exist as a secure node on any target node.
        // Targets come from "servers", or from "config_nodes" when "servers" is absent. The error
        // is tagged "name" so the UI can point at that field.
        if(manager instanceof WizardPanelManager){
            Object  o1 = values.get("servers");
            // Fall back to the configured nodes
            if (o1==null) {
                o1 = values.get("config_nodes");
            }
            if(o1 instanceof String[]){
                //check the names of the selected list of servers against the already configured ones
                servers = (String[])o1;
                for(int i = 0; i < servers.length; i++){
                    CCNode node = cc.getNode(servers[i]);
                    CCSecurePlus secureplus = (node != null) ? node.getSecurePlus() : null;
                    if(secureplus != null){
                        CCOrderedList secureNodes = secureplus.getSecurePlusNodes();
                        Object secureNode = secureNodes.get(values.get("netmapNode_name").toString());
                        if(secureNode != null){
                            CCException ccex = new CCException("msg.duplicateSecureNodeName",
                                    values.get("netmapNode_name").toString());
                            ccex.setTagName("name");
                            throw ccex;
                        }
                    }
                }
            }       	
        }
        Set<String> osTypes = NodeConfigUtils.getOSTypes(values);
        // The length limit of 180 and the character rule apply only when the chosen OS types
        // include UNIX. Example: "node#1.a" passes, while "node 1" fails on the space.
        if (osTypes.contains("UNIX")) {
            val.checkString("netmapNode_name", 180);
            String re1="[a-zA-Z0-9@#\\$\\._\\-]*";
            val.checkStringContainsChars("netmapNode_name", re1, "msg.InvalidRegExCharacters", "0-9 a-z A-Z @ # $ . _ - ");
        }
    	// auth.timeout must be a number from 0 to 3600.
    	val.checkNumber("auth.timeout", 0, 3600);
    	// Require the passphrase when the key certificate changed or in the wizard
    	Object newkeycert = values.get("cert.label");
        // A passphrase is required when a non-empty starting label exists and either the label
        // changed or this is the wizard. Choosing "DefaultToLN" (any letter case) exempts it.
        // Example: starting "k1" and new "k2" in the dialog requires a passphrase, while an
        // unchanged "k1" does not.
        if(keycert != null && keycert.toString().length() > 0 && ((newkeycert == null || !newkeycert.equals(keycert))|| manager instanceof WizardPanelManager)){
        	if(newkeycert == null || !newkeycert.toString().equalsIgnoreCase("DefaultToLN")){        		
        		val.checkRequired("cert.passphrase");
        	}
        }
    }
}
