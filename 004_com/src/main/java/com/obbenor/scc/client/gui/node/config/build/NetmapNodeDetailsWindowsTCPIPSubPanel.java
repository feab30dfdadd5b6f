/*
 * Builds and fills the form for a Windows node's TCP/IP settings: a session-type combo, an IP
 * address field, an operating-system combo, a pick list of communication paths, a mode combo and
 * an Advanced button that opens a separate dialog. init must run first, because it wires the
 * listeners and wraps the form in a scroll pane with a button bar. setValues then fills the path
 * and mode lists, taking them from the first Windows node among the configured servers or, for
 * templates, from the template lists, and it drops saved paths that are no longer known. It also
 * rebuilds the advanced dialog and its manager, merges their confirm tags into addXmltags and
 * pushes the saved values into every control. advanced() relies on the dialog and manager that
 * setValues created, and getValues and validate read back and check the same keys.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ConfigCommonParamsMap;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
import com.obbenor.scc.client.proxy.CCNetmapMode;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.common.nodeconfig.NetmapNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class NetmapNodeDetailsWindowsTCPIPSubPanel extends SubPanel
{
    /**
     * Control names come from the resource strings under "<panel name>.controls". getValues and
     * setValues loop over them, and they also seed addXmltags.
     */
    private String[] colNames;
    NetmapNodeDetailsAdvancedPropertiesManager advManager;
    /**
     * A new dialog is created on each setValues call, after the previous one has been disposed
     * with superDispose, so only the latest one stays live.
     */
    CCDialog settingsDialog;
    CCNetmapCommPath[] commpaths;
    /**
     * This flag turns true the first time setValues finds a saved path value while communication
     * paths exist. Later calls then skip the pruning and keep whatever path value is stored.
     */
    private boolean purgeCommPath = false;
    /**
     * Holds the tcp_mode that was saved when _crudMode was 3, so the mode combo can reselect it
     * after its model is rebuilt.
     */
    private String mode;

    public NetmapNodeDetailsWindowsTCPIPSubPanel(PanelManager manager)
    {
        super(manager, "nodedetails_win_tcpip");
        colNames = rf.getStrings(getName() + ".controls");
        // addXmltags starts as the very same array as colNames. setValues may later swap in a
        // longer merged array.
        addXmltags = colNames;
    }

    public void init()
    {
        // super.init must build panel first, because every control below is looked up by name on
        // it.
        super.init();


        Object component = panel.getComponentByName("sessiontype");
        if (component instanceof JComboBox)
        {
            final JComboBox box = (JComboBox) component;
            // A blank selection puts back the last stored sessiontype, so manager.values keeps a
            // non-empty session type. Either way the manager is told that an item changed.
            box.addItemListener(
            new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    String sel = (String) box.getSelectedItem();
                    if (sel != null && sel.trim().length() > 0)
                    {
                        manager.values.put("sessiontype", sel);

                        manager.onItemChanged();                        
                    }
                    else
                    {
                        box.setSelectedItem(manager.values.get("sessiontype"));                        
                        manager.onItemChanged();                        
                    }
                }
            }
            );
        }

        component = panel.getComponentByName("ip_address");
        if (component instanceof JTextField)
        {
            JTextField ipAddressField = (JTextField) component;
            ((AbstractDocument) ipAddressField.getDocument()).setDocumentFilter(new DocumentSizeFilter(3999));
        }

        component = panel.getComponentByName("operating_system");
        if (component instanceof JComboBox)
        {
            List osL = NetmapNode.getWindowsOss();
            // The list's elements are copied into a String[], so they must all be Strings or
            // toArray throws.
            DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) osL.toArray(new String[0]));
            ((JComboBox) component).setModel(model);
        }


        component = panel.getComponentByName("path");
        JButton advanced = new JButton(rf.getString("button.advanced"));
        advanced.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        advanced();
                    }
                });

        // The horizontal glue pushes the Advanced button to the right edge of the bar.
        JPanel buttonPanel = new JPanel();
        BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
        buttonPanel.setLayout(bl);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(advanced);

        // wrap in scroll pane
        CCJPanel main = new CCJPanel(new BorderLayout());

        // The original form goes inside main, main goes inside a scroll pane, and the panel field
        // is then pointed at a new outer CCJPanel. The putComponent calls pair each wrapper with
        // the child it holds under CENTER.
        main.add(panel, BorderLayout.CENTER);
        main.putComponent(BorderLayout.CENTER, panel);

        JScrollPane scroll = new JScrollPane(main);

        panel = new CCJPanel(new BorderLayout());
        panel.add(scroll, BorderLayout.CENTER);

        panel.add(buttonPanel, BorderLayout.SOUTH);
        panel.putComponent(BorderLayout.CENTER, main);
        // Only the presence of _isTemplate counts, not its value. Templates have their required
        // elements disabled.
        if (manager.getValues().get("_isTemplate") != null)
        {
            disableRequiredElements(null);
        }
    }

    /**
     * setValues must have run first, because this uses the advManager and settingsDialog it built.
     * The dialog is sized to its contents and centred on the main application window.
     */
    protected void advanced()
    {
        advManager.setWindows();
        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        settingsDialog.setVisible(true);
    }

    public String getTitle()
    {
        // Prefixes three spaces to the inherited title.
        return "   " + super.getTitle();
    }

    public void getValues(Map values)
    {
        for (String col : colNames)
        {
            getComponentValue(col, values);
        }
    }

    public void setValues(Map values)
    {
        // Template mode depends on whether the _isTemplate key is present at all, whatever it is
        // set to.
        boolean isTemplate = values.get("_isTemplate") != null;
        int crudMode = -1;
        if (values instanceof ConfigCommonParamsMap)
        {
            ((ConfigCommonParamsMap) values).setCURRENT_PANEL(1);
        }

        Object component = panel.getComponentByName("path");
        if (component instanceof PickListPanel)
        {
            Object serverObj = manager.values.get("config_nodes");
            Object serverObj1 = manager.values.get("servers");
            // Servers are combined from config_nodes and servers. Node-specific lists are built
            // only when the result is a non-empty String[].
            serverObj = NodeConfigUtils.combineServers(serverObj, serverObj1);
            if (!isTemplate && serverObj instanceof String[] && ((String[]) serverObj).length > 0)
            {
                String[] servers = (String[]) serverObj;
                commpaths = NodeConfigUtils.getCommPaths(servers);
                // Path ids go into this list only to test whether the user's saved selections
                // still exist. The pick list itself shows the "name" attributes.
                ArrayList commPathsList = new ArrayList();
                for (int i = 0; i < commpaths.length; i++)
                {
                    commPathsList.add(commpaths[i].getId());
                }
                String nodeProtocol = (String) values.get("sessiontype");

                // Nodes that are not Windows, or that have no netmap comm path, are skipped. The
                // first matching node fills the pick list and the break ends the loop, so later
                // servers are never looked at.
                for (int i = 0; i < servers.length; i++)
                {
                    CCNode node = cc.getNode(servers[i]);
                    if (node != null && node.isWindows())
                    {
                        node.getId();
                        if (node.getNetmap_commpath() == null)
                        {
                            continue;
                        }
                        ArrayList l = new ArrayList();
                        for (int j = 0; j < commpaths.length; j++)
                        {
                            String protocol = commpaths[j].getAttribute("protocol");
                            // A path is kept if its protocol is "TCP/IP" or equals the chosen
                            // sessiontype. With a session type of "X", both TCP/IP and X paths are
                            // listed.
                            if (protocol != null && (protocol.equals("TCP/IP") || protocol.equals(nodeProtocol)))
                            {
                                l.add(commpaths[j].getAttribute("name"));
                            }
                        }
                        String[] paths = (String[]) l.toArray(new String[0]);

                        if (!purgeCommPath)
                        {
                            // A saved path may be a String[] or a comma-separated String, and any
                            // entry whose id is missing is dropped. Example: "a,b,c" where only a
                            // and c exist blanks b, so j=1 and the two-element array [a,c] is
                            // stored back.
                            Object x = values.get("path");
                            if (x != null && commpaths.length != 0)
                            {
                                String[] userPaths;
                                int j;
                                if (x instanceof String[])
                                {
                                    userPaths = (String[]) x;
                                }
                                else if (x instanceof String)
                                {
                                    userPaths = ((String) x).split(",");
                                }
                                else
                                {
                                    userPaths = new String[1];
                                    userPaths[0] = (String) x;
                                }
                                if (userPaths.length != 0)
                                {
                                    purgeCommPath = true;
                                }
                                String[] userPaths1;
                                j = 0;
                                for (int ii = 0; ii < userPaths.length; ii++)
                                {
                                    if (!commPathsList.contains(userPaths[ii]))
                                    {
                                        userPaths[ii] = "";
                                        j++;
                                    }
                                }
                                // j counts the blanked entries, so this array is sized exactly for
                                // the survivors. The survivors are copied in their original order.
                                userPaths1 = new String[userPaths.length - j];
                                int k = 0;
                                for (int ii = 0; ii < userPaths.length; ii++)
                                {
                                    if (!userPaths[ii].equals(""))
                                    {
                                        userPaths1[k] = userPaths[ii];
                                        k++;
                                    }
                                }
                                // The shape stored back depends on how many entries survived. Two
                                // or more stay an array, exactly one is stored as a plain String,
                                // and none is stored as "".
                                if (userPaths1.length > 1)
                                {
                                    values.put("path", userPaths1);
                                }
                                else if (userPaths1.length == 1)
                                {
                                    values.put("path", userPaths1[0]);
                                }
                                else
                                {
                                    values.put("path", "");
                                }
                            }
                        }
                        ((PickListPanel) component).populatePanel(paths);
                        break;
                    }
                }
            }
            else if (isTemplate)
            {
                // Templates list every template path whose protocol is exactly "TCP/IP". The
                // session type is ignored here and no pruning is done.
                commpaths = (CCNetmapCommPath[]) cc.getNetmapCommPathTemplateList().getChildren().toArray(
                        new CCNetmapCommPath[0]);
                ArrayList l = new ArrayList();
                for (int j = 0; j < commpaths.length; j++)
                {
                    String protocol = commpaths[j].getAttribute("protocol");
                    if (protocol != null && protocol.equals("TCP/IP"))
                    {
                        l.add(commpaths[j].getAttribute("name"));
                    }
                }
                String[] paths = (String[]) l.toArray(new String[0]);
                ((PickListPanel) component).populatePanel(paths);
            }
        }

        component = panel.getComponentByName("tcp_mode");
        // values must hold _crudMode as an Integer, because it is unboxed directly. Only mode 3
        // captures the saved tcp_mode.
        crudMode = (Integer) values.get("_crudMode");
        if (crudMode == 3)
        {
            mode = (String) values.get("tcp_mode");
        }

        if (component instanceof JComboBox)
        {
            Object serverObj = manager.values.get("config_nodes");
            Object serverObj1 = manager.values.get("servers");
            serverObj = NodeConfigUtils.combineServers(serverObj, serverObj1);
            if (!isTemplate && serverObj instanceof String[] && ((String[]) serverObj).length > 0)
            {
                String[] servers = (String[]) serverObj;
                CCNetmapMode[] modes = NodeConfigUtils.getModes(servers);
                // As with paths, only the first Windows node that has a netmap mode supplies the
                // list.
                for (int i = 0; i < servers.length; i++)
                {
                    CCNode node = cc.getNode(servers[i]);
                    if (node != null && node.isWindows())
                    {
                        node.getId();
                        if (node.getNetmap_mode() == null)
                        {
                            continue;
                        }
                        ArrayList l = new ArrayList();
                        // The leading empty entry lets the combo show no mode at all.
                        l.add("");
                        for (int j = 0; j < modes.length; j++)
                        {
                            CCNetmapMode m = modes[j];
                            String protocol = m.getAttribute("protocol");
                            if (protocol != null && protocol.equals("TCP/IP"))
                            {
                                l.add(modes[j].getAttribute("name"));
                                // As soon as the remembered mode appears among the TCP/IP names
                                // gathered so far, tcp_mode in values is set back to it.
                                if (mode != null && l.contains(mode))
                                {
                                    values.put("tcp_mode", mode);
                                }
                            }
                        }
                        DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) l.toArray(new String[0]));
                        ((JComboBox) component).setModel(model);
                        // The remembered mode is reselected after the model swap, because setModel
                        // replaces the old selection.
                        if (mode != null)
                        {
                            ((JComboBox) component).setSelectedItem(mode);
                        }
                        break;
                    }
                }
            }
            else if (isTemplate)
            {
                CCNetmapMode[] modes = (CCNetmapMode[]) cc.getNetmapModeTemplateList().getChildren().toArray(
                        new CCNetmapMode[0]);
                ArrayList l = new ArrayList();
                // The template branch builds the same blank-first TCP/IP list but reselects
                // nothing.
                l.add("");
                for (int j = 0; j < modes.length; j++)
                {
                    CCNetmapMode m = modes[j];
                    String protocol = m.getAttribute("protocol");
                    if (protocol != null && protocol.equals("TCP/IP"))
                    {
                        l.add(modes[j].getAttribute("name"));
                    }
                }

                DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) l.toArray(new String[0]));
                ((JComboBox) component).setModel(model);
            }
        }


        manager.values.put("_osType", "windows");
        if (settingsDialog != null)
        {
            settingsDialog.superDispose();
        }
        // The new dialog is owned by the manager's dialog.
        settingsDialog = new CCDialog(manager.getDialog(), true);

        crudMode = 0;
        // Outside AddNetMapNodeEntryWizard the crud mode stays 0 and is not written into the
        // manager's values.
        if (manager instanceof AddNetMapNodeEntryWizard)
        {
            crudMode = ((AddNetMapNodeEntryWizard) manager).getCrudMode();
            manager.getValues().put("_crudMode", crudMode);
        }

        // The manager's values are cast to HashMap, so they must be a HashMap instance.
        advManager = new NetmapNodeDetailsAdvancedPropertiesManager(
            manager.getName(),
            settingsDialog,
            (HashMap) manager.getValues());

        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

        if(advManager != null)
        {
            // The merged tag array keeps the order of first appearance, with existing tags before
            // advanced ones and duplicates dropped. Example: [ip_address, port] plus [port, retry]
            // gives [ip_address, port, retry].
            String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
            if(xmlTags != null)
            {
                List confirmTagList =  new ArrayList();
                for(int i=0; i<addXmltags.length; i++)
                {
                    if(!confirmTagList.contains(addXmltags[i]))
                        confirmTagList.add(addXmltags[i]);
                }
                for(int i=0; i<xmlTags.length; i++)
                {
                    if(!confirmTagList.contains(xmlTags[i]))
                        confirmTagList.add(xmlTags[i]);
                
                }
                addXmltags = (String[])confirmTagList.toArray(new String[0]);                  
            }
        }

        // Controls are filled only after the combo and pick-list models are rebuilt, so the saved
        // selections can match the new entries.
        for (String col : colNames)
        {
            setComponentValue(col, values);
        }

        // The icon and label follow the node's "name" value.
        setIconAndLabel((String) values.get("name"), null);
    }

    public void validate(Map values) throws CCException
    {
        // values must be a HashMap for this cast to succeed.
        Validator validator = new Validator((HashMap) values);
        // Required-field checks apply only to non-templates, and path is checked as an array
        // value.
        if (values.get("_isTemplate") == null)
        {
            validator.checkRequired("ip_address");
            // The name replacement makes port messages use the netmapNode_port label. It is
            // cleared straight after so the other fields report under their own names.
            validator.setNameReplacement("netmapNode_port");
            validator.checkRequired("port");
            validator.clearNameReplacement();
            validator.checkRequired("max_pnode_sess");
            validator.checkRequired("max_snode_sess");
            validator.checkRequiredArray("path");
        }
        validator.setNameReplacement("netmapNode_port");
        // The range checks run for templates too: port must be 1 to 65535, and both session limits
        // 0 to 255.
        validator.checkNumber("port", 1, 65535);
        validator.clearNameReplacement();
        validator.checkNumber("max_pnode_sess", 0, 255);
        validator.checkNumber("max_snode_sess", 0, 255);

    }


}
